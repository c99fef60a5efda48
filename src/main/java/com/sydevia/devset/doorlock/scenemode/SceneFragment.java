package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;

public class SceneFragment extends BaseFragment implements View.OnClickListener{

    public View rootView;

    public int sceneType; //门锁场景模式类别 0自动通行 1免打扰模式

    public ListSelectItem validTimeItem;
    public ListSelectItem invalidTimeItem;
    public boolean hasUnsavedChanges = false;

    public static SceneFragment newInstance(int type) {
        SceneFragment fragment = new SceneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is only filled when the fragment comes from newInstance. Any other
        // construction fails here.
        sceneType = bundle.getInt("type");
        // Reset on every creation, so a restored fragment starts with no pending changes.
        hasUnsavedChanges = false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.doorlock_scene_fra, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View root) {
        XTitleBar titleBar = (XTitleBar) root.findViewById(R.id.dev_set_title);
        // Types other than 0 and 1 keep the title from the layout.
        switch (sceneType){
            //自动通行
            case 0:
                titleBar.setTitleText(FunSDK.TS("Channel_Mode"));
                break;
            //免打扰模式
            case 1:
                titleBar.setTitleText(FunSDK.TS("Scene_Ignore_Mode"));
                break;
            default:
                break;
        }
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back goes through the activity so that interceptBackPress gets a chance to stop
                // it.
                activity.onBackPressed();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                onSave();
            }
        });
        validTimeItem  = (ListSelectItem)root.findViewById(R.id.valid_time);
        invalidTimeItem = (ListSelectItem)root.findViewById(R.id.invalid_time);

        validTimeItem.setOnClickListener(this);
        invalidTimeItem.setOnClickListener(this);

        validTimeItem.setOnRightClick(rightClickListener);
        invalidTimeItem.setOnRightClick(rightClickListener);
    }
    /**
     * Returns true when the save prompt is shown, which consumes the Back press. False lets the
     * activity continue.
     */
    public boolean interceptBackPress() {
        if (hasUnsavedChanges) {
            AppDialogs.showConfirmCancelDismissDialog(activity, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button acts, through the fragment manager. Cancel has no
                    // listener.
                    getFragmentManager().popBackStackImmediate();
                }
            },null);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    public final void onSave() {

    }

    /**
     * Same forwarding as the activity, so tapping the right side behaves like tapping the item.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            item.performClick();
        }
    };
}
