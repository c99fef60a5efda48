/*
 * Keeps one Ringtone for notification sounds and plays it in bursts that stop after five seconds.
 * The sound comes from RingtoneCatalog's saved choice at construction, and again in play when no
 * ringtone exists. setRingtoneUri stops the current sound before swapping it. The methods that
 * touch the ringtone are synchronized on the singleton, and a Handler schedules the timed stop.
 */
package app.ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

/**
 * 初始化铃声播放器，同时只能有一个铃声播放
 */
public class RingtonePlayer {
    public Context context;
    public Ringtone ringtone;
    public Handler handler;
    public static RingtonePlayer instance;

    /**
     * The first caller's context is kept from then on, and the Handler is bound to that caller
     * thread's Looper, so that thread must have one.
     */
    public static synchronized RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new RingtonePlayer(context);
        }
        return instance;
    }

    public RingtonePlayer(Context context) {
        this.context = context;

        ringtone = createRingtone(RingtoneCatalog.getInstance(context).getRingtoneUri(context));
        handler = new Handler();
    }

    public synchronized void setRingtoneUri(Uri uri) {
        stop();
        ringtone = createRingtone(uri);
    }

    /**
     * A null uri falls back to the system default notification sound; any exception gives null,
     * and play builds the ringtone again on its next call.
     */
    public synchronized Ringtone createRingtone(Uri uri) {
        if (context == null) {
            return null;
        }
        try {
            if (uri == null)
                uri = getDefaultRingtoneUri();
            return RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null ringUri uses the system default, while a parse exception falls back to a bundled
     * resource URI instead.
     */
    public synchronized Ringtone createRingtoneFromString(String ringUri) {
        Uri uri = getDefaultRingtoneUri();
        if (ringUri != null) {
            try {
                uri = Uri.parse(ringUri);
                if (uri == null)
                    uri = getDefaultRingtoneUri();
            } catch (Exception e) {
                uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131689472");
            }
        }
        if (context != null && uri != null) {
            return RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        }
        return null;
    }

    public final Uri getDefaultRingtoneUri() {
        Uri actualDefaultRingtoneUri = null;
        if (context != null) {
            actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        }
        return actualDefaultRingtoneUri;
    }

    public synchronized boolean play() {
        // A ringtone that earlier failed to build is rebuilt here from the current saved choice.
        if (ringtone == null) {
            ringtone = createRingtone(RingtoneCatalog.getInstance(context).getRingtoneUri(context));
        }
        if (ringtone != null) {
            // Calling play while the sound is already playing returns false and leaves the pending
            // stop timer as it is.
            if (!ringtone.isPlaying()) {
                ringtone.play();
                if (handler != null) {
                    // Clears every earlier callback so only one stop timer is pending. Capturing
                    // started makes the timer stop the ringtone that began here, even if
                    // setRingtoneUri replaces the field within the five seconds.
                    handler.removeCallbacksAndMessages(null);
                    final Ringtone started = ringtone;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            started.stop();
                        }
                    }, 5000);
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public synchronized void stop() {
        if (ringtone != null) {
            // Stops only a ringtone that is playing; a timer still pending will later call stop on
            // it again.
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }
    }
}
