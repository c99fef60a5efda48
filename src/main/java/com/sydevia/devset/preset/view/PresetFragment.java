/*
 * Shows a device's presets as a paged two-column grid and lets the user add presets, re-save one,
 * open a bulk editor and pick presets into a three-slot tour. The fragment is the view half of a
 * presenter: user actions go to the presenter, and the presenter answers through the
 * PtzControlView callbacks (list received, preset stored, slot filled or cleared, tour loaded,
 * tour started or stopped). The presets list, the tourPresetIds slots and the editMode and touring
 * flags are shared by every handler. Each page adapter reads the same presets list, and whole
 * pages are rebuilt by refreshPages whenever the page count changes.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.DotView;
import com.sydevia.widget.MenuDialog;

import app.util.DisplayUtils;

import app.preset.PresetGridAdapter;
import app.preset.PresetPageAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import preset.PresetListView;
import preset.PtzControlView;

import app.preset.tour.PresetTourPresenter;

import app.player.view.PlayerView;

import loading.LoadingDialog;

import app.preset.keypad.PresetInputPanel;

public class PresetFragment extends BaseFragment implements View.OnClickListener, PtzControlView, PresetGridAdapter.GridItemListener, ButtonCheck.ButtonCheckListener {
    /**
     * Page count used once 32 or more presets exist; at 4 presets per page, 32 fills exactly 8
     * pages.
     */
    public static int maxPageCount = 8;
    public ImageView closeImage;
    public Button moreButton;
    public ButtonCheck editPtzButton;
    public ViewPager viewPager;
    public PresetPageAdapter pageAdapter;
    public DotView dotView;
    public ButtonCheck addPresetButton;
    public ButtonCheck editSetButton;
    public ButtonCheck edit360TourButton;
    public PlayerView player;
    public LinearLayout presetTipLayout;
    public Button startTourButton;
    public PresetListView presenter;
    public View rootView;
    public String tipContent;
    /**
     * Handed to every PresetGridAdapter at construction. onPresetsReceived replaces the list
     * object, so any adapters built earlier must be rebuilt, which refreshPages does.
     */
    public List<PresetBean> presets = new ArrayList<>();
    public List<View> pageViews = new ArrayList<>();
    public List<PresetGridAdapter> recyclerAdapters = new ArrayList<>();
    public boolean pendingRefresh = false;
    public boolean pendingLoad = false;
    public int currentIndex = -1;
    public MenuDialog popupDialog;
    /**
     * Replaced only by a non-null tour in onTourLoaded. Its Id is passed to the presenter when the
     * tour is started and when slots change.
     */
    public PTZTourBean tour = new PTZTourBean();
    public boolean editMode = false;
    // Preset ids placed in the three tour slots, -1 marks an empty slot
    public int[] tourPresetIds = {-1, -1, -1};
    /**
     * Set by onLoadingShown and cleared by onTourStopped. While it is true, adding presets, bulk
     * editing, edit-mode taps and long presses only show a "stop tour first" toast.
     */
    public boolean touring = false;

    public static PresetFragment newInstance() {
        return new PresetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preset, container, false);
        bindViews();
        bindPlayer();
        initData();
        return rootView;
    }

    public final void bindViews() {
        closeImage = rootView.findViewById(R.id.close_preset);
        moreButton = rootView.findViewById(R.id.more_preset);
        editPtzButton = rootView.findViewById(R.id.edit_ptz);
        viewPager = rootView.findViewById(R.id.view_pager);
        dotView = rootView.findViewById(R.id.dot);
        addPresetButton = rootView.findViewById(R.id.edit_add_preset);
        editSetButton = rootView.findViewById(R.id.edit_set);
        closeImage.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        editPtzButton.setOnButtonClick(this);
        addPresetButton.setOnButtonClick(this);
        editSetButton.setOnButtonClick(this);
        edit360TourButton = rootView.findViewById(R.id.edit_360tour);
        edit360TourButton.setOnButtonClick(this);
        presetTipLayout = rootView.findViewById(R.id.preset_tip_layout);
        presetTipLayout.setOnClickListener(this);
        startTourButton = rootView.findViewById(R.id.start_tour);
        startTourButton.setOnClickListener(this);
        // The start button stays disabled until updateTourState finds all three slots filled.
        startTourButton.setEnabled(false);
        updateTourButtons();
    }

    public final void initData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            createPresenter();
            updateTourButtons();
            if (editMode) {
                presenter.onPresetListEmpty();
            }
        }
    }

    @Override
    public void onResume() {
        // The presenter is created first because refreshPages calls it when editMode is set.
        createPresenter();
        refreshPages();
        Log.d("preset------->", "onResume: ");
        super.onResume();
    }

    public final void bindPlayer() {
        // The host activity must implement PlayerView, or this cast throws ClassCastException.
        player = (PlayerView) getActivity();
    }

    public final void updateTourButtons() {
        if (editMode) {
            startTourButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the start button's layout space, while the more button swaps in with
            // GONE in edit mode.
            startTourButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One MenuDialog is reused across long presses, so reset clears the previous items before they
     * are added again. The position check guards against the list having shrunk before the item is
     * tapped.
     */
    public final void showPresetMenu(int position) {
        if (popupDialog == null) {
            popupDialog = new MenuDialog(getActivity());
        }
        popupDialog.reset();
        popupDialog.addItem(FunSDK.TS("TR_Modify_Preset_Location"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < presets.size()) {
                    PresetBean preset = presets.get(position);
                    presenter.onPresetAdded(preset);
                }
            }
        });
        popupDialog.addItemWithColor(FunSDK.TS("cancel"), getResources().getColor(R.color.theme_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
            }
        });
    }

    public final void openEditAll() {
        if (!touring) {
            PresetEditAllActivity.start(getContext(), 1, presets);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter at position i in recyclerAdapters always belongs to page i. syncTourPresets,
     * onPresetCountChanged and onPtzSpeedChanged rely on this when they fetch
     * recyclerAdapters.get(index / 4).
     */
    public final void createPages(int pageCount) {
        pageViews.clear();
        recyclerAdapters.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            View pageView = inflater.inflate(R.layout.simple_recyc_item, viewPager, false);
            RecyclerView recyclerView = pageView.findViewById(R.id.recycler_view);
            // Every page shares the one presets list, and each adapter gets its own page index and
            // the current editMode.
            PresetGridAdapter adapter = new PresetGridAdapter(presets, pageIndex, editMode);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            layoutParams.leftMargin = DisplayUtils.dpToPx(getActivity(), 5);
            layoutParams.rightMargin = DisplayUtils.dpToPx(getActivity(), 5);
            recyclerView.setLayoutParams(layoutParams);
            adapter.setListener(this);
            pageViews.add(pageView);
            recyclerAdapters.add(adapter);
        }
    }

    /**
     * Rebuilds all pages, a new page adapter and the dot indicator from the current presets. It is
     * used whenever the page count or the presets list itself changes.
     */
    public final void refreshPages() {
        createPages(pageCount());
        pageAdapter = new PresetPageAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        dotView.setupWithViewPager(viewPager);
        if (editMode) {
            presenter.onPresetListEmpty();
        }
    }

    public final void showAddPresetDialog() {
        if (!touring) {
            AppDialogs.showEditDialog(getActivity(), FunSDK.TS("TR_Preset_Named"), null, FunSDK.TS("TR_Preset_Named_Tips"), 16, new EditTextDialog.OnEditConfirmListener() {
                @Override
                public void onConfirm(String presetName) {
                    presetName.length();
                    // A blank name gets a default: the translated "preset" text plus the smallest
                    // free id. With ids 1, 2 and 4 in use, the suffix is 3.
                    if (StringUtils.isStringNULL(presetName)) {
                        presetName = FunSDK.TS("preset") + findFreePresetId();
                    }
                    if (presets == null) {
                        return;
                    }
                    // The 32-preset cap matches pageCount's limit of 8 pages of 4.
                    if (presets.size() >= 32) {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_SHORT).show();
                    } else {
                        // findFreePresetId runs again here. presets has not changed in between, so
                        // the id matches the one used in the default name.
                        presenter.onPresetNamed(findFreePresetId(), presetName);
                    }
                }
            }, true);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showNotSupported() {
        Toast.makeText(activity, "暂不支持", Toast.LENGTH_SHORT).show();
    }

    public final void showMoreMenu() {
        // The input panel receives the presenter, and its dialog is 80% of screenWidth wide and
        // wraps its content.
        PresetInputPanel panel = new PresetInputPanel();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null);
        panel.bindView(inflate, presenter);
        panel.dialog = AppDialogs.showViewDialogFull(getContext(), panel.rootView, false, (int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT, null);
    }


    public final void closeFragment() {
        // The transaction hides rather than removes the fragment, so its views and state survive
        // until it is shown again.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
        transaction.hide(this).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_preset:
                closeFragment();
                break;
            case R.id.more_preset:
                showMoreMenu();
                break;
            case R.id.preset_tip_layout:
                AppDialogs.showTitleConfirmGravityDialog(getContext(), FunSDK.TS("TR_Operation_Tips"), tipContent, null, Gravity.LEFT);
                break;
            case R.id.start_tour:
                onStartTourClick();
                break;
        }
    }

    public final void onStartTourClick() {
        // When no tour is running, the current tour's Id goes to onPresetSelected; otherwise
        // onTourStarted is called. The button text is switched only by onLoadingShown and
        // onTourStopped.
        if (!touring) {
            presenter.onPresetSelected(tour.Id);
        } else {
            presenter.onTourStarted();
        }
    }

    public final void createPresenter() {
        // Each call builds a new presenter for the current device id from DataCenter and the
        // player's media player, so it must run after bindPlayer.
        presenter = new PresetTourPresenter(getActivity(), this, DataCenter.getInstance().getCurrentDeviceId(), player.getMediaPlayer());
        presenter.showPresetDialog();
    }

    /**
     * Returns the smallest positive id not used by any preset. HashSet.add returns false while the
     * candidate is already present, so the loop stops at the first free id. Ids {1, 2, 5} give 3,
     * and an empty list gives 1.
     */
    public final int findFreePresetId() {
        HashSet<Integer> set = new HashSet<>();
        for (int i = 0; i < presets.size(); i++) {
            set.add(presets.get(i).presetId);
        }
        int candidate = 1;
        while (!set.add(candidate)) {
            candidate++;
        }
        return candidate;
    }

    /**
     * Pages hold 4 presets. Sizes 1 to 31 give size / 4 + 1, so 5 gives 2 and 8 gives 3, which
     * leaves an empty trailing page at exact multiples. Zero gives 1, and 32 or more gives
     * maxPageCount.
     */
    public final int pageCount() {
        if (presets.size() >= 32) {
            return maxPageCount;
        }
        if (presets.size() == 0) {
            return 1;
        }
        return presets.size() / 4 + 1;
    }

    /**
     * Zero-based page that holds the last preset: 8 presets give 1 and 9 give 2.
     */
    public final int lastPageIndex() {
        if (presets.size() == 0) {
            return 0;
        }
        return presets.size() % 4 == 0 ? presets.size() / 4 - 1 : presets.size() / 4;
    }

    public final void addPresetToPages(PresetBean preset) {
        // If the new size needs a different number of pages, everything is rebuilt. Otherwise each
        // existing page adapter gets the new preset through addItem.
        if (pageCount() != pageAdapter.getCount()) {
            refreshPages();
        } else {
            for (int i = 0; i < recyclerAdapters.size(); i++) {
                recyclerAdapters.get(i).addItem(preset);
                recyclerAdapters.get(i).notifyDataSetChanged();
                pageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One-based page of a list index: indexes 0 to 3 give 1, and 4 gives 2.
     */
    public final int pageOf(int index) {
        if (index == 0) {
            return 1;
        }
        return (index / 4) + 1;
    }

    /**
     * A preset already in a slot is sent to onPresetMoved with the tour Id. Otherwise the first
     * empty slot index goes to the presenter with the preset and tour ids. When all three slots
     * are full, a tip dialog is shown. tourPresetIds is not written here; onPtzSpeedChanged fills
     * the slot when the presenter reports back.
     */
    public final void addToTour(int index) {
        int presetId = presets.get(index).presetId;
        int page = pageOf(index);
        for (int i = 0; i < tourPresetIds.length; i++) {
            if (presetId == tourPresetIds[i]) {
                presenter.onPresetMoved(presetId, tour.Id);
                return;
            }
        }
        for (int i = 0; i < tourPresetIds.length; i++) {
            if (tourPresetIds[i] == -1) {
                presenter.onPresetDeleted(presets.get(index).presetId);
                presenter.onPtzPositionChanged(presets.get(index).presetId, tour.Id, i);
                return;
            }
        }
        AppDialogs.showTitleConfirmDialog(getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_Start_Tour_Tips"), null);
    }

    /**
     * Pushes the slot array and the touring flag into every page adapter.
     */
    public final void refreshAdapters() {
        for (int i = 0; i < recyclerAdapters.size(); i++) {
            recyclerAdapters.get(i).setSelectedIds(tourPresetIds, touring);
        }
    }

    /**
     * Shifts later slots left and empties the last one, so removing slot 0 from {5, 7, 9} leaves
     * {7, 9, -1}.
     */
    public final void removeTourSlot(int index) {
        for (int i = index; i < tourPresetIds.length; i++) {
            if (i + 1 < tourPresetIds.length) {
                tourPresetIds[i] = tourPresetIds[i + 1];
            } else {
                tourPresetIds[i] = -1;
            }
        }
    }

    public final boolean isTourFull() {
        for (int i = 0; i < tourPresetIds.length; i++) {
            if (tourPresetIds[i] == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The start button is enabled only when no slot holds -1. Every page adapter is told whether
     * the tour is full and then redrawn.
     */
    public final void updateTourState() {
        if (isTourFull()) {
            startTourButton.setEnabled(true);
            for (int i = 0; i < recyclerAdapters.size(); i++) {
                recyclerAdapters.get(i).setSelectAll(true);
                refreshAdapters();
                recyclerAdapters.get(i).notifyDataSetChanged();
            }
            return;
        }
        startTourButton.setEnabled(false);
        for (int i = 0; i < recyclerAdapters.size(); i++) {
            recyclerAdapters.get(i).setSelectAll(false);
            refreshAdapters();
            recyclerAdapters.get(i).notifyDataSetChanged();
        }
    }

    public final void syncTourPresets() {
        if (tour == null) {
            return;
        }
        // Slots are rebuilt from the loaded tour. Tour entries past the third are skipped, and
        // entries with no matching preset leave their slot at -1.
        tourPresetIds = new int[]{-1, -1, -1};
        for (int i = 0; i < tour.Tour.size() && i < tourPresetIds.length; i++) {
            TourBean tourItem = tour.Tour.get(i);
            for (int j = 0; j < presets.size(); j++) {
                if (tourItem.Id == presets.get(j).presetId) {
                    int page = j / 4;
                    // Page j / 4 selects this preset's adapter, based on createPages keeping
                    // adapter order equal to page order.
                    recyclerAdapters.get(page).markTourItem(presets.get(j).presetId, i, j);
                    tourPresetIds[i] = presets.get(j).presetId;
                }
            }
        }
    }

    @Override
    public void onItemClick(int pageIndex, int itemIndex) {
        if (!editMode) {
            presenter.onPresetDeleted(presets.get(itemIndex).presetId);
            return;
        }
        if (!touring) {
            addToTour(itemIndex);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onItemLongClick(int pageIndex, int itemIndex) {
        if (!touring) {
            showPresetMenu(itemIndex);
            popupDialog.show();
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onPresetsReceived(List<PresetBean> presets) {
        // Takes the presenter's list object as the shared list, then rebuilds the pages so every
        // adapter reads it.
        this.presets = presets;
        refreshPages();
    }

    @Override
    public void onPresetCountChanged(int presetId) {
        int index = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                index = i;
            }
        }
        int page = index / 4;
        for (int j = 0; j < tourPresetIds.length; j++) {
            if (tourPresetIds[j] == presetId) {
                recyclerAdapters.get(page).clearTourItem(presetId, j, index);
                removeTourSlot(j);
            }
        }
        updateTourState();
    }

    @Override
    public void onPresetIndexSet(int index) {

    }

    @Override
    public void onTourFinished() {

    }

    @Override
    public boolean onAutoPlayToggled(boolean enable) {
        getContext();
        return true;
    }

    @Override
    public void showResult(boolean success, String message) {
        LoadingDialog.get(activity).setMessage(message);
        LoadingDialog.get(activity).setCancelable(success);
    }

    @Override
    public void onTourLoaded(PTZTourBean tour) {
        if (tour != null) {
            this.tour = tour;
        }
        if (touring) {
            startTourButton.setText(FunSDK.TS("stop_tour"));
        } else {
            startTourButton.setText(FunSDK.TS("start_tour"));
        }
        syncTourPresets();
        updateTourState();
        refreshAdapters();
    }

    @Override
    public void onPtzSpeedChanged(int presetId, int position) {
        int index = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                index = i;
            }
        }
        int page = index / 4;
        recyclerAdapters.get(page).markTourItem(presetId, position, index);
        tourPresetIds[position] = presetId;
        updateTourState();
    }

    @Override
    public void onLoadingShown() {
        touring = true;
        startTourButton.setText(FunSDK.TS("stop_tour"));
        refreshAdapters();
    }

    @Override
    public void onTourStopped() {
        touring = false;
        startTourButton.setText(FunSDK.TS("start_tour"));
        refreshAdapters();
    }

    @Override
    public void showStatusText(String text) {
        // Returns early when the fragment has no context, such as after it is detached. Empty text
        // shows the generic failure message instead.
        if (getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), FunSDK.TS("operator_failed"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.get(activity).dismiss();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public boolean isConnected() {
        return isAdded() && !isGone();
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean enable) {
        switch (button.getId()) {
            // The PTZ edit button closes the panel in the same way as the close icon.
            case R.id.edit_ptz:
                closeFragment();
                break;
            case R.id.edit_add_preset:
                showAddPresetDialog();
                break;
            case R.id.edit_set:
                openEditAll();
                break;
            case R.id.edit_360tour:
                showNotSupported();
                break;
        }
        return false;
    }

    @Override
    public void onMessageReceived(Message message, MsgContent content, String result) {
        dismissLoading();
        Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onAddClick(int code) {
        showAddPresetDialog();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean hasPreset(PresetBean preset) {
        if (getContext() == null) {
            return false;
        }
        boolean hasPreset = false;
        int i = 0;
        while (true) {
            if (i >= presets.size()) {
                break;
            }
            if (presets.get(i).presetId == preset.presetId) {
                presets.set(i, preset);
                hasPreset = true;
                break;
            }
            i++;
        }
        if (!hasPreset) {
            presets.add(preset);
            addPresetToPages(preset);
            // Passing false jumps to the page without a scroll animation.
            viewPager.setCurrentItem(lastPageIndex(), false);
        } else {
            addPresetToPages(preset);
            if (popupDialog != null) {
                popupDialog.dismiss();
            }
            Toast.makeText(getContext(), FunSDK.TS("TR_Modify_Preset_Sucess"), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    public void setTipContent(String content) {
        tipContent = content;
    }
}
