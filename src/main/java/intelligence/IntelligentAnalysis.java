/*
 * Runs a native target-tracking engine over video frames and keeps a video window centred on the
 * tracked target. Frames enter through pushFrame into a bounded queue. A single-thread scheduler
 * takes one frame every 10 ms, runs it through TargetSDK under the lock, decodes the result and
 * hands the main target's rectangle to trackTarget, which recentres the window on the main thread.
 * initEngine must succeed before startTracking does anything, and destroy frees the native engine.
 * State changes are broadcast to the registered listeners.
 */
package intelligence;

import android.os.Handler;
import android.os.Looper;

import com.lib.TargetSDK;
import com.lib.sdk.bean.ia.IAImgDataInfo;
import com.lib.sdk.struct.XM_IA_RECT_S;
import com.lib.sdk.struct.XM_IA_SC_INIT_S;
import com.lib.sdk.struct.XM_IA_SC_RESULTS_S;
import com.ui.media.VideoWndCtrl;

import bytes.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IntelligentAnalysis {

    public static IntelligentAnalysis instance;
    public static ScheduledExecutorService scheduler;
    public VideoWndCtrl videoWnd;
    public boolean initialized;
    /**
     * Monitor guarding initialized together with the native run and destroy calls, so the
     * scheduler thread cannot run a frame while destroy is freeing the engine.
     */
    public byte[] lock = new byte[1];

    /**
     * Holds the device image size sent to XMIACreate and, once decoded back, the algorithm image
     * width and height that every XMIARunV2 call uses.
     */
    public XM_IA_SC_INIT_S initInfo = new XM_IA_SC_INIT_S();
    /**
     * Holds at most 10 pending frames; pushFrame drops the oldest when full, so analysis keeps
     * working on recent video.
     */
    public Queue<IAImgDataInfo> frameQueue = new LinkedBlockingDeque<>(10);
    public List<StateListener> listeners = new ArrayList<>();
    public long lastTime;
    /**
     * Target centre from the previous result, compared with the new one to spot a target that has
     * stopped moving; lastTime is when the centre last changed, with 0 meaning not yet.
     */
    public int lastX, lastY;
    public boolean running;
    public int frameCount = 0;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public synchronized static IntelligentAnalysis getInstance() {
        // Lazily creates the one shared instance; synchronized so concurrent first calls still
        // create only one.
        if (instance == null) {
            instance = new IntelligentAnalysis();
        }
        return instance;
    }

    /**
     * Add listener.
     *
     * @param l the listener
     */
    public void addListener(StateListener l) {
        if (listeners != null) {
            // Null listeners and ones already registered are ignored, so each listener hears each
            // state once.
            if (l != null) {
                if (!listeners.contains(l)) {
                    listeners.add(l);
                }
            }
        }
    }

    /**
     * Remove listener.
     *
     * @param l the listener
     */
    public void removeListener(StateListener l) {
        if (listeners != null) {
            if (l != null) {
                if (listeners.contains(l)) {
                    listeners.remove(l);
                }
            }
        }
    }

    /**
     * Notify clients for state.
     *
     * @param state the state
     */
    public final void notifyState(State state) {
        if (listeners != null) {
            // Listeners run on the calling thread: the scheduler thread when run stops itself, the
            // main thread when trackTarget restarts tracking.
            for (StateListener l : listeners) {
                if (l != null) {
                    l.onStateChanged(state);
                }
            }
        }
    }

    /**
     * Start.
     */
    public void start() {
        // Needs a window already stored, as startTracking leaves it; re-creates the engine and
        // resumes tracking that same window.
        if (videoWnd != null) {
            initEngine();
            startTracking(videoWnd);
        }
    }

    /**
     * Start tracking.
     */
    public void startTracking(VideoWndCtrl view) {
        // Without a successful initEngine the call is ignored and no START is sent.
        if (!initialized) return;
        if (!running) {
            running = true;
            if (scheduler != null) {
                stop();
            }
            // One worker thread, so frames are analysed strictly one after another.
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Shuts the scheduler down once running has been cleared elsewhere.
                    if (!running) {
                        stop();
                    }
                    // Takes at most one frame per 10 ms tick; an empty queue just skips the tick.
                    IAImgDataInfo info = frameQueue.poll();
                    if (info != null) {
                        byte[] resultBytes = null;
                        // initialized is checked under the lock so destroy cannot free the engine
                        // in the middle of a run.
                        synchronized (lock) {
                            if (initialized) resultBytes = TargetSDK.XMIARunV2(
                                    info.getImgWidth(), info.getImgHeight(),
                                    initInfo.st_3_iAlgImgWid, initInfo.st_4_iAlgImgHgt,
                                    info.getI420Data());
                        }
                        if (resultBytes != null) {
                            XM_IA_SC_RESULTS_S xm_ia_sc_results_s = new XM_IA_SC_RESULTS_S();
                            ByteUtils.bytesToObj(xm_ia_sc_results_s, resultBytes);
                            // Only the main target's rectangle from the results drives the window.
                            trackTarget(xm_ia_sc_results_s.st_4_stMainTarget.st_1_stRect, info.getI420Data());
                        }
                    }
                }
            }, 10, 10, TimeUnit.MILLISECONDS);

            // The window is stored after the scheduler starts; trackTarget skips results while it
            // is still null.
            this.videoWnd = view;
            notifyState(State.START);
        }
    }

    /**
     * Push a frame.
     *
     * @param iWidth     the width
     * @param iHeight    the height
     * @param yuv420Data the yuv420 data
     */
    public void pushFrame(int iWidth, int iHeight, byte[] yuv420Data) {
        // Frames pushed while not running are dropped.
        if (running) {
            IAImgDataInfo imgDataInfo = new IAImgDataInfo();
            imgDataInfo.setI420Data(yuv420Data);
            imgDataInfo.setImgWidth(iWidth);
            imgDataInfo.setImgHeight(iHeight);
            // Queue full: drop the oldest frame and retry, e.g. with 10 queued the 11th frame
            // replaces the first.
            if (!frameQueue.offer(imgDataInfo)) {
                frameQueue.poll();
                frameQueue.offer(imgDataInfo);
            }
        }
    }

    /**
     * Stop tracking.
     */
    public void stop() {
        if (scheduler != null) {
            // shutdownNow interrupts the worker, and nulling the field lets startTracking create a
            // fresh one.
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (frameQueue != null) {
            frameQueue.clear();
        }
        running = false;
        notifyState(State.STOP);
    }

    /**
     * Destroy.
     */
    public void destroy() {
        // Stops the worker first so pushFrame stops queuing, then frees the engine under the lock.
        stop();
        synchronized (lock) {
            if (initialized) {
                TargetSDK.XMIADestruction();
                initialized = false;
            }
        }
        // Clears the last centre and timestamp so the stillness timer starts over after a restart.
        lastX = 0;
        lastY = 0;
        lastTime = 0;
        notifyState(State.UN_INIT);
    }

    /**
     * Init engine.
     */
    public void initEngine() {
        // Image type and a fixed 1920x1080 source size are set before serialising.
        initInfo.st_0_eImgType = 17;
        initInfo.st_1_iDevImgWid = 1920;
        initInfo.st_2_iDevImgHgt = 1080;
        byte[] initBytes = ByteUtils.objToBytes(initInfo);
        long ret = TargetSDK.XMIACreate(300, initBytes);
        // Decoding initBytes back into initInfo picks up what the native create wrote, such as the
        // algorithm image size printed below.
        ByteUtils.bytesToObj(initInfo, initBytes);

        // Only a zero return marks the engine usable; otherwise initialized stays false and no
        // INIT is sent.
        if (ret == 0) {
            this.initialized = true;
            System.out.println("xmIaScInitS:" + initInfo.st_3_iAlgImgWid + " " + initInfo.st_4_iAlgImgHgt);
            notifyState(State.INIT);
        }
    }

    /**
     * Track target.
     *
     * @param rect the target rect
     * @param data the yuv data
     */
    public final void trackTarget(XM_IA_RECT_S rect, byte[] data) {
        if (videoWnd != null) {
            // Posted to the main looper because the window is a UI object.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Midpoint of the rectangle, e.g. X1 100, X2 300, Y1 50, Y2 150 gives a centre
                    // of 200, 100.
                    int temp1 = (int) ((rect.st_0_s16X1 + rect.st_2_s16X2) / 2.0f);
                    int temp2 = (int) ((rect.st_1_s16Y1 + rect.st_3_s16Y2) / 2.0f);
                    // A zero coordinate on either axis counts as no target and nothing moves, but
                    // lastX and lastY are still overwritten below.
                    if (temp1 != 0 && temp2 != 0) {
                        if (temp1 != lastX || temp2 != lastY) {
                            lastTime = System.currentTimeMillis();
                            // centerOn receives the y centre before the x centre.
                            videoWnd.centerOn(0, temp2, temp1);
                        } else {
                            // Restart the analysis when the target centre has not moved for two seconds
                            if (lastTime != 0) {
                                // lastTime stays 0 until the centre first moves, so a target that
                                // never moved does not trigger a restart; destroy zeroes it again.
                                if ((System.currentTimeMillis() - lastTime) > 2000) {
                                    destroy();
                                    start();
                                }
                            }
                        }
                    }
                    lastX = temp1;
                    lastY = temp2;
                }
            });
        }
    }

    /**
     * Is running.
     *
     * @return the boolean
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Defines the states.
     */
    public enum State {
        /**
         * UN_INIT after destroy, INIT after a successful engine create, START when tracking
         * begins, STOP on every stop, including the one inside destroy.
         */
        UN_INIT,
        INIT,
        START,
        STOP;
    }

    /**
     * The interface State listener.
     */
    public interface StateListener {

        /**
         * Called when states changed.
         *
         * @param state the state
         */
        void onStateChanged(State state);
    }
}
