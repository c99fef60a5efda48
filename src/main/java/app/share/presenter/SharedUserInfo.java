/*
 * Share user record parsed by fastjson from the SDK's data array.
 */
package app.share.presenter;

public class SharedUserInfo {
    public String name;

    public String userId;

    public boolean enabled;
}
