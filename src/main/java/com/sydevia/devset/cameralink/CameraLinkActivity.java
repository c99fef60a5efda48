/*
 * Lets the user pick a point on a live camera picture and sends it to the device as an
 * OPGunBallPtzLocateAdjust offset. A MonitorPlayer plays the stream in playLayoutA and passes each
 * raw YUV frame to a VRSoftGLView placed in playLayoutB. Touching the GL view moves a selection
 * marker and shows a pop-up with an enlarged crop of the picture under the finger. Holding the
 * finger near an edge of the view drives PTZ moves. Tapping the title bar's right text turns the
 * marker centre into offsets and sends them with DevCmdGeneral; OnFunSDKResult reports the reply
 * and closes the screen on success. touchX, touchY, ptzDirection and touchIdle are shared by the
 * touch listener, the crop code and the PTZ code.
 */
package com.sydevia.devset.cameralink;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import app.monitor.player.MonitorPlayer;

import app.player.BaseVideoPlayer;

import app.util.DeviceFeatures;

import alarm.push.PtzControlManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.widget.AlarmIntervalPresenter;

import common.DeviceUtils;

import common.PreferenceHelper;

import com.bumptech.glide.Glide;

import listener.MessageListener;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CameraLinkActivity extends BaseActivity {

    public XTitleBar titleBar;
    public ScrollView scrollView;
    public RelativeLayout playLayoutA;
    public RelativeLayout playLayoutB;
    public RelativeLayout popLayout;
    public TextView resetText;
    public ImageView popImage;
    public ImageView selectPointImage;
    public MonitorPlayer player;
    /**
     * Starts as a dp value and is converted to pixels once in initViews(). It is the side of the
     * cropped square, and half of it is the width of the edge band that triggers PTZ moves.
     */
    public int cursorSize = 60;
    /**
     * False while a finger is down on the GL view; the scroll view's listener reads it to block
     * scrolling during a drag.
     */
    public boolean touchIdle = true;
    /**
     * -1 means no PTZ move is running; otherwise it holds the direction last sent by the start
     * call.
     */
    public int ptzDirection = -1;
    public float touchX;
    public float touchY;
    public VRSoftGLView glView;
    /**
     * Title bar height plus status bar height, measured on each press and used while placing the
     * pop-up.
     */
    public int titleOffset;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only replies with msg.what 5131 are handled, and of those only the reply to the
        // locate-adjust command.
        if (msg.what == 5131) {
            // Hides the progress indicator that onRightClick shows before sending, for every 5131
            // reply.
            getHelper().hide();
            if ("OPGunBallPtzLocateAdjust".equals(msgContent.str)) {
                // A negative arg1 is an error code and goes to ErrorManager; the screen then stays
                // open so the user can retry.
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        return 0;
    }

    @Override
    public void onPageEvent(int event) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_link);
        initViews();
        // Must come after initViews(), because the player renders into playLayoutA, which
        // initViews() looks up.
        player = new MonitorPlayer(CameraLinkActivity.this, 1, playLayoutA);
        player.setStreamType(0, 0);
        player.setChannel(DataCenter.getInstance().getLoginState());
        player.setFrameDispatchEnabled(true);
        player.setRecordingFlag(true);
        player.setMsgListener(new MessageListener() {

            @Override
            public void onMessage(MsgContent msgContent) {
                player.setVRSoftShape(24);
                player.setTwoLensesDrawMode(2);
                // Values come from the current play info. For a 1920x1080 stream the call gets
                // 960, 540, 960, 1920, 540.
                glView.setParams(
                        player.getPlayInfo().width / 2,
                        player.getPlayInfo().height / 2,
                        player.getPlayInfo().width / 2,
                        player.getPlayInfo().width,
                        player.getPlayInfo().height / 2);
            }
        });
        player.setDataListener(new BaseVideoPlayer.RawDataListener() {
            @Override
            public void onRawData(byte[] data, int pixelFormat, int offset) {
                // The glView field is read on each call, so frames go to the view created just
                // below.
                glView.setNewYUV(data, pixelFormat, offset);
            }
        });
        glView = new VRSoftGLView(this);
        glView.setType(24);
        glView.setTwoLensesDrawMode(3);
        // Index 0 puts the GL view behind the layout's other children, so views added in the
        // layout file are drawn over it.
        playLayoutB.addView(glView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Measured on each press, then reused by every move event of the same
                        // gesture.
                        titleOffset = titleBar.getHeight() + DeviceUtils.getStatusBarHeight(CameraLinkActivity.this);
                        popLayout.setVisibility(View.VISIBLE);
                    }
                    // falls through to the move handling
                    case MotionEvent.ACTION_MOVE: {
                        resetText.setVisibility(View.VISIBLE);
                        touchIdle = false;
                        // The PTZ direction is chosen from the raw point, before the clamping
                        // below.
                        updatePtzDirection(x, y);
                        // Clamps the point so a cursor-sized square around it stays inside
                        // playLayoutB. With cursorSize 180 and a width of 1000, x = 20 becomes 90
                        // and x = 990 becomes 910.
                        if (x < cursorSize / 2) {
                            x = cursorSize / 2;
                        }
                        if (x > playLayoutB.getWidth() - cursorSize / 2) {
                            x = playLayoutB.getWidth() - cursorSize / 2;
                        }
                        if (y < cursorSize / 2) {
                            y = cursorSize / 2;
                        }
                        if (y > playLayoutB.getHeight() - cursorSize / 2) {
                            y = playLayoutB.getHeight() - cursorSize / 2;
                        }
                        touchX = x;
                        touchY = y;

                        // From API 24 captureFrame returns null and updates the pop-up later from
                        // the PixelCopy callback. On older versions it returns the crop here.
                        Bitmap bitmap = captureFrame();
                        if (bitmap != null) {
                            updatePopImage(bitmap);
                        }

                        selectPointImage.setX((int) touchX - selectPointImage.getWidth() / 2);
                        selectPointImage.setY((int) touchY - selectPointImage.getHeight() / 2);

                        int[] location = new int[2];
                        playLayoutB.getLocationOnScreen(location);
                        // location is in screen coordinates. The pop-up is centred on the finger
                        // horizontally and placed above it by its own height, titleOffset and a 20
                        // px gap.
                        popLayout.setX(location[0] + x - popLayout.getWidth() / 2);
                        popLayout.setY(location[1] + y - popLayout.getHeight() - titleOffset - 20);
                        break;
                    }
                    // Releasing the finger stops any running PTZ move, using the same stop call as
                    // updatePtzDirection, and clears ptzDirection.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchIdle = true;
                        popLayout.setVisibility(View.INVISIBLE);
                        if (ptzDirection != -1) {
                            FunSDK.DevPTZControl(getFunSdkId(),
                                    DataCenter.getInstance().getCurrentDeviceId(),
                                    DataCenter.getInstance().getLoginState(),
                                    ptzDirection, 1, 4, 0);
                            ptzDirection = -1;
                        }
                        break;
                }
                // Always consumes the event, so the move and up events of the gesture keep coming
                // to this listener.
                return true;
            }
        });
    }

    /**
     * Snapshots glView with PanoramaView.captureView. From API 24 PixelCopy copies the surface
     * into that bitmap, and a Handler on the calling thread then crops and shows it
     * asynchronously, so the method returns null. On older versions it crops the snapshot and
     * returns it. Any exception returns null.
     */
    public Bitmap captureFrame() {
        try {
            Bitmap b = PanoramaView.captureView(glView);
            // A one-element array so the anonymous callback can replace the bitmap.
            final Bitmap[] frame = {b};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PixelCopy.request(glView, frame[0], new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        // Uses touchX/touchY as they stand when the copy finishes, which may be
                        // later than the event that asked for it.
                        frame[0] = cropAroundCursor(frame[0]);
                        if (frame[0] != null) {
                            updatePopImage(frame[0]);
                        }
                    }
                }, new Handler());
                return null;
            } else {
                return cropAroundCursor(frame[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cuts a cursorSize square centred on the touch point, shifted to stay inside the bitmap. With
     * sizeHalf 90 and width 1000, touchX 20 gives startX 0, and touchX 980 gives 890, which is
     * pulled back to 820. The bitmap must be at least cursorSize on each side, or a start goes
     * negative.
     */
    public final Bitmap cropAroundCursor(Bitmap bitmap) {
        int startX;
        int startY;
        int sizeHalf = cursorSize / 2;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        startX = (int) (touchX - sizeHalf);
        startY = (int) (touchY - sizeHalf);
        if (startX <= 0) {
            startX = 0;
        }
        if (startX + cursorSize > width) {
            startX = width - cursorSize;
        }
        if (startY <= 0) {
            startY = 0;
        }
        if (startY + cursorSize > height) {
            startY = height - cursorSize;
        }
        bitmap = Bitmap.createBitmap(bitmap, startX, startY, cursorSize, cursorSize);
        bitmap = PanoramaView.scaleBitmap(bitmap, cursorSize, cursorSize);
        return bitmap;
    }

    /**
     * Binds the views, sets the title bar actions, sizes both play areas to 16:9 and converts
     * cursorSize to pixels.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.init_camera_title);
        titleBar.setRightTextNoUnderLine();
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The marker centre, in playLayoutB coordinates.
                int pointX = (int) (selectPointImage.getX() + selectPointImage.getWidth() / 2);
                int pointY = (int) (selectPointImage.getY() + selectPointImage.getHeight() / 2);
                // map the selected point to the -4096..4096 offset range, y pointing up
                int x = (pointX * 8192) / playLayoutB.getWidth() - 4096;
                // With width 1000 and pointX 750, x = 6144 - 4096 = 2048. With height 560 and
                // pointY 140, the value is 2048 - 4096 = -2048, and negated it gives y = 2048.
                int y = -((pointY * 8192) / playLayoutB.getHeight() - 4096);
                // A value out of range means the marker sits outside the layout; then nothing is
                // sent and no progress indicator is shown.
                if (x < -4096 || x > 4096 || y < -4096 || y > 4096) {
                    return;
                }
                // The body is
                // {"Name":"OPGunBallPtzLocateAdjust","OPGunBallPtzLocateAdjust":[{"xoffset":x,"yoffset":y}]}.
                JSONObject request = new JSONObject();
                request.put("Name", "OPGunBallPtzLocateAdjust");
                JSONObject json = new JSONObject();
                json.put("xoffset", x);
                json.put("yoffset", y);
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(json);
                request.put("OPGunBallPtzLocateAdjust", jsonArray);

                // Stays visible until OnFunSDKResult hides it on the reply.
                getHelper().show();
                FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 3032, "OPGunBallPtzLocateAdjust",
                        0, 8000, request.toString().getBytes(), -1, 0);
            }
        });
        scrollView = findViewById(R.id.scrollView_link);
        playLayoutA = findViewById(R.id.rl_play_a);
        playLayoutB = findViewById(R.id.rl_play_b);
        popLayout = findViewById(R.id.ll_pop);
        popImage = findViewById(R.id.iv_pop);
        selectPointImage = findViewById(R.id.iv_select_point);
        resetText = findViewById(R.id.tv_reset);
        resetText.setVisibility(View.GONE);
        LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) playLayoutA.getLayoutParams();
        // For example, screenWidth 1080 with 16 px margins on each side gives (1048 × 9 / 16) =
        // 589 px.
        videoLayoutParams.height = (int) ((screenWidth - videoLayoutParams.getMarginStart() - videoLayoutParams.getMarginEnd()) * 9.0f / 16.0f);
        // The same LayoutParams object is modified and given to both layouts, so the two play
        // areas share one height.
        playLayoutB.setLayoutParams(videoLayoutParams);
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the marker back at the centre of playLayoutB and hides the reset text until
                // the next touch.
                selectPointImage.setX(playLayoutB.getWidth() / 2 - selectPointImage.getWidth() / 2);
                selectPointImage.setY(playLayoutB.getHeight() / 2 - selectPointImage.getHeight() / 2);
                resetText.setVisibility(View.GONE);
            }
        });
        // Must run only once; a second call would convert an already-converted pixel value again.
        cursorSize = DeviceUtils.dp2px(this, cursorSize);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while a drag is active keeps the scroll view from scrolling under
                // the finger.
                return !touchIdle;
            }
        });
    }

    /**
     * Starts a PTZ move while the touch is in the border area of the view and stops it otherwise.
     * Directions 0/1 are vertical and 2/3 horizontal, swapped by the device's flip/mirror state.
     */
    public final void updatePtzDirection(float x, float y) {
        // Set only when the point falls in the edge band, which is cursorSize/2 wide.
        boolean result = false;
        int direction = -1;
        // The base vertical direction is 1 when isPtzUpControl is true and 0 otherwise. The top
        // edge keeps it, and the bottom edge uses direction ^ 1.
        if (isPtzUpControl(getDevId())) {
            direction = 1;
        } else {
            direction = 0;
        }
        boolean leftControl = isPtzLeftControl(getDevId());

        if (y > playLayoutB.getHeight() - cursorSize / 2 &&
                x > playLayoutB.getWidth() - cursorSize / 2) {
            result = true;
            // In the bottom-right corner, float division compares how far the point is past the
            // bottom edge with how far it is past the right edge. With cursorSize 180, height 560
            // and width 1000, the point (980, 550) gives 80 / 70 > 1, so the move is vertical.
            if ((y - playLayoutB.getHeight() + cursorSize / 2) / (x - playLayoutB.getWidth() + cursorSize / 2) > 1) {
                direction ^= 1;
            } else {
                if (!leftControl) {
                    direction = 3;
                } else {
                    direction = 2;
                }
            }
        } else if (y < cursorSize / 2 && x < cursorSize / 2) {
            result = true;
            // Both differences are negative in the top-left corner, so the ratio is positive and
            // above 1 when the point is further past the top edge.
            if ((y - cursorSize / 2) / (x - cursorSize / 2) > 1) {
                // mostly vertical: keep the up direction
            } else {
                if (!leftControl) {
                    direction = 2;
                } else {
                    direction = 3;
                }
            }
        } else if (y > playLayoutB.getHeight() - cursorSize / 2 && x < cursorSize / 2) {
            result = true;
            // Bottom-left corner: the ratio of how far the touch sits past the bottom edge to how
            // far it sits past the left edge; above 1 means mostly vertical.
            if ((y - playLayoutB.getHeight() + cursorSize / 2) / (cursorSize / 2 - x) > 1) {
                direction ^= 1;
            } else {
                if (!leftControl) {
                    direction = 2;
                } else {
                    direction = 3;
                }
            }
        } else if (y < cursorSize / 2 && x > playLayoutB.getWidth() - cursorSize / 2) {
            result = true;
            // Top-right corner: the ratio of how far the touch sits past the top edge to how far
            // it sits past the right edge; above 1 means mostly vertical.
            if ((cursorSize / 2 - y) / (x - playLayoutB.getWidth() + cursorSize / 2) > 1) {
                // mostly vertical: keep the up direction
            } else {
                if (!leftControl) {
                    direction = 3;
                } else {
                    direction = 2;
                }
            }
        } else if (y > playLayoutB.getHeight() - cursorSize / 2) {
            result = true;
            direction ^= 1;
        } else if (x > playLayoutB.getWidth() - cursorSize / 2) {
            result = true;
            if (!leftControl) {
                direction = 3;
            } else {
                direction = 2;
            }
        } else if (y < cursorSize / 2) {
            result = true;
        } else if (x < cursorSize / 2) {
            result = true;
            if (!leftControl) {
                direction = 2;
            } else {
                direction = 3;
            }
        }
        // Sends the start call only when the direction changes, so repeated move events in the
        // same band send nothing.
        if (result && direction != ptzDirection) {
            FunSDK.DevPTZControl(getFunSdkId(), DataCenter.getInstance().getCurrentDeviceId(),
                    DataCenter.getInstance().getLoginState(), direction, 0, 1, 0);
            ptzDirection = direction;
        } else if (!result && ptzDirection != -1) {
            FunSDK.DevPTZControl(getFunSdkId(),
                    DataCenter.getInstance().getCurrentDeviceId(),
                    DataCenter.getInstance().getLoginState(),
                    ptzDirection, 1, 4, 0);
            ptzDirection = -1;
        }
    }

    /**
     * Passes the crop through AlarmIntervalPresenter at cursorSize, using Glide's bitmap pool and
     * cursorSize/2, and shows the result in the pop-up.
     */
    public final void updatePopImage(Bitmap bitmap) {
        BitmapPool helper = Glide.get(CameraLinkActivity.this).getBitmapPool();
        AlarmIntervalPresenter presenter = new AlarmIntervalPresenter(cursorSize / 2);
        bitmap = presenter.transform(helper, bitmap, cursorSize, cursorSize);
        popImage.setImageBitmap(bitmap);
    }

    /**
     * Returns the XOR of the device mirror state and the stored preference, so a true preference
     * inverts the mirror state: true and true give false, while false and true give true.
     */
    public final boolean isPtzLeftControl(String devID) {
        boolean isMirror = PtzControlManager.getInstance().isMirrorEnabled(devID, DataCenter.getInstance().getLoginState(), DeviceFeatures.hasMultipleChannels(this, devID));
        boolean noUse = PreferenceHelper.getInstance(CameraLinkActivity.this).getBoolean("no_use_ptz_is_control_left" + devID, false);
        if (isMirror && noUse) {
            return false;
        }
        return isMirror || noUse;
    }

    /**
     * Same XOR rule as isPtzLeftControl, but with the flip state and the "up" preference key.
     */
    public final boolean isPtzUpControl(String devID) {
        boolean isFlip = PtzControlManager.getInstance().isFlipEnabled(devID, DataCenter.getInstance().getLoginState());
        boolean noUse = PreferenceHelper.getInstance(CameraLinkActivity.this).getBoolean("no_use_ptz_is_control_up" + devID, false);
        if (isFlip && noUse) {
            return false;
        }
        return isFlip || noUse;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releases the player when the activity is destroyed.
            player.closePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // On each resume the player is set to reconnecting; it was stopped in onStop.
            player.setStateReconnecting();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.stopPlay();
        }
    }
}
