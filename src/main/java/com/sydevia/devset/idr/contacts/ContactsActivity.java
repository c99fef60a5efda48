/*
 * Lets the user pick which shared user of a device is its contact. onDeviceChanged asks the
 * presenter for the users, and showShareUsers builds the list. For a non-master account, the
 * current user is put first, and the first enabled user is moved out of the list and shown as the
 * current contact. Tapping a row toggles a single selection, with -1 meaning none. Saving with no
 * selection finishes at once, and saving with a selection calls bindUser. The modified flag makes
 * Back ask for confirmation until onMasterAccountSet clears it.
 */
package com.sydevia.devset.idr.contacts;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dratelix.BaseMvpActivity;
import app.share.presenter.ShareActions;
import app.share.presenter.ShareView;
import app.share.presenter.SharePresenter;
import app.share.presenter.SharedUserInfo;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;

import common.PreferenceHelper;

import java.util.List;

public class ContactsActivity extends BaseMvpActivity<ShareActions> implements ShareView {
    public BtnColorBK saveButton;
    public ListSelectItem currentContactItem;

    public RecyclerView contactsList;
    public ContactsAdapter adapter;

    public String currentUser;
    public boolean modified = false;

    public ContactsAdapter.OnItemClickListener itemClickListener = new ContactsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter != null) {
                modified = true;
                // Tapping the selected row again clears the selection. For example, with row 2
                // selected, tapping 2 gives -1 and tapping 3 gives 3. With no selection, the title
                // falls back to currentUser.
                int newPosition = position == adapter.getSelectedPosition() ? -1 : position;
                adapter.setSelectedPosition(newPosition);

                if (newPosition != -1) {
                    currentContactItem.setTitle(adapter.getItems().get(newPosition).name);
                } else {
                    currentContactItem.setTitle(currentUser);
                }
            }
        }

    };

    private void goBack() {
        onBackPressed();
    }

    private void onSaveClick(View view) {
        saveContact();
    }

    @Override
    public void showShareUsers(final List<SharedUserInfo> users) {
        if (!presenter.isMasterAccount(getDevId())) {
            //将当前用户信息插入到我有的数据拿来作为主账号列表的第一项
            SharedUserInfo currentUserInfo = new SharedUserInfo();
            currentUserInfo.name = currentUser;
            currentUserInfo.userId = FunSDK.GetFunStrAttr(12);
            // The inserted entry is marked not enabled, so the search below cannot pick it as
            // master.
            currentUserInfo.enabled = false;
            users.add(0, currentUserInfo);

            int masterPosition = -1;
            // The first enabled user wins. Its name replaces currentUser, so clearing a selection
            // later shows that name again.
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).enabled) { //主账号
                    currentContactItem.setTitle(users.get(i).name);
                    currentUser = users.get(i).name;
                    masterPosition = i;
                    break;
                }
            }

            if (masterPosition == -1) {
                Log.e("jdoe", "更改联系人-->当前门锁没有主账号！sn = " + getDevId());
            } else {
                // The master is taken out so it can't be picked. With no master found, the
                // inserted current user stays at index 0.
                users.remove(masterPosition);
            }
        } else {
            currentContactItem.setTitle(currentUser);
        }

        // A new adapter is built on each load, so the selection starts again at -1.
        adapter = new ContactsAdapter(users);
        adapter.setOnItemClickListener(itemClickListener);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(adapter);

    }

    @Override
    public void onDeviceChanged(boolean show) {
        // The flag is not read, and every call reloads the users for this device.
        presenter.loadShareUsers(getDevId());
    }

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.idrset_contacts_act);
        setupViews();
    }

    @Override
    public void refreshLoading(boolean show) {
        super.refreshLoading(show);
    }

    @Override
    public ShareActions createPresenter() {
        return new SharePresenter(this, this);
    }

    @Override
    public void onMasterAccountSet() {
        modified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    public final void setupViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(() -> goBack());
        saveButton = (BtnColorBK) findViewById(R.id.modify_ok_btn);
        currentContactItem = (ListSelectItem) findViewById(R.id.current_contact);
        contactsList = findViewById(R.id.contacts_list);

        // Cloud accounts read a different stored username key. A missing key gives an empty name.
        if (DataCenter.getInstance().isCloudAccount(this)) {
            currentUser = PreferenceHelper.getInstance(this).getString("user_sys_username_wechat", "");
        } else {
            currentUser = PreferenceHelper.getInstance(this).getString("user_username", "");
        }

        saveButton.setOnClickListener((View v) -> this.onSaveClick(v));
    }

    public final void saveContact() {
        if (adapter != null) {
            int position = adapter.getSelectedPosition();
            // With nothing selected, the shown contact stays. This counts as success and sends no
            // request.
            if (position == -1) {
                // -1 ===> 主账号
                onMasterAccountSet();
            } else {
                SharedUserInfo selectedUser = adapter.getItems().get(adapter.getSelectedPosition());
                presenter.bindUser(getDevId(), selectedUser);
            }
        } else {
            // The adapter is null only before the first list has loaded, so saving then reports a
            // failure.
            showError(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    @Override
    public void onBackPressed() {
        // modified stays true after any tap, even one that restores the first choice. The dialog's
        // given listener finishes without saving.
        if (modified) {
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

}
