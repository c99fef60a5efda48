/*
 * Offers two entries for a device: changing its password and opening contacts. The password row is
 * shown only when the user may change the password and no local encryption token exists. The
 * contacts row needs a logged-in user and app support for contacts. A tap on a row or on its right
 * part reaches onPageEvent, which starts the matching activity. FunSDK results and state changes
 * are ignored.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.util.AppConfig;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.BaseDevSetActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.idr.contacts.ContactsActivity;

public class PassAndPermActivity extends BaseDevSetActivity {
    public ListSelectItem passwordItem;
    public ListSelectItem personItem;
    public XTitleBar titleBar;
    /**
     * The right part of a row forwards to the row's own click, so both areas lead to the same
     * onPageEvent branch.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View v) {
            listSelectItem.performClick();
        }
    };

    @Override
    public void initLayout() {
        // initViews must run first, because the visibility check and listener binding below use
        // the fields it assigns.
        setContentView(R.layout.idrset_pass_perm_act);

        initViews();

        refreshContactsVisibility();

        bindListeners();
    }

    public final void refreshContactsVisibility() {
        // The contacts row is shown or hidden here. Because onRestart calls this again, the row
        // follows the current login and support state.
        if (DataCenter.getInstance().isLoggedIn(this) && AppConfig.isSupported(this, "SUPPORT_CONTACTS")) {
            personItem.setVisibility(View.VISIBLE);
        } else {
            personItem.setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override public void onLeftClick() {
                finish();
            }
        });

        passwordItem.setOnClickListener(this);
        personItem.setOnClickListener(this);

        personItem.setOnRightClick(rightClickListener);
        passwordItem.setOnRightClick(rightClickListener);
    }

    @Override
    public void onPageEvent(int id) {
        // 联系人
        if (id == R.id.change_person) {
            // The contacts screen is started without extras; the password screen below is started
            // the same way.
            startActivity(new Intent(PassAndPermActivity.this, ContactsActivity.class));

        }
        // 修改设备密码
        else if (id == R.id.change_password) {
            startActivity(new Intent(PassAndPermActivity.this, DevPsdManageActivity.class));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_pwd_manager);
        passwordItem = findViewById(R.id.change_password);
        personItem = findViewById(R.id.change_person);

        // TextUtils.isEmpty treats both null and "" as empty, so either one counts as no local
        // token and lets the row show when permission is granted.
        boolean enable = DataCenter.getInstance().hasModifyPwdPermission(getDevId());
        if (enable && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            passwordItem.setVisibility(View.VISIBLE);
        } else {
            passwordItem.setVisibility(View.GONE);
        }
    }

    @Override public void onRestart() {
        super.onRestart();

        // Login state may change while another screen is open, so contacts visibility is checked
        // again on return. The password row is not rechecked.
        refreshContactsVisibility();
    }

    @Override
    public void onStateChanged(boolean state) {
    }
}
