// Stand-in for the LINE SDK's login result (com.linecorp.linesdk.auth): c() is the response code,
// b() the signed-in user's profile (null unless the login succeeded).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {

    private final LineApiResponseCode responseCode;
    private final LineProfile profile;

    public LineLoginResult(LineApiResponseCode responseCode, LineProfile profile) {
        this.responseCode = responseCode;
        this.profile = profile;
    }

    public LineApiResponseCode c() {
        return responseCode;
    }

    public LineProfile b() {
        return profile;
    }
}
