/*
 * Builds a black video tile in code: a GL surface filling it, a centred state button, three corner
 * texts, a bottom-right signal icon and a left-centred holder for extra views. setFrameInfo
 * replaces the surface and releaseSurface drops it, and the surface is always added as the first
 * child. setState decides whether the state button shows. A click on the button goes through
 * onClick to the listener together with the window's index. The text setters write straight into
 * their views, and the recording and signal setters also toggle visibility.
 */
package com.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import media.FrameInfoHolder;

/**
 * One video window: the surface the SDK draws into, the play/pause button over it, the channel
 * name, bottom-left tips, the recording time and the Wi-Fi signal icon.
 */
public class PlayVideoWnd extends RelativeLayout implements View.OnClickListener {

    /** Clicks on the window's own buttons (the play/pause button has id btn_chn_state). */
    public interface OnPlayViewClickListener {
        void onPlayViewClick(View view, int id);
    }

    /** Extra buttons a caller may hang on the window. */
    public enum ExtraButtonType {
    }

    /** What the window shows while no video plays. */
    public enum ShowMode {
        SHOW_NORAML,
        SHOW_CLOUD_ENTRANCE,
        SHOW_NO_FILE
    }

    public int index;
    /**
     * The default is 4, and setState(4) at the end of the constructor shows the state button from
     * the start.
     */
    public int state = 4;
    public Object playInfo;
    public SurfaceView surfaceView;
    public ButtonCheck stateButton;
    public TextView nameText;
    public TextView tipsText;
    public TextView recordText;
    public ImageView wifiIcon;
    public FrameLayout leftExtraLayout;
    public boolean recording;
    public int decodeType = 1;
    public OnPlayViewClickListener clickListener;
    /**
     * Holds at most one listener per button type, and setExtraButton with null removes the entry.
     */
    public Map<ExtraButtonType, View.OnClickListener> extraListeners = new HashMap<>();

    public PlayVideoWnd(Context context) {
        this(context, null);
    }

    public PlayVideoWnd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Every window starts with the plain GL surface, and setFrameInfo may swap it later.
        surfaceView = new GLSurfaceView20(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        stateButton = new ButtonCheck(context);
        // Listeners can tell this button apart by the id of the view they receive.
        stateButton.setId(R.id.btn_chn_state);
        stateButton.setOnClickListener(this);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(stateButton, center);

        nameText = newText(context, ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT);
        tipsText = newText(context, ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT);
        recordText = newText(context, ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT);
        recordText.setTextColor(Color.RED);
        recordText.setVisibility(GONE);

        wifiIcon = new ImageView(context);
        LayoutParams wifi = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wifi.addRule(ALIGN_PARENT_BOTTOM);
        wifi.addRule(ALIGN_PARENT_RIGHT);
        wifiIcon.setVisibility(GONE);
        addView(wifiIcon, wifi);

        leftExtraLayout = new FrameLayout(context);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(leftExtraLayout, left);
        // Runs last because it uses stateButton, which must exist by then.
        setState(4);
    }

    public PlayVideoWnd(Context context, int index, OnPlayViewClickListener clickListener) {
        this(context);
        this.index = index;
        this.clickListener = clickListener;
        // The index is also stored, boxed, as the view's tag.
        setTag(index);
    }

    public final TextView newText(Context context, int vertical, int horizontal) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        // Padding is in pixels, not dp, so it shrinks on denser screens.
        text.setPadding(8, 4, 8, 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(vertical);
        params.addRule(horizontal);
        addView(text, params);
        return text;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The second argument is the window's index, not the clicked view's id.
            clickListener.onPlayViewClick(v, index);
        }
    }

    /**
     * State 0 is playing; any other state (1 paused, 4 stopped, ...) shows the play button.
     */
    public void setState(int state) {
        this.state = state;
        stateButton.setVisibility(state == 0 ? GONE : VISIBLE);
        // setBtnValue gets true only for state 0, when the button is hidden, so a visible button
        // always gets false.
        stateButton.setBtnValue(state == 0);
    }

    public int getState() {
        return state;
    }

    /** Hangs a click listener on one of the window's extra buttons. */
    public void setExtraButton(ExtraButtonType buttonType, View.OnClickListener listener) {
        if (listener == null) {
            extraListeners.remove(buttonType);
        } else {
            extraListeners.put(buttonType, listener);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /** Drops the surface; the next frame info builds a new one. */
    public void releaseSurface() {
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
    }

    /** Makes sure the surface suits the frame: a VR view for dewarped pictures, a plain one otherwise. */
    public void setFrameInfo(FrameInfoHolder frameInfo) {
        // Keeps the current surface when the frame info is null or isViewCompatible accepts it.
        // With no surface at all, even a null frame info creates a plain one.
        if (surfaceView != null && (frameInfo == null || frameInfo.isViewCompatible(surfaceView))) {
            return;
        }
        releaseSurface();
        if (frameInfo != null && frameInfo.isFishEye()) {
            surfaceView = new VRSoftGLView(getContext());
        } else {
            surfaceView = new GLSurfaceView20(getContext());
        }
        // Index 0 puts the new surface back in first place, ahead of the button and texts, as in
        // the constructor.
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setChnName(String name) {
        nameText.setText(name);
    }

    public void setBottomLeftTips(String tips) {
        tipsText.setText(tips);
    }

    public void setChnTime(Calendar time) {
        if (time != null) {
            // %1$ reuses the single argument, giving the date as year-month-day and then the
            // 24-hour time. It writes tipsText, the same view as setBottomLeftTips, so the later
            // call wins.
            tipsText.setText(String.format("%1$tF %1$tT", time));
        }
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        recordText.setVisibility(recording ? VISIBLE : GONE);
        if (!recording) {
            // Stopping also clears the old time, so the next recording does not show it.
            recordText.setText("");
        }
    }

    /** Shows the recorded seconds as mm:ss, e.g. 75 gives 01:15. */
    public void setRecordingTime(int seconds) {
        // Minutes are not capped, e.g. 3725 gives 62:05.
        recordText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setWifiSignal(int res, boolean visible) {
        // A zero id keeps the previous icon, but the visibility is still applied.
        if (res != 0) {
            wifiIcon.setImageResource(res);
        }
        wifiIcon.setVisibility(visible ? VISIBLE : GONE);
    }
}
