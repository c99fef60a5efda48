/*
 * Binds a layout holding two text views, a title and a duration, under a ConstraintLayout root.
 * inflate creates the view, and bind looks up both children by id, throwing with the resource name
 * of the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cz.czeye.R;

public final class CallDownTimeBinding
implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView titleText;
    public final TextView longTimeText;

    public CallDownTimeBinding(ConstraintLayout rootView, TextView titleText, TextView longTimeText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.longTimeText = longTimeText;
    }

    public static CallDownTimeBinding bind(View view) {
        // id of the first view that could not be found, used for the error message
        int missingId = R.id.tvCallDownTitle;
        // Views are looked up in order, and missingId is moved forward only after the previous
        // view is found.
        TextView titleText = (TextView)ViewBindings.findChildViewById(view, R.id.tvCallDownTitle);
        if (titleText != null) {
            missingId = R.id.tvCallLongTime;
            TextView longTimeText = (TextView)ViewBindings.findChildViewById(view, R.id.tvCallLongTime);
            if (longTimeText != null) {
                // The root view is cast to ConstraintLayout, so a root of another type throws
                // ClassCastException.
                return new CallDownTimeBinding((ConstraintLayout)view, titleText, longTimeText);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CallDownTimeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params. It is added by
        // hand when asked, which needs a non-null viewGroup.
        View view = layoutInflater.inflate(R.layout.view_video_call_down_time, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return CallDownTimeBinding.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
