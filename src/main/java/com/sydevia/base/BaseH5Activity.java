/*
 * An activity that hosts one web-page fragment. The static start methods check for a network
 * connection, pack the URL, title, routing, classify id, sn, source, third-party flag and fragment
 * class name into Intent extras, and launch this activity. Each convenience overload fills the
 * omitted values with null or false and forwards down to startH5WithFrom. In initViews the
 * activity either reuses the fragment restored after recreation or builds a new one from those
 * extras. Back presses and restarts are handed to the fragment.
 */
package com.sydevia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;

import app.util.NetworkUtils;

public class BaseH5Activity<T extends BaseH5Fragment>  extends BaseActivity{

    public static String bossUrl = "https://boss";
    public static String preBossUrl = "https://pre-boss";
    public static String bossApiUrl = "https://boss22-api.cloud.example/index";

    /**
     * This is the one fragment in R.id.content. It is set in initViews and used by onBackPressed
     * and onRestart.
     */
    public BaseH5Fragment fragment;

    public static <T extends BaseH5Fragment> void startH5(Activity activity, String url, String title, String routing, String classifyId, String sn, Class<T> clazz, boolean isThird) {
        startH5WithFrom(activity, url, title, routing, classifyId, sn, null, clazz, isThird);
    }

    public static <T extends BaseH5Fragment> void startH5WithFrom(Activity activity, String url, String title, String routing, String classifyId, String sn, String from, Class<T> clazz, boolean isThird) {
        // 0 表示无网络
        if (NetworkUtils.getNetworkType(MyApplication.getInstance()) == 0) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A null class falls back to BaseH5Fragment, so the class name extra is never null when
        // launched this way.
        if (clazz == null) clazz = (Class<T>) BaseH5Fragment.class;
        Intent intent = new Intent(activity, BaseH5Activity.class);
        intent.putExtra("INTENT_PARAMS_URL", url);
        intent.putExtra("INTENT_PARAMS_ROUTING", routing);
        intent.putExtra("INTENT_PARAMS_CLASSIFYID", classifyId);
        intent.putExtra("INTENT_PARAMS_SN", sn);
        intent.putExtra("INTENT_PARAMS_FROM", from);
        intent.putExtra("INTENT_PARAMS_TITLE", title);
        intent.putExtra("INTENT_PARAMS_IS_THIRD", isThird);
        // The class travels by name and is resolved again with Class.forName in initFragment, so
        // it must stay loadable under that name.
        intent.putExtra("INTENT_PARAMS_FRAGMENT_CLAZZ", clazz.getName());
        activity.startActivity(intent);
        FunSDK.Log("push msg step3");
    }

    /**
     * This chain runs startH5WithTitle to startH5WithRouting to startH5WithClassify to startH5 to
     * startH5WithFrom. Each step passes null for the values it lacks, and isThird ends up false.
     */
    public static <T extends BaseH5Fragment> void startH5WithTitle(Activity activity, String url, String title, Class<T> clazz) {
        startH5WithRouting(activity, url, title, null, clazz);
    }

    public static <T extends BaseH5Fragment> void startH5WithRouting(Activity activity, String url, String title, String routing, Class<T> clazz) {
        startH5WithClassify(activity, url, title, routing, null, null, clazz);
    }

    public static <T extends BaseH5Fragment> void startH5WithClassify(Activity activity, String url, String title, String routing, String classifyId, String sn, Class<T> clazz) {
        startH5(activity, url, title, routing, classifyId, sn, clazz, false);
    }

    /**
     * The extra keys read here must match the ones written in startH5WithFrom.
     */
    public final void initFragment() {
        Intent intent = getIntent();
        String a_url = intent.getStringExtra("INTENT_PARAMS_URL");
        String a_title = intent.getStringExtra("INTENT_PARAMS_TITLE");
        String a_routing = intent.getStringExtra("INTENT_PARAMS_ROUTING");
        String a_classifyId = intent.getStringExtra("INTENT_PARAMS_CLASSIFYID");
        String a_fragment_clazz = intent.getStringExtra("INTENT_PARAMS_FRAGMENT_CLAZZ");
        String a_sn = intent.getStringExtra("INTENT_PARAMS_SN");
        String a_from = intent.getStringExtra("INTENT_PARAMS_FROM");
        boolean isThird = intent.getBooleanExtra("INTENT_PARAMS_IS_THIRD", false);
        Class<T> clazz = null;
        try {
            // If the name is missing or cannot be loaded, the exception is caught and clazz stays
            // null. newInstance then falls back to BaseH5Fragment.
            clazz = (Class<T>) Class.forName(a_fragment_clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The true value marks the fragment as hosted by this activity, which lets it finish the
        // activity when its window closes or when back navigation runs out.
        fragment = BaseH5Fragment.newInstance(a_url, a_title, a_routing, a_classifyId, a_sn, a_from, true, clazz, isThird);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.content, fragment);
        transaction.show(fragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of losing it if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_h5);
        // After recreation the fragment manager has already re-added the fragment. It is looked up
        // here so that a second copy is not added on top.
        if (savedInstanceState != null) {
            fragment = (BaseH5Fragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
        if (fragment == null) initFragment();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int event) {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly. Only the fragment's
        // goBack decides whether the page steps back or the activity finishes.
        if (fragment != null) fragment.goBack();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(fragment != null){
            fragment.onHostRestart();
        }
    }
}
