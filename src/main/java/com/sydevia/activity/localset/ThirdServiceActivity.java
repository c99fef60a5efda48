package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.WebViewDlg;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import app.util.VoiceLinkSync;
import common.PreferenceHelper;
import java.util.HashMap;
import java.util.Map;

/**
 * Third-party services page: lists the services an account can bind and shows their bind state.
 * A row opens the service's linking page, which reports the new state through updateBindStatus.
 */
public class ThirdServiceActivity extends BaseActivity {
    /** The linking page, where the authorization code that the Alexa app sends back goes too. */
    public static final String ALEXA_LINK_URL = "https://ai-server.example/app-alexa";

    /** Bind state of each third-party app, by name. */
    public final Map<String, Boolean> bindStates = new HashMap<>();
    public ListSelectItem alexaItem;

    public void updateBindStatus(String thirdApp, boolean bound) {
        // The linking page reports from its script thread.
        runOnUiThread(() -> {
            bindStates.put(thirdApp, bound);
            showBindStates();
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_service);
        ((XTitleBar) findViewById(R.id.third_service_title)).setLeftClick(() -> finish());
        alexaItem = findViewById(R.id.third_service_alexa);
        alexaItem.setOnClickListener(this);
        showBindStates();
        // The link service tells whether the account is linked.
        VoiceLinkSync.checkAlexaBinding(PreferenceHelper.getInstance(this).getString("user_id_fromServer", ""),
                DataCenter.getInstance().getAccessToken(), this, new VoiceLinkSync.BindingCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onResult(boolean isBinding) {
                        updateBindStatus("alexa", isBinding);
                    }
                });
        // Back from the Alexa app with its authorization code: the linking page finishes the binding.
        String authorCode = getIntent().getStringExtra("alexa_temp_author_code");
        if (!TextUtils.isEmpty(authorCode)) {
            PreferenceHelper.getInstance(this).putString("alexa_temp_author_code", "");
            openLinkPage(ALEXA_LINK_URL + "?code=" + authorCode);
        }
    }

    public final void showBindStates() {
        alexaItem.setRightText(FunSDK.TS(Boolean.TRUE.equals(bindStates.get("alexa")) ? "bindingSuccess" : "TR_Bind"));
    }

    public final void openLinkPage(String url) {
        new WebViewDlg(url, FunSDK.TS("TR_Amazon_Alexa")).show(getSupportFragmentManager(), "Third_Service_Link");
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.third_service_alexa) {
            openLinkPage(ALEXA_LINK_URL);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
