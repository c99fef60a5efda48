/*
 * Hosts two tabs, one for the user's own shares and one for shares from others, whose list
 * fragments share a single container. Startup selects the my-share tab. A tab tap calls the select
 * method for the tapped tab, which adds its fragment on first use or shows it if hidden and
 * disables the tab, then the restore method for the other tab, which hides that fragment and
 * enables its tab again. Each fragment is tagged with its class name so the fragment manager can
 * tell whether it was already added. onRestart asks the my-share list to reload.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class ShareManagerActivity extends BaseActivity {
    public XTitleBar titleBar;
    public TextView myShareTab;
    public TextView otherShareTab;
    public MyShareDevListFragment myShareFragment;
    public OtherShareDevListFragment otherShareFragment;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * If the fragment has not been added yet, it is added rather than hidden. It is hidden only
     * when it is in the manager and currently visible.
     */
    public final void restoreMyShareTab() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (myShareFragment == null)
            myShareFragment = new MyShareDevListFragment();

        // The manager lookup by tag decides between add and show or hide, since a non-null field
        // alone does not mean the fragment was ever added.
        if(fm.findFragmentByTag(MyShareDevListFragment.class.getName()) == null){
            ft.add(R.id.fl_share_manager_dev_list, myShareFragment,
                    MyShareDevListFragment.class.getName()).commit();
        }else{
            if(!myShareFragment.isHidden()){
                ft.hide(myShareFragment).commit();
            }
        }

        // Enabling the tab lets it respond to taps again; the select methods disable the tab that
        // is currently selected.
        myShareTab.setEnabled(true);
    }

    public final void restoreOtherShareTab() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (otherShareFragment == null)
            otherShareFragment = new OtherShareDevListFragment();

        if(fm.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null){
            ft.add(R.id.fl_share_manager_dev_list, otherShareFragment,
                    OtherShareDevListFragment.class.getName()).commit();
        }else{
            if(!otherShareFragment.isHidden()){
                ft.hide(otherShareFragment).commit();
            }
        }

        otherShareTab.setEnabled(true);

    }

    public final void initListeners(){
        titleBar.setLeftClick(new XTitleBar.LeftClickListener(){
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        myShareTab.setOnClickListener(this);
        otherShareTab.setOnClickListener(this);
    }
    public final void initViews(){
        titleBar = findViewById(R.id.xb_share_manager);
        myShareTab = findViewById(R.id.tv_share_manager_my_share);
        otherShareTab = findViewById(R.id.tv_share_manager_other_share);

        // The my-share tab is selected on startup, and the other-share fragment is not created
        // until a tab tap first needs it.
        selectMyShareTab();
    }


    public final void selectMyShareTab() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (myShareFragment == null)
            myShareFragment = new MyShareDevListFragment();

        if(fm.findFragmentByTag(MyShareDevListFragment.class.getName()) == null){
            ft.add(R.id.fl_share_manager_dev_list, myShareFragment, MyShareDevListFragment.class.getName()).commit();
        }else{
            // show is committed only when the fragment is hidden, so selecting an already visible
            // tab commits an empty transaction and leaves it as is.
            if(myShareFragment.isHidden()){
                ft.show(myShareFragment).commit();
            }
        }

        myShareTab.setEnabled(false);
    }

    public final void selectOtherShareTab() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (otherShareFragment == null)
            otherShareFragment = new OtherShareDevListFragment();

        if(fm.findFragmentByTag(OtherShareDevListFragment.class.getName()) == null){
            ft.add(R.id.fl_share_manager_dev_list, otherShareFragment, OtherShareDevListFragment.class.getName()).commit();
        }else{
            if(otherShareFragment.isHidden()){
                ft.show(otherShareFragment).commit();
            }
        }
        otherShareTab.setEnabled(false);
    }

    @Override
    public void onPageEvent(int id) {
        // Each case shows the tapped tab's fragment first, then hides the other tab's fragment and
        // enables its tab.
        switch (id){
            case R.id.tv_share_manager_my_share:{
                selectMyShareTab();
                restoreOtherShareTab();
            }
            break;

            case R.id.tv_share_manager_other_share:{
                selectOtherShareTab();
                restoreMyShareTab();
            }
            break;
        }

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_mananger);
        initViews();
        initListeners();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // myShareFragment is already set here, because initViews selects the my-share tab, so the
        // own-shares list reloads every time the activity comes back to the front.
        myShareFragment.refresh();
    }
}
