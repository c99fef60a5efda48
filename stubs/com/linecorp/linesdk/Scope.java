// Stand-in for the LINE SDK's permission scope (com.linecorp.linesdk.Scope); LINE sign-in is not
// available here. c is the profile scope, the only one the app asks for.
package com.linecorp.linesdk;

public class Scope {

    public static final Scope c = new Scope("profile");

    public final String code;

    private Scope(String code) {
        this.code = code;
    }
}
