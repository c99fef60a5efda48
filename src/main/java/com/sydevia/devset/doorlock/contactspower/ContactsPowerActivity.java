/*
 * Shows the door-lock permission screen with three rows: passwords, fingerprints and door cards.
 * The rows stay disabled until the presenter hands over the user lists through showUsers. Tapping
 * a row opens a ContactsPowerFragment for that type in fragment_content, puts it on the back stack
 * and passes it the cached list. The fragment's save goes back through saveChanges, which either
 * reports success at once or asks the presenter to save. onTypeSaved then pops the fragment, and
 * back presses are offered to the showing fragment first so it can stop on unsaved edits.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.doorlock.auth.DoorLockAuthPresenter;
import app.doorlock.auth.DoorLockAuthPresenterImpl;
import app.doorlock.auth.DoorLockAuthView;
import app.dratelix.BaseMvpActivity;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ContactsPowerActivity extends BaseMvpActivity<DoorLockAuthPresenter> implements DoorLockAuthView {
    /**
     * The three entry rows; the activity itself is their click listener.
     */
    public ListSelectItem lockPwdItem, fingerItem, doorCardItem;
    /**
     * Created on first tap in onViewClick and reused after that; after recreation they are bound
     * again by fragment tag in onRestoreInstanceState.
     */
    public ContactsPowerFragment lockPwdFragment, fingerFragment, doorCardFragment;
    public String deviceSn;
    public int deviceChannel;
    /**
     * These start as empty lists, so a fragment opened before loading finishes gets an empty list
     * rather than null; showUsers replaces them with the presenter's lists.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers = new ArrayList<>();

    @Override
    public void initContent() {
        super.initContent();
        setContentView(R.layout.doorlock_contact_power_act);
        // deviceSn is the key sent with both loadUsers and saveUsers.
        deviceSn = getDevId();
        deviceChannel = DataCenter.getInstance().getLoginState();
        initViews();
    }

    @Override
    public void refreshLoading(boolean isVisible) {
        super.refreshLoading(isVisible);
    }

    @Override
    public DoorLockAuthPresenter createPresenter() {
        return new DoorLockAuthPresenterImpl(this);
    }

    public final void initViews() {
        XTitleBar xtb = (XTitleBar) findViewById(R.ViewIds.dev_set_title);
        xtb.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        lockPwdItem = (ListSelectItem) findViewById(R.ViewIds.lock_pwd);
        fingerItem = (ListSelectItem) findViewById(R.ViewIds.finger);
        doorCardItem = (ListSelectItem) findViewById(R.ViewIds.door_card);
        // Kept disabled until showUsers enables them once the presenter has delivered data.
        lockPwdItem.setEnabled(false);
        fingerItem.setEnabled(false);
        doorCardItem.setEnabled(false);
        lockPwdItem.setOnClickListener(this);
        fingerItem.setOnClickListener(this);
        doorCardItem.setOnClickListener(this);
        lockPwdItem.setOnRightClick(rightClickListener);
        fingerItem.setOnRightClick(rightClickListener);
        doorCardItem.setOnRightClick(rightClickListener);
    }

    /**
     * A tap on the right-hand part of a row is turned into a normal click on that row, so both
     * parts of the row open the same fragment.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem parentItem, View view) {
            parentItem.performClick();
        }
    };

    // 用户准备好了
    @Override
    public void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers) {
        // A null argument keeps the list held before, which starts out empty, so onViewClick never
        // passes null to setUsers.
        lockPwdItem.setEnabled(true);
        fingerItem.setEnabled(true);
        doorCardItem.setEnabled(true);
        if (lockPwdUsers != null) {
            this.lockPwdUsers = lockPwdUsers;
        }
        if (fingerUsers != null) {
            this.fingerUsers = fingerUsers;
        }
        if (doorCardUsers != null) {
            this.doorCardUsers = doorCardUsers;
        }
    }

    @Override
    public void onDeviceChanged(boolean showProgressDialog) {
        // Starts loading for the current device; the presenter's answer arrives through showUsers.
        presenter.loadUsers(deviceSn);
    }

    @Override
    public void onViewClick(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same animations serve entering, exiting and popping, and addToBackStack lets back or
        // popBackStackImmediate return to the row list.
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out,
                      R.anim.quick_right_in, R.anim.quick_right_out).addToBackStack(null);
        switch (id) {
            case R.ViewIds.lock_pwd:// 密码
                if (lockPwdFragment == null) {
                    lockPwdFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_PWD);
                }
                // commit() is asynchronous, so setUsers runs before the fragment has a view; the
                // fragment copies the list into its own field, and its view setup reads that field
                // later. The tag is what onRestoreInstanceState looks up.
                transaction.replace(R.ViewIds.fragment_content, lockPwdFragment, "LockPwd").commit();
                lockPwdFragment.setUsers(lockPwdUsers);
                break;
            case R.ViewIds.finger:// 指纹
                if (fingerFragment == null) {
                    fingerFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_FINGER);
                }
                transaction.replace(R.ViewIds.fragment_content, fingerFragment, "Finger").commit();
                fingerFragment.setUsers(fingerUsers);
                break;
            case R.ViewIds.door_card:// 门卡
                if (doorCardFragment == null) {
                    doorCardFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_DOOR_CARD);
                }
                transaction.replace(R.ViewIds.fragment_content, doorCardFragment, "DoorCard").commit();
                doorCardFragment.setUsers(doorCardUsers);
                break;
            default:
                transaction.commit();
                break;
        }
    }

    public void saveChanges(int type, List<DoorLockAuthManageBean.UserListBean.UserBean> removedUsers,
                            List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedUsers) {
        // Both lists must be non-null. With nothing removed and nothing renamed, no request is
        // made and the success path runs at once: opening passwords and tapping save straight away
        // shows the toast and pops the fragment.
        if (removedUsers.size() == 0 && modifiedUsers.size() == 0) {
            onTypeSaved(type);
        } else {
            // Otherwise the presenter gets both lists together with the type constant of the
            // fragment that saved.
            presenter.saveUsers(deviceSn, type, removedUsers, modifiedUsers);
        }
    }

    @Override
    public void onTypeSaved(int type) {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        // 保存成功后返回上一页面
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The cast holds because fragment_content only ever holds ContactsPowerFragment instances
        // in this code.
        ContactsPowerFragment fragment = (ContactsPowerFragment) fragmentManager.findFragmentById(R.ViewIds.fragment_content);
        // The fragment is popped only if it is added and visible, so a save that finishes after
        // the user has already left does not pop anything else.
        if (fragment != null && !fragment.isHidden() && fragment.isAdded()) {
            fragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ContactsPowerFragment fragment = (ContactsPowerFragment) fragmentManager.findFragmentById(R.ViewIds.fragment_content);
        if (fragment != null && !fragment.isHidden() && fragment.isAdded()) {
            // interceptBack returns true when the fragment has shown its own confirm dialog, and
            // then nothing more happens here. On false the default back pops the fragment's back
            // stack entry.
            if (!fragment.interceptBack()) {
                super.onBackPressed();
            }
        } else {
            // With no fragment showing, the default back handling closes the activity.
            super.onBackPressed();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // The fragment manager restores fragments after recreation, so the fields are bound to
            // those instances. Otherwise onViewClick would create second copies next to the
            // restored ones.
            lockPwdFragment = (ContactsPowerFragment) fragmentManager.findFragmentByTag("LockPwd");
            fingerFragment = (ContactsPowerFragment) fragmentManager.findFragmentByTag("Finger");
            doorCardFragment = (ContactsPowerFragment) fragmentManager.findFragmentByTag("DoorCard");
        }
        if (fragmentManager.findFragmentById(R.ViewIds.fragment_content) != null) {
            // Any restored fragment in fragment_content is removed, so a recreated screen starts
            // again at the row list.
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.ViewIds.fragment_content)).commit();
        }
    }
}
