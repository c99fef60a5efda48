/*
 * Opens a screen that hosts a MediaFragment in the fl_content container; CoinWebFragment starts it
 * through launch for the share-cloud-video coin task. On first creation initViews adds a new
 * fragment carrying an activity flag in its arguments. When the activity is recreated from saved
 * state it takes the fragment the fragment manager has already restored instead of adding a second
 * one.
 */
package com.sydevia.activity.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

public class CoinMediaActivity extends BaseActivity{
    public MediaFragment mediaFragment;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity,CoinMediaActivity.class);
        activity.startActivity(intent);
    }

    public final void setupMediaFragment() {
        mediaFragment = new MediaFragment();
        Bundle args = new Bundle();
        // The fragment reads this flag from its arguments under this exact key, so the key string
        // must match what MediaFragment looks up.
        args.putBoolean("INTENT_PARAMS_IS_ACTIVITY", true);
        mediaFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, mediaFragment);
        transaction.show(mediaFragment);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // as commit() would; the cost is that this add may be missing after a later restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coin_media);
        // After recreation the fragment manager re-adds the saved fragment itself, so calling
        // setupMediaFragment here would stack a second MediaFragment in the same container.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MediaFragment) {
            mediaFragment = (MediaFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        } else {
            setupMediaFragment();
        }
    }

    @Override
    public void onPageEvent(int event) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
