/*
 * Hosts the door lock scene mode screen: three rows, two of which open a SceneFragment of type 0
 * (auto pass) or type 1 (no disturb) in the fragment_content container. Each fragment is made
 * once, kept in a field and reused on later taps, and each one shown goes on the back stack with
 * slide animations. Back presses go first to the fragment in the container, which may hold them
 * while it has unsaved changes. After a state restore the fields are relinked to the fragments by
 * tag and the container is emptied.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.dratelix.BaseMvpActivity;
import ptz.base.BaseCallback;
import ptz.base.DefaultCallback;

public class SceneActivity extends BaseMvpActivity<BaseCallback> {
    public ListSelectItem sceneNoneItem; //门锁场景模式
    public ListSelectItem scenePassItem; //自动通行
    public ListSelectItem sceneNoDisturbItem; //免打扰模式
    public SceneFragment passFragment; //自动通行Fragment
    public SceneFragment noDisturbFragment; //免打扰模式Fragment

    /**
     * Shared by the three rows, so a tap on a row's right icon acts as a tap on the row itself.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            item.performClick();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.doorlock_scene_act);
        initViews();
    }

    @Override
    public void refreshLoading(boolean isLoading) {
        super.refreshLoading(isLoading);
    }

    @Override
    public void onDeviceChanged(boolean reloadDevice) {

    }

    @Override
    public BaseCallback createPresenter() {
        return new DefaultCallback();
    }

    public final void initViews(){
        XTitleBar titleBar = (XTitleBar)findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        sceneNoneItem = (ListSelectItem)findViewById(R.id.scene_none);
        scenePassItem = (ListSelectItem)findViewById(R.id.scene_pass);
        sceneNoDisturbItem = (ListSelectItem)findViewById(R.id.scene_no_disturb);

        // The activity is the click listener for each row, and onViewClick picks the action from
        // the row's id.
        sceneNoneItem.setOnClickListener(this);
        scenePassItem.setOnClickListener(this);
        sceneNoDisturbItem.setOnClickListener(this);

        sceneNoneItem.setOnRightClick(rightClickListener);
        scenePassItem.setOnRightClick(rightClickListener);
        sceneNoDisturbItem.setOnRightClick(rightClickListener);
    }

    @Override
    public void onBackPressed() {
        SceneFragment fragment = (SceneFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Only a fragment that is added and visible gets the chance to keep the back press;
        // otherwise the default back handling pops the back stack or closes the activity.
        if (fragment != null && !fragment.isHidden() && fragment.isAdded()) {
            if (fragment.interceptBackPress()) return;
        }
        super.onBackPressed();
    }

    @Override
    public void onViewClick(int action) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The same animations are given for pop, and adding to the back stack lets back return
        // from the fragment to the row list.
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out).addToBackStack(null);

        switch (action) {
            //自动通行
            case R.id.scene_pass:
                if (passFragment == null) {
                    passFragment = SceneFragment.newInstance(0);
                }
                // The tag must match the one looked up in onRestoreInstanceState character for
                // character, including the leading space.
                transaction.replace(R.id.fragment_content, passFragment, " pass").commit();
                break;
            //免打扰模式
            case R.id.scene_no_disturb:
                if(noDisturbFragment == null){
                    noDisturbFragment = SceneFragment.newInstance(1);
                }
                transaction.replace(R.id.fragment_content, noDisturbFragment, "no_disturb").commit();
                break;
            case R.id.scene_none:
                break;
            default:
                transaction.commit();
                break;
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            passFragment = (SceneFragment) fragmentManager.findFragmentByTag(" pass");
            noDisturbFragment = (SceneFragment) fragmentManager.findFragmentByTag("no_disturb");
        }
        // Any fragment restored into the container is removed, so the screen comes back showing
        // the row list.
        if (fragmentManager.findFragmentById(R.id.fragment_content) != null) {
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.fragment_content)).commit();
        }
    }
}
