/*
 * Shows a bottom panel where the user builds a tour from three fixed PTZ preset points, starts or
 * stops it, and sets the detect-track switch, sensitivity and watch time. setDevice and
 * setTourInfo may arrive before onCreate; their values are stored and replayed once the presenter
 * exists. createContentView finds and wires the views, and later user actions go to the presenter.
 * The presenter answers through the TourView callbacks, which edit tourBean and call
 * refreshPointState. Point selection and the start label are always derived from tourBean's Tour
 * list, which is kept ordered by preset id, and the touring flag blocks edits to points while it
 * is set.
 */
package com.sydevia.devset.tour.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.wbs.view.WbsMonitorBottomFragment;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.TourMenu;
import app.jalsazo.AbilityManager;
import app.errors.ErrorManager;
import loading.LoadingDialog;
import melvolio.MelvoLioPresenter;
import melvolio.TourView;
import ui.selectlist.SelectListAdapter;
import tour.TourPresenter;

public class TourFragment extends BaseFragment implements TourView, View.OnClickListener, View.OnLongClickListener {
    // Preset ids of the three tour points
    public static final int[] PRESET_POINT_IDS = {252, 253, 254};
    private static final String TAG = "TourFragment";
    public ExtraSpinner<Integer> watchTimeSpinner;
    public BtnColorBK watchPointButton;
    /**
     * This flag and the other visibility flags below let setters run before the view exists;
     * refreshViews applies them again once the layout is built.
     */
    public boolean cancelButtonVisible;
    public BtnColorBK cancelButton;
    public TourMenu tourMenu;
    public MelvoLioPresenter presenter;
    public MonitorBottomFragment monitorFragment;
    public boolean tourLayoutVisible;
    public WbsMonitorBottomFragment wbsMonitorFragment;
    public boolean pointLayoutVisible;
    public boolean watchPointHidden;
    public View rootView;
    /**
     * Kept so onCreate can pass it to the presenter when setTourInfo was called before the
     * presenter existed.
     */
    public AbilityManager pendingInfo;
    public String deviceSn;
    public int channel;
    public TextView point1Text;
    public TextView point2Text;
    public TextView point3Text;
    public TextView startText;
    public TextView start360Text;
    public LinearLayout pointLayout;
    public LinearLayout tourLayout;
    public ListSelectItem detectTrackItem;
    public ListSelectItem sensitivityItem;
    public ListSelectItem watchTimeItem;
    public ExtraSpinner<Integer> sensitivitySpinner;
    /**
     * Local copy of the device tour; its Tour list holds one entry per preset id, sorted by Id,
     * and is the only input refreshPointState reads.
     */
    public PTZTourBean tourBean = new PTZTourBean();
    /**
     * While true, point clicks and menu actions only show "stop_tour_first", the start label reads
     * "stop_tour", and onStartTourClicked calls onPtzStart instead of onPtzSpeed.
     */
    public boolean touring = false;
    public boolean tour360Running = false;

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    @Override
    public void onTourLoading() {
        // Clearing the flag makes refreshPointState label the start button "start_tour" once all
        // three points are set.
        touring = false;
        refreshPointState();
    }

    @Override
    public void onTourEmpty() {
        // Setting the flag switches the start label to "stop_tour" and locks point editing.
        touring = true;
        refreshPointState();
    }

    /**
     * A point already in the tour is sent as onPtzDirection; a new point goes to onTourStep with
     * the insertion index that keeps the list sorted. For example, with Tour ids [252, 254],
     * clicking point 2 passes 253 and index 1.
     */
    public void onPointClicked(TextView text) {
        if (touring) {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (text.getId()) {
            case R.id.tour_point_1:
                if (point1Text.isSelected()) {
                    presenter.onPtzDirection(PRESET_POINT_IDS[0]);
                } else {
                    presenter.onTourStep(PRESET_POINT_IDS[0], tourBean.Id, findInsertIndex(PRESET_POINT_IDS[0]));
                }
                break;
            case R.id.tour_point_2:
                if (point2Text.isSelected()) {
                    presenter.onPtzDirection(PRESET_POINT_IDS[1]);
                } else {
                    presenter.onTourStep(PRESET_POINT_IDS[1], tourBean.Id, findInsertIndex(PRESET_POINT_IDS[1]));
                }
                break;
            case R.id.tour_point_3:
                if (point3Text.isSelected()) {
                    presenter.onPtzDirection(PRESET_POINT_IDS[2]);
                } else {
                    presenter.onTourStep(PRESET_POINT_IDS[2], tourBean.Id, findInsertIndex(PRESET_POINT_IDS[2]));
                }
                break;
            default:
                break;
        }
    }

    // Position that keeps the tour list ordered by preset id
    public final int findInsertIndex(int presetId) {
        // Returns one past the last entry with a smaller id. Trace 253 against [252, 254]: i=0
        // gives 1, i=1 does not match, so the result is 1. An empty list gives 0, and an equal id
        // is not greater, so it is placed before the existing entry.
        int result = 0;
        for (int i = 0; i < tourBean.Tour.size(); i++) {
            if (presetId > tourBean.Tour.get(i).Id) {
                result = i + 1;
            }
        }
        return result;
    }

    public Integer getDetectTrackValue() {
        // Null until findViews has run; the cancel branch of onClick checks this before forwarding
        // the value.
        return detectTrackItem == null ? null : detectTrackItem.getRightValue();
    }

    @Override
    public void showTourIndex(int tourIndex) {
        // The new entry carries only the preset id and goes in at the sorted position. If the id
        // is already present, a second entry is added, and refreshPointState still marks that
        // point only once.
        TourBean bean = new TourBean();
        bean.Id = tourIndex;
        tourBean.Tour.add(findInsertIndex(tourIndex), bean);
        refreshPointState();
        Toast.makeText(activity, FunSDK.TS("tour_added"), Toast.LENGTH_LONG).show();
    }

    public void setWatchPointHidden(boolean hidden) {
        watchPointHidden = hidden;
        if (watchPointButton != null) {
            watchPointButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showTourState(boolean touring, boolean running) {
        // The loading dialog started by the watch-point button is closed here; the toast appears
        // only when both flags are true.
        dismissLoading();
        if (touring && running) {
            Toast.makeText(activity, FunSDK.TS("TR_Set_Watch_S"), Toast.LENGTH_LONG).show();
        }
    }

    public final void refreshViews() {
        // Dereferences the presenter and every view, so it may run only after both exist, as it
        // does in createContentView and in onHiddenChanged.
        presenter.onTourStart();
        cancelButton.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);
        tourLayout.setVisibility(tourLayoutVisible ? View.VISIBLE : View.GONE);
        pointLayout.setVisibility(pointLayoutVisible ? View.VISIBLE : View.GONE);
        watchPointButton.setVisibility(watchPointHidden ? View.GONE : View.VISIBLE);
    }



    public final void setupSensitivity() {
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        // The three level labels map to values 0, 1 and 2; selecting one sends that value to
        // presenter.onTourStop, shows the label and collapses the item.
        sensitivitySpinner.initDataAt(new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")}, new Integer[]{0, 1, 2}, R.layout.xm_ui_item_extraspinner_cz);
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
                                                             @Override
                                                             public void onItemSelected(int pos, String s, Integer value) {
                                                                 presenter.onTourStop(value);
                                                                 sensitivityItem.setRightText(s);
                                                                 sensitivityItem.setCollapsedWithView(true, contentView);
                                                             }
                                                         }
        );
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles whether the spinner is expanded inside contentView.
                sensitivityItem.refreshCollapseStateWithView(contentView);
            }
        });
    }



    /**
     * The fragment itself handles every click; long clicks are registered only on the three point
     * views.
     */
    public final void bindListeners() {
        point1Text.setOnClickListener(this);
        point2Text.setOnClickListener(this);
        point3Text.setOnClickListener(this);
        startText.setOnClickListener(this);
        start360Text.setOnClickListener(this);
        watchPointButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        point1Text.setOnLongClickListener(this);
        point2Text.setOnLongClickListener(this);
        point3Text.setOnLongClickListener(this);

        detectTrackItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View rightView) {
                // By this point getRightValue already reflects the switch's new position, so 1
                // means the user is turning it on.
                Log.d(TAG,"onClick开关图标设置为"+ (detectTrackItem .getRightValue()==1?"开":"关"));
                if (detectTrackItem.getRightValue() == 1) {
                    // When turning the switch on while a tour runs and isRenraNiaSupported is
                    // false, the image is set back to off and the user is asked to confirm.
                    // Confirming sets it on again, sends the value and refreshes; the dismiss
                    // action (null) leaves it off.
                    if (presenter.isTourRunning() && !isRenraNiaSupported()) {
                        Log.d(TAG,"onClick later开关图标设置为"+"关");
                        detectTrackItem.setRightImage(0);
                        AppDialogs.showConfirmCancelDismissDialog(
                                getContext(),
                                FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG,"onClick XMPromptDlg开关图标设置为"+"开");
                                    detectTrackItem.setRightImage(1);
                                    presenter.onPresetSelected(detectTrackItem.getRightValue());
                                    presenter.refresh();
                                }
                            }
                        , null);
                    } else {
                        // In every other case the new state goes straight to the presenter: 1 when
                        // on, 0 when off in the else branch.
                        presenter.onPresetSelected(1);
                    }
                } else {
                    presenter.onPresetSelected(0);
                }
            }
        });
    }


    /**
     * Must run before bindListeners, refreshViews and refreshPointState, which all use these
     * fields without null checks.
     */
    public final void findViews() {
        point1Text = rootView.findViewById(R.id.tour_point_1);
        point2Text = rootView.findViewById(R.id.tour_point_2);
        point3Text = rootView.findViewById(R.id.tour_point_3);
        startText = rootView.findViewById(R.id.tour_start);
        start360Text = rootView.findViewById(R.id.tour_start_360);
        tourLayout = rootView.findViewById(R.id.ll_tour);
        pointLayout = rootView.findViewById(R.id.ll_watch_point);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        detectTrackItem = rootView.findViewById(R.id.lsi_detect_track_switch);
        watchPointButton = rootView.findViewById(R.id.btn_watch_point);
        sensitivityItem = rootView.findViewById(R.id.lis_sensitivity);
        watchTimeItem = rootView.findViewById(R.id.lis_watch_time);
        // The 360 entry is hidden at creation, and its click handler only shows a toast.
        start360Text.setVisibility(View.GONE);

    }

    public final void setupWatchTime() {
        watchTimeSpinner = watchTimeItem.getExtraSpinner();
        // Each label pairs with a duration in seconds by position: "5" plus the seconds unit maps
        // to 5, "1" plus the minute unit maps to 60, and "30" plus the minute unit maps to 1800.
        // The chosen seconds go to presenter.onTourSelected.
        watchTimeSpinner.initDataAt(new String[]{"3" + FunSDK.TS("s"), "5" + FunSDK.TS("s"), "10" + FunSDK.TS("s"), "15" + FunSDK.TS("s"), "30" + FunSDK.TS("s"), "1" + FunSDK.TS("minute"), "3" + FunSDK.TS("minute"), "5" + FunSDK.TS("minute"), "10" + FunSDK.TS("minute"), "15" + FunSDK.TS("minute"), "30" + FunSDK.TS("minute")}, new Integer[]{3, 5, 10, 15, 30, 60, 180, 300, 600, 900, 1800}, R.layout.xm_ui_item_extraspinner_cz);
        watchTimeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
                                                           @Override
                                                           public void onItemSelected(int pos, String s, Integer value) {
                                                               presenter.onTourSelected(value);
                                                               watchTimeItem.setRightText(s);
                                                               watchTimeItem.setCollapsedWithView(true, contentView);
                                                           }
                                                       }
        );
        watchTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchTimeItem.refreshCollapseStateWithView(contentView);
            }
        });
    }

    public boolean isRenraNiaSupported() {
        AbilityManager info = AbilityManager.getInstance();
        // True if AbilityManager reports MotionHumanDection for this device and channel and the
        // user may modify config, or if FunSDK.GetPellaNia returns a positive value. A null
        // manager skips only the first test.
        return (info != null && info.isAbilitySupported(deviceSn, channel, "AlarmFunction/MotionHumanDection") && DataCenter.getInstance().hasModifyConfigPermission(deviceSn)) || FunSDK.GetPellaNia(deviceSn, "AlarmFunction/MotionHumanDection") > 0;
    }

    public void setDetectTrackImage(int value) {
        detectTrackItem.setRightImage(value);
    }

    public void setTourInfo(AbilityManager info) {
        // Forwards at once if the presenter exists and always stores the value, so onCreate can
        // replay it.
        if (presenter != null) {
            presenter.onChannelChanged(info);
        }
        pendingInfo = info;
    }

    public void setDevice(String deviceSn, int channel) {
        this.deviceSn = deviceSn;
        this.channel = channel;
        // Before onCreate only the fields are set; onCreate then passes them to the new presenter.
        if (presenter != null) {
            presenter.onPresetSet(deviceSn, channel);
        }
    }

    @Override
    public boolean isShowing() {
        // Counts as showing only when attached and not hidden, so hidden-panel state is not
        // treated as visible.
        return isAdded() && !isGone();
    }

    public void setMonitorFragment(MonitorBottomFragment fragment) {
        this.monitorFragment = fragment;
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.getInstance(activity).dismiss();
    }


    public void setTourLayoutVisible(boolean visible) {
        tourLayoutVisible = visible;
        if (tourLayout != null) {
            tourLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onError(Message msg, MsgContent ex, String message) {
        dismissLoading();
        // A result message with content is turned into text from its error code in arg1; otherwise
        // the plain message is shown. If both are null, only the loading dialog closes.
        if (msg != null && ex != null) {
            Toast.makeText(activity, ErrorManager.describeError(msg.arg1), Toast.LENGTH_LONG).show();
        } else if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTourDone() {
        // Replacing the bean with an empty one makes refreshPointState clear all three points.
        tourBean = new PTZTourBean();
        refreshPointState();
    }


    public void setPointLayoutVisible(boolean visible) {
        pointLayoutVisible = visible;
        if (pointLayout != null) {
            pointLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setWbsMonitorFragment(WbsMonitorBottomFragment fragment) {
        this.wbsMonitorFragment = fragment;
    }

    public final void showTourMenu() {
        // The menu is built once and reused. Its actions read the preset id from the menu tag,
        // which onPointLongClicked sets before each show, and both actions are refused while
        // touring.
        if (tourMenu == null) {
            tourMenu = new TourMenu(activity);
            tourMenu.setFirstItem(FunSDK.TS("reset_tour"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (touring) {
                        Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int position = (int) tourMenu.getTag();
                    // Reset sends onPtzMove and delete sends onPresetChanged, each with the preset
                    // id and the current tour id; the callbacks showPresetIndex and
                    // showPresetCount close the menu.
                    presenter.onPtzMove(position, tourBean.Id);
                }
            });

            tourMenu.setSecondItem(FunSDK.TS("delete_tour"), activity.getResources().getColor(R.color.theme_color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (touring) {
                        Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int position = (int) tourMenu.getTag();
                    presenter.onPresetChanged(position, tourBean.Id);
                }
            });

            tourMenu.setCancelItem(FunSDK.TS("cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tourMenu != null) {
                        tourMenu.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void showDetectTrack(DetectTrackBean detectTrackBean) {
        Log.d(TAG,"detectTrackBean"+detectTrackBean+"onUpdateDetectTrack开关图标设置为"+ (detectTrackBean!=null&&detectTrackBean.getEnable()==1?"开":"关"));
        // The switch, watch time and sensitivity come from the bean, and the row texts are read
        // back from the spinners. The try block absorbs failures such as the spinners still being
        // null before setupSensitivity and setupWatchTime have run.
        if (detectTrackBean != null) {
            try {
                detectTrackItem.setRightImage(detectTrackBean.getEnable());
                watchTimeSpinner.setValue(detectTrackBean.getReturnTime());
                sensitivitySpinner.setValue(detectTrackBean.getSensitivity());
                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                watchTimeItem.setRightText(watchTimeSpinner.getSelectedName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean onPointLongClicked(TextView text) {
        // Only points already in the tour open the menu, which is tagged with that point's preset
        // id; the event is consumed either way.
        if (text.isSelected()) {
            showTourMenu();
            switch (text.getId()) {
                case R.id.tour_point_1:
                    tourMenu.setTag(PRESET_POINT_IDS[0]);
                    break;
                case R.id.tour_point_2:
                    tourMenu.setTag(PRESET_POINT_IDS[1]);
                    break;
                case R.id.tour_point_3:
                    tourMenu.setTag(PRESET_POINT_IDS[2]);
                    break;
            }
            tourMenu.show();
        }
        return true;
    }

    public void showCancelButton() {
        cancelButtonVisible = true;

        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showResult(boolean show, String text) {
        LoadingDialog.getInstance(activity).setMessage(text);
        LoadingDialog.getInstance(activity).show(show);
    }

    public void onTour360Clicked(TextView text) {
        Toast.makeText(activity, "暂不支持", Toast.LENGTH_SHORT).show();
    }

    public void onStartTourClicked(TextView text) {
        // Starting needs all three points in the tour. A running 360 tour blocks it, touring
        // routes to onPtzStart, and otherwise onPtzSpeed receives the tour id.
        if (point1Text.isSelected() && point2Text.isSelected() && point3Text.isSelected()) {
            if (tour360Running) {
                Toast.makeText(activity, FunSDK.TS("stop_360tour_first"), Toast.LENGTH_SHORT).show();
            } else if (touring) {
                presenter.onPtzStart();
            } else {
                presenter.onPtzSpeed(tourBean.Id);
            }
        } else {
            Toast.makeText(activity, FunSDK.TS("TR_Please_Set_All_Point_First"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tour_point_1:
            case R.id.tour_point_2:
            case R.id.tour_point_3:
                onPointClicked(((TextView) v));
                break;
            case R.id.tour_start:
                onStartTourClicked(((TextView) v));
                break;
            case R.id.tour_start_360:
                onTour360Clicked(((TextView) v));
                break;
            case R.id.btn_watch_point:
                // The loading dialog stays up until showTourState or onError dismisses it.
                showResult(true, FunSDK.TS("Waiting2"));
                presenter.onPtzStop();
                break;
            case R.id.btn_cancel:
                // Before hiding, the current switch value is pushed to whichever bottom fragments
                // were set, and both spinners are collapsed so they reopen closed.
                if (getDetectTrackValue() != null) {
                    if (monitorFragment != null) {
                        monitorFragment.setDetectTrackSwitch(getDetectTrackValue());
                    }
                    if (wbsMonitorFragment != null) {
                        wbsMonitorFragment.setDetectTrackState(getDetectTrackValue());
                    }
                }
                FragmentTransaction trans = getFragmentManager().beginTransaction();
                trans.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
                trans.hide(this).commit();

                sensitivityItem.setCollapsedWithView(true, contentView);
                watchTimeItem.setCollapsedWithView(true, contentView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter takes the deviceSn known at this moment, then receives the stored device,
        // channel and ability info that were set before it existed.
        presenter = new TourPresenter(getActivity(), this, deviceSn);

        presenter.onPresetSet(deviceSn, channel);
        presenter.onChannelChanged(pendingInfo);
    }

    @Override
    public void onDestroy() {
        LoadingDialog.getInstance(activity).dismiss();
        // Removes the presenter's callbacks so later results cannot reach this destroyed view.
        presenter.removeAllCallback();

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the panel is shown, views are refreshed. With PTZ support, the spinners are
        // set up again and the tour is cleared and reloaded; otherwise the point row is hidden.
        // onResume repeats the same steps.
        if (!hidden && presenter != null) {
            refreshViews();

            if (presenter.isPtzSupported()) {
                setupSensitivity();
                setupWatchTime();
                presenter.clearTour();
                presenter.refresh();
            } else {
                pointLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tour_point_1:
            case R.id.tour_point_2:
            case R.id.tour_point_3:
                onPointLongClicked(((TextView) v));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter.isPtzSupported()) {
            setupSensitivity();
            setupWatchTime();
            presenter.clearTour();
            presenter.refresh();
        } else {
            pointLayout.setVisibility(View.GONE);
        }
    }

    public final void refreshPointState() {
        // All three are reset first, so a point that was removed from the list loses its mark. Ids
        // other than the three presets are ignored.
        point1Text.setSelected(false);
        point2Text.setSelected(false);
        point3Text.setSelected(false);

        if (tourBean != null && tourBean.Tour != null) {
            for (int i = 0; i < tourBean.Tour.size(); i++) {
                int id = tourBean.Tour.get(i).Id;
                if (id == PRESET_POINT_IDS[0]) {
                    point1Text.setSelected(true);
                } else if (id == PRESET_POINT_IDS[1]) {
                    point2Text.setSelected(true);
                } else if (id == PRESET_POINT_IDS[2]) {
                    point3Text.setSelected(true);
                }
            }
        }

        start360Text.setSelected(tour360Running);

        boolean isAllPointSelected = point1Text.isSelected() && point2Text.isSelected() && point3Text.isSelected();
        startText.setSelected(isAllPointSelected);
        // The label changes only when all three points are set; otherwise it keeps its previous
        // text. For example, Tour ids [252, 253, 254] with touring false show "start_tour".
        if (isAllPointSelected) {
            if (touring) {
                startText.setText(FunSDK.TS("stop_tour"));
            } else {
                startText.setText(FunSDK.TS("start_tour"));
            }
        }
    }

    @Override
    public void showTour(PTZTourBean melvoLio) {
        // A null result keeps the current bean, but the points are still redrawn from it.
        if (melvoLio != null) {
            tourBean = melvoLio;
        }
        refreshPointState();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tour, container, false);
        findViews();
        bindListeners();
        refreshViews();
        refreshPointState();
        return rootView;
    }

    @Override
    public void showPresetCount(int index) {
        // Only the first entry with this id is removed. If none matches, nothing changes and no
        // toast appears.
        int indexInList = -1;
        for (int i = 0; i < tourBean.Tour.size(); i++) {
            if (tourBean.Tour.get(i).Id == index) {
                indexInList = i;
                break;
            }
        }
        if (indexInList != -1) {
            tourBean.Tour.remove(indexInList);
            refreshPointState();

            if (tourMenu != null && tourMenu.isShowing()) {
                tourMenu.dismiss();
            }

            Toast.makeText(activity, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showPresetIndex(int index) {
        // Leaves tourBean unchanged; it only redraws the points, closes the menu and confirms the
        // reset.
        refreshPointState();

        if (tourMenu != null && tourMenu.isShowing()) {
            tourMenu.dismiss();
        }
        Toast.makeText(activity, FunSDK.TS("Reset_S"), Toast.LENGTH_LONG).show();
    }
}
