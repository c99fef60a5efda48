// Stand-in for the LINE SDK's login entry (com.linecorp.linesdk.auth.LineLoginApi). There is no
// LINE app or account here: the login intent names an action nothing answers, and every result
// read back is a cancelled login with no profile, so the caller's not-signed-in path runs.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {

    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    private LineLoginApi() {
    }

    /** The login intent for the given channel (b is the SDK's getLoginIntent). */
    public static Intent b(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("channel_id", channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(LineApiResponseCode.CANCEL, null);
    }
}
