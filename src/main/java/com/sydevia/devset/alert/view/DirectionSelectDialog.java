/*
 * Shows a dialog for choosing one of three directions and reports the choice when the user
 * confirms. Each direction value (0 backward, 1 forward, 2 two-way) is also its index in
 * directionItems, and onClick uses the same mapping. A click on an item stores the index and moves
 * the marker to that item; confirm passes selectedIndex to the listener and dismisses, while
 * cancel only dismisses. setSelectedDirection may be called before the views exist: it only stores
 * the index, and restoreSelection applies it once the layout is inflated.
 */
package com.sydevia.devset.alert.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.ListSelectItem;

public class DirectionSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    public View rootView2;
    public TextView sureText;
    public TextView cancelText;
    /**
     * Null until initViews runs; each slot's position is the direction value sent to the listener.
     */
    public ListSelectItem[] directionItems;

    /**
     * -1 means nothing chosen yet; restoreSelection turns it into 0 on first inflation, so
     * confirming without touching an item reports 0.
     */
    public int selectedIndex = -1;
    public OnDirectionSelectListener listener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lsi_direction_two_way:
                selectDirection(2);
                break;
            case R.id.lsi_direction_forward:
                selectDirection(1);
                break;
            case R.id.lsi_direction_backward:
                selectDirection(0);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Confirm reports the current index even if it was not changed; cancel never calls
                // the listener.
                if (listener != null) {
                    listener.onDirectionSelected(selectedIndex);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused so the selection survives view recreation. On reuse
        // it is detached from its old parent first, because a View with a parent cannot be added
        // again.
        if (rootView2 == null) {
            rootView2 = inflater.inflate(R.layout.dialog_direction_pick, container, false);
            BaseActivity.translateViews((ViewGroup) rootView2);
            initViews();
            restoreSelection();
        } else {
            ViewGroup parent = (ViewGroup) rootView2.getParent();
            if (parent != null) {
                parent.removeView(rootView2);
            }
        }
        // The base class shows its rootView.
        rootView = rootView2;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window exists by onStart, so the width can be stretched to the full screen width in
        // pixels here while the current height attribute is kept.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    public final void selectDirection(int index) {
        selectedIndex = index;
        // Before inflation only the index is stored. For example, setSelectedDirection(1) before
        // showing sets selectedIndex to 1 and returns here; restoreSelection later calls
        // selectDirection(1) and marks the forward item.
        if (directionItems == null) return;
        for (int i = 0; i < directionItems.length; i++) {
            if (i == index) {
                // The chosen item gets right image 1 and every other item gets 0; an index outside
                // 0..2 leaves no item marked.
                directionItems[i].setRightImage(1);
            } else {
                directionItems[i].setRightImage(0);
            }
        }
    }

    public final void restoreSelection() {
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        selectDirection(selectedIndex);
    }

    public final void initViews() {
        sureText = (TextView) rootView2.findViewById(R.id.tv_sure);
        cancelText = (TextView) rootView2.findViewById(R.id.tv_cancel);
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // This order defines the index-to-direction mapping used by onClick and selectDirection.
        directionItems = new ListSelectItem[3];
        directionItems[0] = (ListSelectItem) rootView2.findViewById(R.id.lsi_direction_backward);
        directionItems[1] = (ListSelectItem) rootView2.findViewById(R.id.lsi_direction_forward);
        directionItems[2] = (ListSelectItem) rootView2.findViewById(R.id.lsi_direction_two_way);

        for (ListSelectItem item : directionItems) {
            item.setOnClickListener(this);
        }
    }

    public void setSelectedDirection(int direction) {
        selectDirection(direction);
    }

    public void setOnDirectionSelectListener(OnDirectionSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDirectionSelectListener {
        void onDirectionSelected(int direction);
    }
}
