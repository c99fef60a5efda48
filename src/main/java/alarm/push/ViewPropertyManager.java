/*
 * Each public method finds the view through find, which gives null when the activity is null or
 * has no view with that id, and then chooses a branch by instanceof; a null view fails every
 * check, so getters return null or false and the other methods do nothing. The order of the checks
 * matters because CompoundButton extends TextView: a switch or checkbox must be tested before the
 * plain TextView case.
 */
package alarm.push;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ui.controls.ButtonCheck;

/**
 * Reads and writes the value shown by a settings view of a screen, found by its id: a switch
 * (ButtonCheck or any CompoundButton) holds a boolean, a list or bar (AdapterView, ProgressBar) an
 * int, a text view a String. The setters return false when the view cannot take the value.
 */
public class ViewPropertyManager {

    public Object getValue(Activity activity, int id) {
        View view = find(activity, id);
        if (view instanceof ButtonCheck) {
            // Only a button value of 1 reads as true; 0 or any other value, such as 2, reads as
            // false.
            return ((ButtonCheck) view).getBtnValue() == 1;
        }
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        }
        if (view instanceof AdapterView) {
            return ((AdapterView<?>) view).getSelectedItemPosition();
        }
        if (view instanceof ProgressBar) {
            return ((ProgressBar) view).getProgress();
        }
        // Reached only by text views that are not CompoundButtons, since those were taken by the
        // check above and returned a Boolean.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Null for a missing view or an unsupported view type, so callers must check before
        // casting the result.
        return null;
    }

    public boolean setBooleanValue(Activity activity, int id, boolean value) {
        View view = find(activity, id);
        if (view instanceof ButtonCheck) {
            ((ButtonCheck) view).setBtnValue(value ? 1 : 0);
            return true;
        }
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(value);
            return true;
        }
        return false;
    }

    public boolean setIntValue(Activity activity, int id, int value) {
        View view = find(activity, id);
        // The int goes to ButtonCheck unchanged, so a value such as 2 is stored as it is, whereas
        // setBooleanValue only ever writes 0 or 1.
        if (view instanceof ButtonCheck) {
            ((ButtonCheck) view).setBtnValue(value);
            return true;
        }
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setSelection(value);
            return true;
        }
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(value);
            return true;
        }
        return false;
    }

    public boolean setStringValue(Activity activity, int id, String value) {
        View view = find(activity, id);
        // A switch or checkbox is a TextView too, but it is excluded here so that its label is
        // never replaced; it returns false instead.
        if (view instanceof TextView && !(view instanceof CompoundButton)) {
            ((TextView) view).setText(value);
            return true;
        }
        return false;
    }

    public boolean isVisible(Activity activity, int id) {
        View view = find(activity, id);
        // A missing view counts as not visible, and so do INVISIBLE and GONE.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setVisible(Activity activity, int id, boolean visible) {
        View view = find(activity, id);
        if (view != null) {
            // Hiding uses GONE, so the view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnable(Activity activity, int id, boolean enable) {
        View view = find(activity, id);
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    private static View find(Activity activity, int id) {
        return activity == null ? null : activity.findViewById(id);
    }
}
