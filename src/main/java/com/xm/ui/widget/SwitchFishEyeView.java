/*
 * Builds an overlay for choosing how a VRSoftGLView projects fisheye video: a 180-degree shape
 * panel and a fisheye menu with wall or ceiling mount buttons and shape buttons. Icon clicks reach
 * onClick, which shows or hides a panel and marks the buttons that match the player's current
 * shape and mount. ButtonCheck callbacks reach onButtonCheck, which clears a button group and
 * writes the chosen shape or mount to the player. installMode and twoCameras, through
 * updateTaggedVisibility and the static tag lists, decide which shape buttons under fishSubMenu
 * stay visible. Whether a menu starts expanded depends on an app meta-data flag and the time since
 * the first check.
 */
package com.xm.ui.widget;

import com.ui.controls.ButtonCheck;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xmgl.vrsoft.VRSoftGLView;

import java.util.ArrayList;

import res.Id;
import res.Layout;

public class SwitchFishEyeView extends LinearLayout implements
        ButtonCheck.ButtonCheckListener, View.OnClickListener, VRSoftGLView.PlayerStateListener {
    /**
     * Set only by the two-argument constructor. setFish180Mode is the only method here that skips
     * its player call when this is null.
     */
    public VRSoftGLView player;

    public View rootView;
    public Context context;

    /*
     * 180度模式设置界面
     */
    public LinearLayout fish180Group;
    public LinearLayout fish180Container;
    public LinearLayout fish180Panel;//180度模式按钮面板
    public ImageView fish180OpenIcon;//打开180按钮
    public ImageView fish180CloseIcon;//关闭180按钮
    /* 180度模式选择按钮 */
    public ButtonCheck btn180Shape0;
    public ButtonCheck btn180Shape5;
    public ButtonCheck btn180Shape3;
    public ButtonCheck btn180Shape7;
    public ButtonCheck btn180Shape10;

    /**
     * 鱼眼菜单
     */
    public LinearLayout fishMenu;
    public RelativeLayout fishPanel;
    public ImageView fishOpenIcon;//打开鱼眼按钮
    public ImageView fishCloseIcon;//关闭鱼眼按钮
    public ButtonCheck btnInstallCeiling;//鱼眼安装在吸顶位置
    public ButtonCheck btnInstallWall;//鱼眼安装在壁装位置
    public ButtonCheck btnMode0;
    public ButtonCheck btnMode5;
    public ButtonCheck btnMode1;
    public ButtonCheck btnMode2;
    public ButtonCheck btnMode3;
    public ButtonCheck btnMode7;
    public ButtonCheck btnMode6;
    public ButtonCheck btnMode8;
    public ButtonCheck btnMode9;
    public LinearLayout fishSubMenu;
    public ButtonCheck btnMode2Extra;//模式2

    /**
     * Stamped by the first shouldExpandOnOpen call that gets past the meta-data check; later calls
     * expand only within one second of this stamp.
     */
    public long lastOpenTime = SystemClock.uptimeMillis();
    /**
     * Set to true by updateFishMenu and updateFish180Menu after they apply visibility.
     */
    public boolean visibilityPending = false;
    /**
     * Stays true until shouldExpandOnOpen first gets past the meta-data flag check.
     */
    public boolean firstOpen = true;

    /**
     * The last mount applied to the shape buttons: -1 before any, 0 for wall, 1 for ceiling. While
     * it is neither 0 nor 1, setVisible hides every tagged view it is given.
     */
    public int installMode = -1;
    /**
     * When true under ceiling mount, setVisible uses the panorama tag list and setFishInstallSel
     * hides both install buttons. Opening the fish menu also forces the player to mount 1.
     */
    public boolean twoCameras = false;
    public boolean fish180Enabled = false;

    public VRSoftGLView getPlayer() {
        return player;
    }

    // 安装方式 0 时显示的模式按钮 tag
    public static final ArrayList<Integer> MODE0_TAGS = new ArrayList(7);

    static {
        // These values are compared with Integer.parseInt of a view's String tag, so the entry 9
        // matches a view tagged "9".
        MODE0_TAGS.add(0);
        MODE0_TAGS.add(8);
        MODE0_TAGS.add(9);
        MODE0_TAGS.add(2);
        MODE0_TAGS.add(3);
        MODE0_TAGS.add(7);
        MODE0_TAGS.add(6);
    }

    // 安装方式 1 时显示的模式按钮 tag
    public static final ArrayList<Integer> MODE1_TAGS = new ArrayList(2);

    static {
        MODE1_TAGS.add(0);
        MODE1_TAGS.add(5);
        MODE1_TAGS.add(8);
        MODE1_TAGS.add(2);
        MODE1_TAGS.add(6);
    }

    // 安装方式 1 且 twoCameras 时显示的模式按钮 tag
    public static final ArrayList<Integer> MODE1_PANORAMA_TAGS = new ArrayList(5);

    static {
        MODE1_PANORAMA_TAGS.add(0);
        MODE1_PANORAMA_TAGS.add(5);
        MODE1_PANORAMA_TAGS.add(8);
        MODE1_PANORAMA_TAGS.add(2);
        MODE1_PANORAMA_TAGS.add(6);
    }

    public ScaleAnimation showAnimation;
    public ScaleAnimation hideAnimation;

    /**
     * Leaves the player and every view field null, so none of the other methods here can run on an
     * instance built this way.
     */
    public SwitchFishEyeView(Context context) {
        super(context);
    }

    public SwitchFishEyeView(Context context, VRSoftGLView player) {
        super(context);
        this.player = player;
        this.context = context;
        // The layout is inflated with no parent, so its root's own layout parameters are dropped;
        // addView below gives it this LinearLayout's defaults.
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(Layout.switchFishEyeView, null);
        fish180Group = (LinearLayout) rootView.findViewById(Id.fish180Group);
        fish180Container = (LinearLayout) rootView.findViewById(Id.fish180Container);
        fish180Panel = (LinearLayout) rootView.findViewById(Id.fish180Panel);
        fish180OpenIcon = (ImageView) rootView.findViewById(Id.fish180Open);
        fish180CloseIcon = (ImageView) rootView.findViewById(Id.fish180Close);

        btn180Shape0 = (ButtonCheck) rootView.findViewById(Id.fish180Shape0);
        btn180Shape5 = (ButtonCheck) rootView.findViewById(Id.fish180Shape5);
        btn180Shape3 = (ButtonCheck) rootView.findViewById(Id.fish180Shape3);
        btn180Shape7 = (ButtonCheck) rootView.findViewById(Id.fish180Shape7);
        btn180Shape10 = (ButtonCheck) rootView.findViewById(Id.fish180Shape10);

        // The open and close icons are handled in onClick, while all ButtonCheck buttons below are
        // handled in onButtonCheck.
        fish180OpenIcon.setOnClickListener(this);
        fish180CloseIcon.setOnClickListener(this);

        btn180Shape0.setOnButtonClick(this);
        btn180Shape5.setOnButtonClick(this);
        btn180Shape3.setOnButtonClick(this);
        btn180Shape7.setOnButtonClick(this);
        btn180Shape10.setOnButtonClick(this);

        fishMenu = (LinearLayout) rootView.findViewById(Id.fishMenu);
        fishPanel = (RelativeLayout) fishMenu.findViewById(Id.fishPanel);
        fishOpenIcon = (ImageView) fishMenu.findViewById(Id.fishOpen);
        fishCloseIcon = (ImageView) fishMenu.findViewById(Id.fishClose);
        btnInstallCeiling = (ButtonCheck) fishMenu.findViewById(Id.installCeiling);
        btnInstallWall = (ButtonCheck) fishMenu.findViewById(Id.installWall);
        btnMode0 = (ButtonCheck) fishMenu.findViewById(Id.fishMode0);
        btnMode5 = (ButtonCheck) fishMenu.findViewById(Id.fishMode5);
        btnMode1 = (ButtonCheck) fishMenu.findViewById(Id.fishMode1);
        btnMode2 = (ButtonCheck) fishMenu.findViewById(Id.fishMode2);
        btnMode3 = (ButtonCheck) fishMenu.findViewById(Id.fishMode3);
        btnMode7 = (ButtonCheck) fishMenu.findViewById(Id.fishMode7);
        btnMode6 = (ButtonCheck) fishMenu.findViewById(Id.fishMode6);
        btnMode8 = (ButtonCheck) fishMenu.findViewById(Id.fishMode8);
        btnMode9 = (ButtonCheck) fishMenu.findViewById(Id.fishMode9);
        fishSubMenu = (LinearLayout) fishMenu.findViewById(Id.fishSubMenu);
        btnMode2Extra = (ButtonCheck) fishMenu.findViewById(Id.fishMode2Extra);

        fishOpenIcon.setOnClickListener(this);
        fishCloseIcon.setOnClickListener(this);
        /* 安装方式按钮 setOnButtonClick */
        btnInstallCeiling.setOnButtonClick(this);
        btnInstallWall.setOnButtonClick(this);
        /* 模式按钮 setOnButtonClick */
        btnMode0.setOnButtonClick(this);
        btnMode5.setOnButtonClick(this);
        btnMode1.setOnButtonClick(this);
        btnMode2.setOnButtonClick(this);
        btnMode3.setOnButtonClick(this);
        btnMode7.setOnButtonClick(this);
        btnMode6.setOnButtonClick(this);
        btnMode9.setOnButtonClick(this);
        btnMode8.setOnButtonClick(this);
        btnMode2Extra.setOnButtonClick(this);

        addView(rootView);
        // Arguments are fromX, toX, fromY, toY, so only the width animates, from 0 to full or
        // back, about the default left-edge pivot, over 120 ms.
        showAnimation = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f);
        hideAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 1.0f);
        showAnimation.setDuration(120);
        hideAnimation.setDuration(120);
    }

    /**
     * Both groups are cleared first because setFishModeSel and setFishInstallSel only ever set one
     * button to 1. The mount step also re-filters shape buttons if the mount changed, and
     * updateFishMenu then decides expanded or collapsed.
     */
    public void syncFishSelection() {
        // 模式
        setFishModeButtonsValue(0);
        setFishModeSel(player.getShape());
        // 安装方式
        setInstallButtonsValue(0);
        setFishInstallSel(player.getCameraMount());
        updateFishMenu();
    }

    /**
     * Shows v only when its numeric tag is in the list for the current installMode, and hides it
     * with GONE otherwise. For example, with installMode 0, tag "5" is not in MODE0_TAGS, so the
     * view becomes GONE; with installMode 1 it is in MODE1_TAGS and becomes VISIBLE. With
     * installMode -1, flag stays 0 and v is hidden. The tag must be a String holding an integer or
     * the cast or parse throws.
     */
    private void setVisible(View v) {
        int flag = 0;
        if (installMode == 1) {
            if (twoCameras) {
                for (int tag : MODE1_PANORAMA_TAGS) {
                    if (Integer.parseInt((String) v.getTag()) == tag) {
                        flag = 1;
                        break;
                    } else {
                        flag = 0;
                    }
                }
            } else {
                for (int tag : MODE1_TAGS) {
                    if (Integer.parseInt((String) v.getTag()) == tag) {
                        flag = 1;
                        break;
                    } else {
                        flag = 0;
                    }
                }
            }
        } else if (installMode == 0) {
            for (int tag : MODE0_TAGS) {
                if (Integer.parseInt((String) v.getTag()) == tag) {
                    flag = 1;
                    break;
                } else {
                    flag = 0;
                }
            }
        }
        if (flag == 1) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Marks only the one 180 button matching shape; a shape with no button here, such as 1, marks
     * nothing. Callers clear the group first with setFish180ButtonsValue(0).
     */
    public void setFish180ModeSel(int shape) {
        switch (shape) {
            case 0:
                btn180Shape0.setBtnValue(1);
                break;
            case 10:
                btn180Shape10.setBtnValue(1);
                break;
            case 5:
                btn180Shape5.setBtnValue(1);
                break;
            case 7:
                btn180Shape7.setBtnValue(1);
                break;
            case 3:
                btn180Shape3.setBtnValue(1);
                break;
        }
    }

    /**
     * Shape 2 marks both btnMode2 and btnMode2Extra, since both buttons set shape 2. A shape with
     * no button, such as 10, leaves nothing marked after the caller's clear.
     */
    public void setFishModeSel(int shape) {
        switch (shape) {
            case 0:
                btnMode0.setBtnValue(1);
                break;
            case 8:
                btnMode8.setBtnValue(1);
                break;
            case 9:
                btnMode9.setBtnValue(1);
                break;
            case 2:
                btnMode2.setBtnValue(1);
                btnMode2Extra.setBtnValue(1);
                break;
            case 3:
                btnMode3.setBtnValue(1);
                break;
            case 6:
                btnMode6.setBtnValue(1);
                break;
            case 1:
                btnMode1.setBtnValue(1);
                break;
            case 5:
                btnMode5.setBtnValue(1);
                break;
            case 7:
                btnMode7.setBtnValue(1);
                break;
        }
    }

    /**
     * Mount 0 marks the wall button and mount 1 the ceiling button; any other value changes
     * nothing. Shape buttons are re-filtered only when the mount differs from installMode, so a
     * repeated call with the same mount keeps the current visibility.
     */
    public void setFishInstallSel(int camMount) {
        switch (camMount) {
            case 0:
                btnInstallWall.setBtnValue(1);
                rootView.findViewById(Id.fishInstallView).setVisibility(View.VISIBLE);
                if (installMode != 0) {
                    installMode = 0;
                    updateTaggedVisibility(fishSubMenu);
                    // This runs after the tag pass, so GONE is btnMode2Extra's final state under
                    // wall mount.
                    btnMode2Extra.setVisibility(View.GONE);
                }
                break;
            case 1:
                btnInstallCeiling.setBtnValue(1);
                rootView.findViewById(Id.fishInstallView).setVisibility(View.VISIBLE);
                if (installMode != 1) {
                    installMode = 1;
                    updateTaggedVisibility(fishSubMenu);
                    // With two cameras, the install choice disappears and btnMode2 is hidden.
                    // Otherwise both install buttons are shown again and btnMode2Extra is hidden.
                    if (twoCameras) {
                        btnInstallWall.setVisibility(View.GONE);
                        btnMode2.setVisibility(View.GONE);
                        btnInstallCeiling.setVisibility(View.GONE);
                    } else {
                        btnInstallWall.setVisibility(View.VISIBLE);
                        btnMode2Extra.setVisibility(View.GONE);
                        btnInstallCeiling.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /*
     * 设置180菜单所有按钮的选中状态 @param active 0:不选中，1选中
     */
    public void setFish180ButtonsValue(int active) {
        btn180Shape0.setBtnValue(active);
        btn180Shape5.setBtnValue(active);
        btn180Shape3.setBtnValue(active);
        btn180Shape7.setBtnValue(active);
        btn180Shape10.setBtnValue(active);
    }

    public void setInstallButtonsValue(int active) {
        btnInstallCeiling.setBtnValue(active);
        btnInstallWall.setBtnValue(active);
    }

    /**
     * Includes btnMode2Extra, so clearing the group clears both buttons that stand for shape 2.
     */
    public void setFishModeButtonsValue(int active) {
        btnMode0.setBtnValue(active);
        btnMode5.setBtnValue(active);
        btnMode1.setBtnValue(active);
        btnMode2.setBtnValue(active);
        btnMode3.setBtnValue(active);
        btnMode7.setBtnValue(active);
        btnMode6.setBtnValue(active);
        btnMode9.setBtnValue(active);
        btnMode8.setBtnValue(active);
        btnMode2Extra.setBtnValue(active);
    }

    /**
     * @param isOnly true 时切换到形状 5 并隐藏 fish180Group，false 时显示 fish180Group
     */
    public void setFish180Mode(boolean isOnly) {
        fish180Enabled = isOnly;
        setFish180ButtonsValue(0);
        // When true, the player is forced to shape 5, its button is marked and the whole 180 group
        // is hidden. When false, the group is shown and the player's shape is kept, with no 180
        // button marked until the panel is opened.
        if (isOnly) {
            if (player != null) {
                player.setShape(5);
            }
            setFish180ModeSel(5);
            fish180Group.setVisibility(View.GONE);
        } else {
            fish180Group.setVisibility(View.VISIBLE);
        }
        updateFish180Menu();
    }

    /**
     * 判断是否要展开对应菜单
     */
    public boolean shouldExpandOnOpen() {
        boolean openOnOpen;
        try {
            // Returns false at once when the EXPAND_FISHEYE_MENU_WHENOPEN meta-data entry is
            // missing or false. If the package lookup throws, the flag check is skipped and the
            // timing rule below decides.
            ApplicationInfo pi = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            openOnOpen = pi.metaData != null && pi.metaData.getBoolean("EXPAND_FISHEYE_MENU_WHENOPEN");
            if (!openOnOpen) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first call past the flag returns true and stamps lastOpenTime. Later calls return
        // true only within 1000 ms of that stamp: stamp 5000 with now 5800 gives true, and now
        // 6000 gives false. Both setFishVisible and setFish180Visible call this, so both menus
        // expand when updated within that second.
        if (firstOpen) {
            firstOpen = false;
            lastOpenTime = SystemClock.uptimeMillis();
            return true;
        } else {
            long currentTime = SystemClock.uptimeMillis();
            return (lastOpenTime + 1000) > currentTime;
        }
    }

    /**
     * 更新180菜单显示与隐藏
     */
    public void updateFish180Menu() {
        setFish180Visible();
        visibilityPending = true;
    }

    /**
     * 更新鱼眼菜单显示与隐藏
     */
    public void updateFishMenu() {
        setFishVisible();
        visibilityPending = true;
    }

    /**
     * Closes at most one panel per call and prefers the fish panel. The fish panel goes INVISIBLE,
     * keeping its space, and plays hideAnimation; the 180 panel goes GONE with no animation.
     */
    public void collapseMenu() {
        if (fishPanel.getVisibility() == View.VISIBLE) {
            fishPanel.setVisibility(View.INVISIBLE);
            fishCloseIcon.setVisibility(View.GONE);
            fishOpenIcon.setVisibility(View.VISIBLE);
            fishPanel.startAnimation(hideAnimation);
        } else if (fish180Panel.getVisibility() == View.VISIBLE) {
            fish180Panel.setVisibility(View.GONE);
            fish180OpenIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views with any other id fall through every branch and nothing happens.
        int vid = v.getId();
        if (vid == Id.fishOpen) {
            //点击展开鱼眼菜单
            fishOpenIcon.setVisibility(View.GONE);
            fishCloseIcon.setVisibility(View.VISIBLE);
            fishPanel.setVisibility(View.VISIBLE);
            //set buttons value image
            setFishModeButtonsValue(0);
            // With two cameras, the mount is forced to ceiling before it is read back, so
            // setFishInstallSel sees 1 in that case.
            if (twoCameras) {
                player.setCameraMount(1);
            }
            setFishModeSel(player.getShape());
            setInstallButtonsValue(0);
            setFishInstallSel(player.getCameraMount());
            fishPanel.startAnimation(showAnimation);
        } else if (vid == Id.fishClose) {
            //点击收起鱼眼菜单
            fishOpenIcon.setVisibility(View.VISIBLE);
            fishCloseIcon.setVisibility(View.GONE);
            fishPanel.setVisibility(View.INVISIBLE);
            fishPanel.startAnimation(hideAnimation);
        } else if (vid == Id.fish180Open) {
            //展开180视图菜单
            fish180Panel.setVisibility(View.VISIBLE);
            fish180OpenIcon.setVisibility(View.GONE);
            //set buttons value image
            setFish180ButtonsValue(0);
            // As with the fish menu, the 180 buttons are cleared and then re-marked from the
            // player's current shape.
            setFish180ModeSel(player.getShape());
        } else if (vid == Id.fish180Close) {
            //收起180视图菜单
            fish180Panel.setVisibility(View.GONE);
            fish180OpenIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(int state, int what) {
        // Any state change, whatever state and what are, closes the 180 panel back to its open
        // icon; the fish menu is left as it is.
        fish180Panel.setVisibility(GONE);
        fish180OpenIcon.setVisibility(VISIBLE);
    }

    @Override
    public boolean onButtonCheck(ButtonCheck buttonCheck, boolean isChecked) {
        // Each branch clears its own group to 0 and writes the new value to the player. The method
        // returns true for every id handled here and false for any other button. Shape branches do
        // not set the pressed button's value themselves.
        int btnId = buttonCheck.getId();
        //方式选择:模式0
        if (btnId == Id.fish180Shape0) {
            setFish180ButtonsValue(0);
            player.setShape(0);
            return true;
        }
        //方式选择:模式5
        if (btnId == Id.fish180Shape5) {
            setFish180ButtonsValue(0);
            player.setShape(5);
            return true;
        }
        //方式选择:模式3
        if (btnId == Id.fish180Shape3) {
            setFish180ButtonsValue(0);
            player.setShape(3);
            return true;
        }
        //方式选择:模式7
        if (btnId == Id.fish180Shape7) {
            setFish180ButtonsValue(0);
            player.setShape(7);
            return true;
        }
        //方式选择:模式10
        if (btnId == Id.fish180Shape10) {
            setFish180ButtonsValue(0);
            player.setShape(10);
            return true;
        }
        //安装方式:吸顶安装 mode:1
        if (btnId == Id.installCeiling) {
            // A mount switch clears both the mount and shape groups, resets the player to shape 0
            // and marks btnMode0, so the shape restarts at 0 after every mount change.
            setInstallButtonsValue(0);
            setFishModeButtonsValue(0);
            player.setCameraMount(1);
            player.setShape(0);
            btnMode0.setBtnValue(1);
            if (installMode != 1) {
                installMode = 1;
                updateTaggedVisibility(fishSubMenu);
                // Unlike the ceiling case in setFishInstallSel, this hides btnMode2 whatever
                // twoCameras is and leaves the install buttons' visibility alone.
                btnMode2.setVisibility(View.GONE);
            }
            return true;
        }
        //安装方式:向墙安装  mode:0
        if (btnId == Id.installWall) {
            setInstallButtonsValue(0);
            setFishModeButtonsValue(0);
            player.setCameraMount(0);
            player.setShape(0);
            btnMode0.setBtnValue(1);
            if (installMode != 0) {
                installMode = 0;
                updateTaggedVisibility(fishSubMenu);
                btnMode2Extra.setVisibility(View.GONE);
            }
            return true;
        }
        // 模式选择
        //方式选择:模式0
        if (btnId == Id.fishMode0) {
            setFishModeButtonsValue(0);
            player.setShape(0);
            return true;
        }
        //方式选择:模式5
        if (btnId == Id.fishMode5) {
            setFishModeButtonsValue(0);
            player.setShape(5);
            return true;
        }
        //方式选择:模式1
        if (btnId == Id.fishMode1) {
            setFishModeButtonsValue(0);
            player.setShape(1);
            return true;
        }
        //方式选择:模式2
        if (btnId == Id.fishMode2) {
            setFishModeButtonsValue(0);
            player.setShape(2);
            return true;
        }
        //方式选择:模式3
        if (btnId == Id.fishMode3) {
            setFishModeButtonsValue(0);
            player.setShape(3);
            return true;
        }
        //方式选择:模式7
        if (btnId == Id.fishMode7) {
            setFishModeButtonsValue(0);
            player.setShape(7);
            return true;
        }
        //方式选择:模式6
        if (btnId == Id.fishMode6) {
            setFishModeButtonsValue(0);
            player.setShape(6);
            return true;
        }
        //方式选择:模式8
        if (btnId == Id.fishMode8) {
            setFishModeButtonsValue(0);
            player.setShape(8);
            return true;
        }
        //方式选择:模式9
        if (btnId == Id.fishMode9) {
            setFishModeButtonsValue(0);
            player.setShape(9);
            return true;
        }
        //方式选择:模式2
        if (btnId == Id.fishMode2Extra) {
            setFishModeButtonsValue(0);
            player.setShape(2);
            return true;
        }
        return false;
    }

    /**
     * fish180Container is made visible in both branches, and only the panel and the open icon
     * swap. Calling this uses up part of the shouldExpandOnOpen timing window.
     */
    public void setFish180Visible() {
        boolean open = shouldExpandOnOpen();
        if (open) {
            fish180Panel.setVisibility(VISIBLE);
            fish180Container.setVisibility(VISIBLE);
            fish180OpenIcon.setVisibility(GONE);
        } else {
            fish180Panel.setVisibility(GONE);
            fish180Container.setVisibility(VISIBLE);
            fish180OpenIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * The collapsed state uses INVISIBLE for fishPanel, as onClick's close path does, so it keeps
     * its space. No animation is played here.
     */
    public void setFishVisible() {
        boolean open = shouldExpandOnOpen();
        if (open) {//展开鱼眼设置
            fishOpenIcon.setVisibility(View.GONE);
            fishCloseIcon.setVisibility(View.VISIBLE);
            fishPanel.setVisibility(View.VISIBLE);
            fishMenu.setVisibility(View.VISIBLE);
            rootView.findViewById(Id.fishInstallView).setVisibility(View.VISIBLE);
        } else {//收起鱼眼设置
            fishMenu.setVisibility(View.VISIBLE);
            fishOpenIcon.setVisibility(View.VISIBLE);
            fishCloseIcon.setVisibility(View.GONE);
            rootView.findViewById(Id.fishInstallView).setVisibility(View.VISIBLE);
            fishPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Walks vg recursively. A child group without a tag is descended into, and any child with a
     * tag goes to setVisible as a single unit. An untagged leaf is left unchanged, and a null vg
     * does nothing. For example, a tagged LinearLayout wrapping a button is shown or hidden as a
     * whole and its children are not visited.
     */
    public final void updateTaggedVisibility(ViewGroup vg) {
        if (vg == null) {
            return;
        }
        for (int i = 0, c = vg.getChildCount(); i < c; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                if (v.getTag() == null) {
                    updateTaggedVisibility((ViewGroup) v);
                } else {
                    setVisible(v);
                }
            } else {
                if (v.getTag() != null) {
                    setVisible(v);
                }
            }
        }
    }
}
