/*
 * Turns touch drags, pinch gestures and button presses on a SurfaceView into pan-tilt-zoom
 * commands for the current device through FunSDK. onTouchDown records the start point. onTouchMove
 * classifies the drag against it and, in continuous mode, sends one start command per new action
 * code. onTouchUp sends the matching stop command and, in non-continuous mode, also sends a single
 * JSON OPElecPTZControl step built by sendPtzCommand. Pinch scale factors choose between codes 9
 * and 8, the same codes setZoomIn and setZoomOut send, and ptzActive links any started move to its
 * stop.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPElecPTZControl;
import com.mobile.main.DataCenter;

import common.PreferenceHelper;

import listener.PtzControlListener;

import java.util.Queue;

public class MyDirection extends SurfaceView implements SurfaceHolder.Callback, IFunSDKResult, ScaleGestureDetector.OnScaleGestureListener {
    public int viewWidth, viewHeight;

    public Context context;

    /**
     * Reference point for onTouchMove's deltas; it is set only by onTouchDown and zeroed by
     * resetLastPosition, so a drag is measured from the touch-down point, not from the previous
     * move.
     */
    public float lastX, lastY;

    public OPElecPTZControl ptzCommand;
    public JSONObject ptzJson;
    public int sdkHandle;
    /**
     * Holds -1 when no move is in progress; setDirection stores the action code when a continuous
     * move starts and -1 again when it is stopped.
     */
    public int direction = -1;

    public int motionState = 0; // 0 为抬起  1为按下
    /**
     * Action code of the current or most recent gesture; onTouchUp and setScaleQueue reuse it, so
     * it must still hold the code of the move being stopped.
     */
    public int ptzAction;
    public int lastAction = -1;

    public int videoScale = 1;

    /**
     * Set when a drag or pinch sends a start command and cleared only when onTouchUp sends the
     * stop; while it is true, further drags resend only on an action change.
     */
    public boolean ptzActive; // 是否有命令发

    public boolean disablePTZ;// 是否禁用云台

    /**
     * Touch-down point that sendPtzCommand uses to size a single step; resetLastPosition does not
     * touch it.
     */
    public float downX, downY;
    public float speedRatio = 0.5f;

    /**
     * Recent pinch scale factors; onScale reads it without creating it, so it must be assigned
     * before any pinch arrives.
     */
    public Queue<Float> scaleQueue;

    public PtzControlListener ptzListener;

    /**
     * Overwritten by every onTouchMove call; onTouchUp reads it to decide whether to also send a
     * single step.
     */
    public boolean continuous = true; //默认连续

    public MyDirection(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * Majority vote over the queued factors, used once more than five are held; if the queue
     * refuses the new factor, the oldest one is dropped first. With n entries, more than n/2
     * (integer division) factors at or above 1.0 choose code 9, and more than n/2 below 1.0 choose
     * 8. For example, 7 entries with 4 at 1.02 give 9. On a tie, ptzAction keeps its previous
     * code, and that code is sent again at speed 80.
     */
    private void setScaleQueue(float factor) {
        if (!scaleQueue.offer(factor)) {
            scaleQueue.poll();
            scaleQueue.offer(factor);
        }
        int countAdd = 0;
        int countSub = 0;
        for (float i : scaleQueue) {
            if (i >= 1.0f) {
                countAdd++;
            } else {
                countSub++;
            }
        }
        if (countAdd > scaleQueue.size() / 2) {
            ptzAction = 9;
        } else if (countSub > scaleQueue.size() / 2) {
            ptzAction = 8;
        }
        FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                ptzAction, 0, 80, 0);
        ptzActive = true;
        Log.e("View", "setScaleQueue");
    }


    public MyDirection(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Every FunSDK call in this class passes sdkHandle, so a command sent before this runs, or
     * after surfaceDestroyed, goes out with handle 0.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        sdkHandle = FunSDK.RegUser(this);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewHeight = getHeight();
        viewWidth = getWidth();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        FunSDK.UnRegUser(sdkHandle);
        sdkHandle = 0;
    }

    /**
     * FunSDK results are ignored; every message returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Only lastX/lastY are zeroed; downX/downY keep the touch-down point for sendPtzCommand.
     */
    public void resetLastPosition() {
        lastX = 0;
        lastY = 0;
    }

    /**
     * @param continuous true 表连续云台， false 表短点云台
     */
    public final void sendPtzCommand(float x, float y, boolean continuous) {
        // The wrapper is built once and keeps the same OPElecPTZControl inside it, so each later
        // call only mutates ptzCommand before the wrapper is serialized again.
        if (ptzCommand == null || ptzJson == null) {
            ptzCommand = new OPElecPTZControl();
            ptzJson = new JSONObject();
            ptzJson.put("Name", "OPElecPTZControl");
            ptzJson.put("SessionID", "0x0000000001");
            ptzJson.put("OPElecPTZControl", ptzCommand);
        }

        // Slope of the drag from the touch-down point. MAX_RADIO ≈ 2.75 (tan 70°) and MIN_RADIO ≈
        // 0.36 (tan 20°) split it into sectors. For example, down at (100,100) and up at (200,150)
        // gives radio 0.5, so right-down with pixels (100,50). Up at (110,300) gives radio 20,
        // which exceeds MAX_RADIO, so it falls to the down branch with pixelsY 200. A purely
        // vertical drag gives Infinity and also lands in the last branch.
        float radio = Math.abs(y - this.downY) / Math.abs((x - this.downX));
        Log.i("zyy------", "  radio : " + radio + "   MAX_RADIO : " + MAX_RADIO + "  MIN_RADIO  : " + MIN_RADIO);

        // Left and right sectors need radio below MAX_RADIO; inside them, radio at or below
        // MIN_RADIO, or y equal to downY, selects plain right or left with pixelsY 0.
        if (x > this.downX && radio < MAX_RADIO) {
            if (y > this.downY && radio < MAX_RADIO && radio > MIN_RADIO) {
                //右下
                ptzCommand.setCommand(ArrowView.ArrowDirection.DirectionRightDown.name());
                // Pixel offsets are sent as positive magnitudes in every branch; the sign of the
                // move is carried by the command name, and every branch sets step 4.
                ptzCommand.getParameter().getPOINT().setPixelsX((int) (x - this.downX));
                ptzCommand.getParameter().getPOINT().setPixelsY((int) (y - this.downY));
                ptzCommand.getParameter().setStep(4);

                // 监听
                if (null != ptzListener) {
                    ptzListener.onPtzDirection(ArrowView.ArrowDirection.DirectionRightDown);
                }
            } else if (y < this.downY && radio < MAX_RADIO && radio > MIN_RADIO) {
                //右上
                ptzCommand.setCommand(ArrowView.ArrowDirection.DirectionRightUp.name());
                ptzCommand.getParameter().getPOINT().setPixelsX((int) (x - this.downX));
                ptzCommand.getParameter().getPOINT().setPixelsY((int) (this.downY - y));
                ptzCommand.getParameter().setStep(4);

                // 监听
                if (null != ptzListener) {
                    ptzListener.onPtzDirection(ArrowView.ArrowDirection.DirectionRightUp);
                }
            } else {
                //右
                ptzCommand.setCommand(ArrowView.ArrowDirection.DirectionRight.name());
                ptzCommand.getParameter().getPOINT().setPixelsX((int) (x - this.downX));
                ptzCommand.getParameter().getPOINT().setPixelsY(0);
                ptzCommand.getParameter().setStep(4);
                // 监听
                if (null != ptzListener) {
                    ptzListener.onPtzDirection(ArrowView.ArrowDirection.DirectionRight);
                }
            }
        } else if (x < this.downX && radio < MAX_RADIO) {
            if (y > this.downY && radio < MAX_RADIO && radio > MIN_RADIO) {
                //左下
                ptzCommand.setCommand(ArrowView.ArrowDirection.DirectionLeftDown.name());
                ptzCommand.getParameter().getPOINT().setPixelsX((int) (this.downX - x));
                ptzCommand.getParameter().getPOINT().setPixelsY((int) (y - this.downY));
                ptzCommand.getParameter().setStep(4);
                // 监听
                if (null != ptzListener) {
                    ptzListener.onPtzDirection(ArrowView.ArrowDirection.DirectionLeftDown);
                }
            } else if (y < this.downY && radio < MAX_RADIO && radio > MIN_RADIO) {
                //左上
                ptzCommand.setCommand(ArrowView.ArrowDirection.DirectionLeftUp.name());
                ptzCommand.getParameter().getPOINT().setPixelsX((int) (this.downX - x));
                ptzCommand.getParameter().getPOINT().setPixelsY((int) (this.downY - y));
                ptzCommand.getParameter().setStep(4);
                // 监听
                if (null != ptzListener) {
                    ptzListener.onPtzDirection(ArrowView.ArrowDirection.DirectionLeftUp);
                }
            } else {
                //左
                ptzCommand.setCommand(ArrowView.ArrowDirection.DirectionLeft.name());
                ptzCommand.getParameter().getPOINT().setPixelsX((int) (this.downX - x));
                ptzCommand.getParameter().getPOINT().setPixelsY(0);
                ptzCommand.getParameter().setStep(4);
                // 监听
                if (null != ptzListener) {
                    ptzListener.onPtzDirection(ArrowView.ArrowDirection.DirectionLeft);
                }
            }
        } else {
            // When (x, y) equals the down point, radio is NaN and no direction branch matches, so
            // nothing is sent.
            if (y > this.downY) {
                //下
                ptzCommand.setCommand(ArrowView.ArrowDirection.DirectionDown.name());
                ptzCommand.getParameter().getPOINT().setPixelsX(0);
                ptzCommand.getParameter().getPOINT().setPixelsY((int) (y - this.downY));
                ptzCommand.getParameter().setStep(4);
                // 监听
                if (null != ptzListener) {
                    ptzListener.onPtzDirection(ArrowView.ArrowDirection.DirectionDown);
                }
            } else if (y < this.downY) {
                //上
                ptzCommand.setCommand(ArrowView.ArrowDirection.DirectionUp.name());
                ptzCommand.getParameter().getPOINT().setPixelsX(0);
                ptzCommand.getParameter().getPOINT().setPixelsY((int) (this.downY - y));
                ptzCommand.getParameter().setStep(4);
                // 监听
                if (null != ptzListener) {
                    ptzListener.onPtzDirection(ArrowView.ArrowDirection.DirectionUp);
                }
            } else {
                return;
            }
        }

        // Serialized on every call, so the mutations made to ptzCommand above reach the device;
        // the bytes go out with the fixed arguments 1402 and 8000.
        String j = ptzJson.toJSONString();
        Log.i("zyy------", "json  :  " + j);
        FunSDK.DevCmdGeneral(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), 1402, "OPElecPTZControl", 0, 8000, j.getBytes(), -1, 0);
    }

    /**
     * These are instance fields initialised at construction, so they hold their values before any
     * touch method can call sendPtzCommand.
     */
    public final double MAX_RADIO = Math.tan(Math.toRadians(70));

    public final double MIN_RADIO = Math.tan(Math.toRadians(20));

    /**
     * Maps a step multiplier to a step length according to the saved turn speed (default 1); a
     * larger multiplier gives a smaller step. Speeds 0 and 1 use thresholds 5/3/2, and speed 2
     * uses 8/7/6/5/4. For example, value 6 gives 0.25 at speed 1 and 0.75 at speed 2. Any other
     * saved speed gives 0, which onTouchMove raises to the minimum speed argument of 1.
     */
    public final double computeStepLength(float value) {
        int speed = PreferenceHelper.getInstance(getContext().getApplicationContext()).getInt("turn_around_speed" + DataCenter.getInstance().getCurrentDeviceId(), 1);
        if (speed != 0 && speed != 1 && speed != 2) {
            return 0;
        }

        float step;
        switch (speed) {
            case 0:
            case 1:
                if (value >= 5.0f) {
                    step = 0.25f;
                } else if (value >= 3.0f) {
                    step = 0.5f;
                } else if (value >= 2.0f) {
                    step = 0.75f;
                } else {
                    step = 1.0f;
                }
                break;
            case 2:
                if (value >= 8.0f) {
                    step = 0.25f;
                } else if (value >= 7.0f) {
                    step = 0.5f;
                } else if (value >= 6.0f) {
                    step = 0.75f;
                } else if (value >= 5.0f) {
                    step = 1.0f;
                } else if (value >= 4.0f) {
                    step = 1.5f;
                } else {
                    step = 2.0f;
                }
                break;
            default:
                return 0;
        }
        return step;
    }

    /**
     * True within 500 ms of the last onTouchDown; onTouchUp uses it to delay the stop after a
     * short drag.
     */
    public final boolean isRecentlyTouched() {
        long currentTime = System.currentTimeMillis();
        return lastTouchTime + 500 > currentTime;
    }

    public long lastTouchTime;

    public void onTouchDown(boolean callFromMain, float x, float y) {
        // Without PTZ permission for the current device the touch is ignored, so downX/downY and
        // lastTouchTime keep their previous values.
        if (!DataCenter.getInstance().hasPtzPermission(DataCenter.getInstance().getCurrentDeviceId())) return;

        lastX = x;
        lastY = y;
        this.downX = x;
        this.downY = y;
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Classifies the drag from the touch-down point into an action code and, in continuous mode,
     * starts or retargets a move. The quadrant and whether the drag is steep (delY/delX above 1.5)
     * pick the code. The turnLeftAndRightInverse or turnUpAndDownInverse flag swaps each pair. A
     * device whose matching FunSDK direction-control flag reads 1 makes the method return without
     * sending anything.
     */
    public void onTouchMove(boolean callFromMain, float x, float y, boolean continuous, boolean turnUpAndDownInverse, boolean turnLeftAndRightInverse) {
        if (!DataCenter.getInstance().hasPtzPermission(DataCenter.getInstance().getCurrentDeviceId())) return;
        this.continuous = continuous;
        float delX = Math.abs(x - lastX);
        float delY = Math.abs(y - lastY);

        // A zero delX gives Infinity or NaN here. NaN only occurs inside the dead zone, and
        // Infinity counts as a steep move below.
        float ratio = delY / delX;

        // When both deltas are under 50 px the method returns with no change; for example, a drag
        // of (30, 40) px stops here, while (60, 10) gives ratio 0.17 and takes the shallow branch.
        if (!(delY < 50 && delX < 50)) {
            // Exact equality on one axis joins a bordering quadrant, so every move outside the
            // dead zone picks an action.
            if (y >= lastY && x >= lastX) {
                if (ratio > 1.5) {
                    if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(),
                            "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
                        return;
                    } else if (turnLeftAndRightInverse) {
                        ptzAction = 0;
                    } else {
                        ptzAction = 1;
                    }

                    if (null != ptzListener) {
                        ptzListener.onSlideDirection(0);
                    }

                } else {
                    if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(),
                            "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
                        return;
                    } else if (turnUpAndDownInverse) {
                        ptzAction = 2;
                    } else {
                        ptzAction = 3;
                    }

                    if (null != ptzListener) {
                        ptzListener.onSlideDirection(1);
                    }

                }
            } else if (y >= lastY && x < lastX) {
                if (ratio > 1.5) {
                    if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(),
                            "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
                        return;
                    } else if (turnLeftAndRightInverse) {
                        ptzAction = 0;
                    } else {
                        ptzAction = 1;
                    }

                    if (null != ptzListener) {
                        ptzListener.onSlideDirection(0);
                    }

                } else {
                    if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(),
                            "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
                        return;
                    } else if (turnUpAndDownInverse) {
                        ptzAction = 3;
                    } else {
                        ptzAction = 2;
                    }

                    if (null != ptzListener) {
                        ptzListener.onSlideDirection(3);
                    }
                }
            } else if (y < lastY && x < lastX) {
                if (ratio > 1.5) {
                    if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(),
                            "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
                        return;
                    } else if (turnLeftAndRightInverse) {
                        ptzAction = 1;
                    } else {
                        ptzAction = 0;
                    }

                    if (null != ptzListener) {
                        ptzListener.onSlideDirection(2);
                    }

                } else {
                    if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(),
                            "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
                        return;
                    } else if (turnUpAndDownInverse) {
                        ptzAction = 3;
                    } else {
                        ptzAction = 2;
                    }

                    if (null != ptzListener) {
                        ptzListener.onSlideDirection(3);
                    }
                }

            } else if (y < lastY && x >= lastX) {
                if (ratio > 1.5) {
                    if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(),
                            "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
                        return;
                    } else if (turnLeftAndRightInverse) {
                        ptzAction = 1;
                    } else {
                        ptzAction = 0;
                    }

                    if (null != ptzListener) {
                        ptzListener.onSlideDirection(2);
                    }

                } else {
                    if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(),
                            "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
                        return;
                    } else if (turnUpAndDownInverse) {
                        ptzAction = 2;
                    } else {
                        ptzAction = 3;
                    }

                    if (null != ptzListener) {
                        ptzListener.onSlideDirection(1);
                    }

                }
            }
        } else return;

        // Reached only when an action code was chosen; an early return on a capability flag leaves
        // motionState as it was.
        motionState = 1;

        if (continuous) {
            double step = 0;
            // A saved multiplier of 1 or more overrides the speed setting via computeStepLength.
            // The default multiplier 0 falls back to the speed setting, where speeds 0/1/2 give
            // steps 0.5/1/2 and any other value leaves step at 0.
            float multi = PreferenceHelper.getInstance(getContext().getApplicationContext()).getFloat("turn_around_step_length_multi" + DataCenter.getInstance().getCurrentDeviceId(), 0f);

            if (multi >= 1) {
                step = computeStepLength(multi);
            } else {
                int speed = PreferenceHelper.getInstance(getContext().getApplicationContext()).getInt("turn_around_speed" + DataCenter.getInstance().getCurrentDeviceId(), 1);
                if (speed == 0) {
                    step = 0.5;
                } else if (speed == 1) { //中速
                    step = 1;
                } else if (speed == 2) {
                    step = 2;
                }
            }
            // Only the first classified move of a gesture starts the device. Codes 2 and 3 send
            // step×4 and the others step×2, never below 1. For example, step 1 gives 4 for code 2
            // and 2 for code 0, while step 0.25 gives 1 for both.
            if (callFromMain && !ptzActive) {
                setDirection(ptzAction);

                if (ptzAction == 2 || ptzAction == 3) {
                    FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                            ptzAction, 0, Math.max(1, (int) (step * 4)), 0);
                } else {
                    FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                            ptzAction, 0, Math.max(1, (int) (step * 2)), 0);
                }

                ptzActive = true;
                lastAction = ptzAction;

            } else {
                // While a move is active, a new start is sent only when the code changes, so a
                // steady drag sends one command; ptzActive stays true and direction is not updated
                // here.
                if (callFromMain && ptzAction != lastAction) {
                    if (ptzAction == 2 || ptzAction == 3) {
                        FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                                ptzAction, 0, Math.max(1, (int) (step * 4)), 0);
                    } else {
                        FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                                ptzAction, 0, Math.max(1, (int) (step * 2)), 0);
                    }

                    lastAction = ptzAction;
                }
            }

        }
    }

    /**
     * Ends a gesture. For main-side calls with a move in progress, it sends ptzAction with fifth
     * argument 1 (the value setZoomIn passes when isRelease is true), then resets motionState. If
     * the last onTouchMove was non-continuous, it also sends one step sized from the touch-down
     * point to (x, y).
     */
    public void onTouchUp(boolean callFromMain, float x, float y) {
        if (!DataCenter.getInstance().hasPtzPermission(DataCenter.getInstance().getCurrentDeviceId())) return;

        float delX = Math.abs(x - lastX);
        float delY = Math.abs(y - lastY);
        if (callFromMain) {
            if (ptzActive) {
                if (ptzAction != 0) {
                }

                // If the touch began less than 500 ms ago, the stop is posted 800 ms later on this
                // thread's Looper, and the runnable reads ptzAction when it runs, not when it was
                // posted. Until then ptzActive stays true, so a new drag in that window only
                // resends on a code change.
                if (isRecentlyTouched()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(), ptzAction, 1, 4, 0);
                            setDirection(-1);
                            ptzActive = false;
                        }
                    }, 800);
                } else {
                    FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(), ptzAction, 1, 4, 0);
                    setDirection(-1);
                    ptzActive = false;
                }
            }
        }
        motionState = 0;


        // Reads the field saved by the last onTouchMove, which defaults to true, so without any
        // onTouchMove call nothing extra is sent.
        if (!continuous) {
            sendPtzCommand(x, y, continuous);
        }

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    /**
     * While the queue holds at most five factors, each factor is queued and immediately sends code
     * 9 for 1.0 or more, else 8, at speed 80. After that, setScaleQueue votes over the queue.
     * ptzActive is set so that a later onTouchUp sends the stop.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.d("QQ", "EEEEEQ");
        if (scaleQueue.size() <= 5) {
            scaleQueue.offer(detector.getScaleFactor());
            if (detector.getScaleFactor() >= 1.0f) {
                ptzAction = 9;
            } else {
                ptzAction = 8;
            }
            FunSDK.DevPTZControl(sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                    ptzAction, 0, 80, 0);
            ptzActive = true;
            Log.e("View", "onScale");
        } else {
            setScaleQueue(detector.getScaleFactor());
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }


    /**
     * Every branch returns super.onTouchEvent, so no PTZ command is produced here; the onTouch*
     * methods take their coordinates and callFromMain from their callers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disablePTZ) {
            return super.onTouchEvent(event);
        }

        if (event.getPointerCount() >= 2) {
            return super.onTouchEvent(event);
        }

        Log.i("MyDirection", "Mydirection---->" + event.getPointerCount() + "event-->" + event.getAction());

        return super.onTouchEvent(event);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDisablePTZ(boolean disablePTZ) {
        this.disablePTZ = disablePTZ;
    }

    /**
     * The fifth argument is 1 when isRelease and 0 otherwise; the focus and zoom setters share
     * this form, using codes 10, 11, 9 and 8 at speed 4.
     */
    public void setFocusFar(boolean isRelease) {
        FunSDK.DevPTZControl(this.sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                10, isRelease ? 1 : 0, 4, 0);
    }

    public void setFocusNear(boolean isRelease) {
        FunSDK.DevPTZControl(this.sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                11, isRelease ? 1 : 0, 4, 0);
    }

    public void setPtzControlListener(PtzControlListener ptzControlListener) {
        this.ptzListener = ptzControlListener;
    }

    public void setVideoScale(int scale) {
        this.videoScale = scale;
    }

    public void setZoomIn(boolean isRelease) {
        FunSDK.DevPTZControl(this.sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                9, isRelease ? 1 : 0, 4, 0);
    }

    public void setZoomOut(boolean isRelease) {
        FunSDK.DevPTZControl(this.sdkHandle, DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState(),
                8, isRelease ? 1 : 0, 4, 0);
    }
}
