package helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydevia.activity.WebViewActivity;

/**
 * Carries out what a banner of the device list points to: a web address opens in the app's web
 * page, any other address is handed to the app that can show it.
 */
public class BannerActionHandler {

    public static void handle(Activity activity, String address) {
        if (activity == null || TextUtils.isEmpty(address)) {
            return;
        }
        String lower = address.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", address);
            activity.startActivity(intent);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
