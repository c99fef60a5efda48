package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.media.PlayVideoWnd;

import app.player.BaseVideoPlayer;
import common.PreferenceHelper;

/**
 * Floating menu over a fisheye player: a 360-degree lens gets mount buttons (wall 0, ceiling 1)
 * and its display modes, a 180-degree lens its shapes; a hint asks to pick the mount until the
 * video is touched. Built in code; every button drives the player it was made for.
 */
public class SwitchFishEyeView extends LinearLayout implements View.OnClickListener {
    public static final int[] FISH_SHAPES = {0, 5, 1, 2, 3, 7, 6, 8, 9};
    public static final int[] SHAPES_180 = {0, 5, 3, 7, 10};
    public static final int MENU_NONE = 0;
    public static final int MENU_FISH = 1;
    public static final int MENU_180 = 2;

    public BaseVideoPlayer<?> player;
    public TextView installHint;
    public LinearLayout installPanel;
    public LinearLayout fishPanel;
    public LinearLayout panel180;
    public String devId;
    public int chnId;
    /** False when the device's channel has no fisheye lens: the view then stays hidden. */
    public boolean fishShow = true;
    public int menu = MENU_NONE;
    public PlayVideoWnd.ShowMode showMode = PlayVideoWnd.ShowMode.SHOW_NORAML;

    public SwitchFishEyeView(Context context, BaseVideoPlayer<?> player) {
        super(context);
        this.player = player;
        setOrientation(VERTICAL);

        installHint = new TextView(context);
        installHint.setTextColor(Color.WHITE);
        installHint.setBackgroundColor(0x99000000);
        installHint.setPadding(dp(8), dp(4), dp(8), dp(4));
        installHint.setText("Ceiling / Wall");
        installHint.setVisibility(GONE);
        addView(installHint);

        installPanel = newRow(context);
        installPanel.addView(newButton(context, "Wall", 0, 'm'));
        installPanel.addView(newButton(context, "Ceiling", 1, 'm'));

        fishPanel = newRow(context);
        for (int shape : FISH_SHAPES) {
            fishPanel.addView(newButton(context, String.valueOf(shape), shape, 'f'));
        }

        panel180 = newRow(context);
        for (int shape : SHAPES_180) {
            panel180.addView(newButton(context, String.valueOf(shape), shape, 's'));
        }
        setVisibility(GONE);
    }

    public final int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public final LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setVisibility(GONE);
        addView(row);
        return row;
    }

    /** kind: 'm' a mount, 'f' a 360-degree mode, 's' a 180-degree shape. */
    public final TextView newButton(Context context, String label, int value, char kind) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(8), dp(6), dp(8), dp(6));
        button.setTag(new int[]{kind, value});
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        int[] tag = (int[]) v.getTag();
        if (tag[0] == 'm') {
            // A new mount starts over at shape 0, which every mount has.
            player.setCameraMount(tag[1]);
            player.setShape(0);
            select(installPanel, v);
            select(fishPanel, fishPanel.getChildAt(0));
            hideInstallHint();
        } else {
            player.setShape(tag[1]);
            select(tag[0] == 'f' ? fishPanel : panel180, v);
        }
    }

    public final void select(LinearLayout row, View chosen) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            child.setSelected(child == chosen);
            child.setBackgroundColor(child == chosen ? 0x99FF8800 : 0x66000000);
        }
    }

    public final void selectShape(LinearLayout row) {
        int shape = player.getVRSoftShapeType();
        View chosen = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((int[]) row.getChildAt(i).getTag())[1] == shape) {
                chosen = row.getChildAt(i);
            }
        }
        select(row, chosen);
    }

    public BaseVideoPlayer<?> getPlayer() {
        return player;
    }

    /**
     * Remembers the device and channel now shown; the menu only appears for a channel that the
     * player has found to have a 360 or 180-degree lens.
     */
    public void setFishShow(String devId, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
        PreferenceHelper prefs = PreferenceHelper.getInstance(getContext());
        fishShow = prefs.getBoolean("is_fish_sw_360" + devId + chnId, false)
                || prefs.getBoolean("is_fish_sw_180" + devId + chnId, false);
        if (!fishShow) {
            hideFishInstallPanel();
            hideFish180Panel();
        }
    }

    public void showFishMenu() {
        menu = MENU_FISH;
        panel180.setVisibility(GONE);
        installPanel.setVisibility(VISIBLE);
        fishPanel.setVisibility(VISIBLE);
        installHint.setVisibility(VISIBLE);
        selectShape(fishPanel);
        setVisibility(VISIBLE);
    }

    public void show180Menu() {
        menu = MENU_180;
        installPanel.setVisibility(GONE);
        fishPanel.setVisibility(GONE);
        installHint.setVisibility(GONE);
        panel180.setVisibility(VISIBLE);
        selectShape(panel180);
        setVisibility(VISIBLE);
    }

    public void hideFishInstallPanel() {
        installPanel.setVisibility(GONE);
        fishPanel.setVisibility(GONE);
        installHint.setVisibility(GONE);
        if (menu == MENU_FISH) {
            menu = MENU_NONE;
            setVisibility(GONE);
        }
    }

    public void hideFish180Panel() {
        panel180.setVisibility(GONE);
        if (menu == MENU_180) {
            menu = MENU_NONE;
            setVisibility(GONE);
        }
    }

    public void hideInstallHint() {
        installHint.setVisibility(GONE);
    }

    // The monitor screen's names for the same menus: a fisheye (360-degree) lens and a wide
    // (180-degree) panorama lens.
    public void switchToFishEye() {
        showFishMenu();
    }

    public void switchToPanorama() {
        show180Menu();
    }

    public void expandFishEye(int fishEyeType) {
        showFishMenu();
    }

    public void expandPanorama() {
        show180Menu();
    }

    public boolean isExpanded() {
        return menu != MENU_NONE && getVisibility() == VISIBLE;
    }

    public void hideSwitchMenu() {
        hideFishInstallPanel();
        hideFish180Panel();
    }

    /** Back to the plain picture: shape 0 and no menu. */
    public void resetView() {
        hideSwitchMenu();
        menu = MENU_NONE;
        setVisibility(GONE);
        player.setShape(0);
    }

    /** A tap on the video shows or hides the open menu. */
    public void toggleMenu() {
        if (menu != MENU_NONE) {
            setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    /**
     * What a tap on the video window does while it shows no video: with the cloud entrance shown
     * it runs the listener, otherwise the window takes no click.
     */
    public void setPlayerClickListener(PlayVideoWnd.ShowMode showMode, View.OnClickListener listener) {
        this.showMode = showMode;
        PlayVideoWnd wnd = player.getWndCtrl() != null ? player.getWndCtrl().current() : null;
        if (wnd != null) {
            if (showMode == PlayVideoWnd.ShowMode.SHOW_CLOUD_ENTRANCE) {
                wnd.setOnClickListener(listener);
            } else {
                wnd.setOnClickListener(null);
                wnd.setClickable(false);
            }
        }
    }
}
