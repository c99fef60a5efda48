/*
 * Shows devSysTime as "yyyy-MM-dd HH:mm:ss" in the default locale and advances it by one second
 * each time the ticker runs on the view's message queue. start begins the repeating post and
 * detaching stops it; hiding the view resets the time to the phone clock without stopping the
 * ticker.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TimeTextView extends TextView
{
    /**
     * Epoch milliseconds shown by the next tick; starts at the phone's time when the view is
     * created.
     */
    public long devSysTime = System.currentTimeMillis();
    
    public int showTimeFormat = 0;
    
    public TimeTextView(Context context)
    {
        super(context);
    }
    
    public TimeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public TimeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    
    @Override
    public void onDetachedFromWindow()
    {
        removeCallbacks(ticker);
        flush();
        super.onDetachedFromWindow();
    }
    
    @Override
    public void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE)
        {
            flush();
            devSysTime = System.currentTimeMillis();
        }
    }
    
    synchronized public void setDevSysTime(long timeStamp)
    {
        devSysTime = timeStamp;
    }
    
    public long getDevSysTime()
    {
        return devSysTime;
    }
    
    public void setShowTimeFormat(int showTimeFormat)
    {
        this.showTimeFormat = showTimeFormat;
    }
    
    /**
     * Shows the device time and keeps it running, one second at a time.
     */
    public void start()
    {
        // Removing any pending tick first keeps a single chain running if start is called twice;
        // run then draws at once instead of after a second.
        removeCallbacks(ticker);
        ticker.run();
    }

    private final Runnable ticker = new Runnable()
    {
        @Override
        public void run()
        {
            setText(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                    .format(new java.util.Date(devSysTime)));
            // The time advances by adding 1000 per post, so a tick showing 12:00:00 is followed
            // about a second later by 12:00:01.
            devSysTime += 1000;
            postDelayed(this, 1000);
        }
    };

    synchronized public void flush()
    {
    }
}
