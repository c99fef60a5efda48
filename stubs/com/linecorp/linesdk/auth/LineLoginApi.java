// Stand-in for the LINE SDK's login entry (com.linecorp.linesdk.auth.LineLoginApi). There is no
// LINE app here: the login intent names an action that whoever plays the LINE app answers. Its
// answer carries the signed-in user's id under EXTRA_USER_ID; an answer without one (or none at
// all) reads back as a cancelled login with no profile.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {

    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_USER_ID = "user_id";

    private LineLoginApi() {
    }

    /** The login intent for the given channel (b is the SDK's getLoginIntent). */
    public static Intent b(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("channel_id", channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String userId = intent == null ? null : intent.getStringExtra(EXTRA_USER_ID);
        if (userId == null || userId.isEmpty()) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId));
    }
}
