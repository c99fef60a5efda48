/*
 * Gives typed access to the views of the activity_breath_screen layout. The inflate overloads
 * inflate that layout, attach it to a parent if asked, and pass the root to bind. bind looks up
 * the recycler view, the time text and the title bar in turn. If any of them is absent, it throws
 * a NullPointerException that names the missing ID. The root and layout fields both hold the same
 * inflated ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cz.czeye.R;
import com.ui.controls.XTitleBar;

public final class BreathScreenBinding implements ViewBinding {

    public final ConstraintLayout root;

    /**
     * This is the same object as root, because bind casts the inflated root once and stores it in
     * both fields.
     */
    public final ConstraintLayout layout;

    public final RecyclerView recyclerView;

    public final TextView breathScreenTimeText;

    public final XTitleBar titleBar;

    public BreathScreenBinding(ConstraintLayout root, ConstraintLayout layout,
                                 RecyclerView recyclerView, TextView breathScreenTimeText,
                                 XTitleBar titleBar) {
        this.root = root;
        this.layout = layout;
        this.recyclerView = recyclerView;
        this.breathScreenTimeText = breathScreenTimeText;
        this.titleBar = titleBar;
    }

    /**
     * The root must be a ConstraintLayout, or the first line throws ClassCastException. Each
     * lookup stores its ID in i before searching, so i always holds the ID that failed. For
     * example, if tvBreathScreenTimeText is absent, the exception names it and xTitleBar is never
     * searched.
     */
    public static BreathScreenBinding bind(View root) {
        final ConstraintLayout layout = (ConstraintLayout) root;

        int i = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(root, i);
        if (recyclerView != null) {
            i = R.id.tvBreathScreenTimeText;
            TextView breathScreenTimeText = ViewBindings.findChildViewById(root, i);
            if (breathScreenTimeText != null) {
                i = R.id.xTitleBar;
                XTitleBar titleBar = ViewBindings.findChildViewById(root, i);
                if (titleBar != null) {
                    return new BreathScreenBinding(
                            (ConstraintLayout) root,
                            layout,
                            recyclerView,
                            breathScreenTimeText,
                            titleBar
                    );
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(i));
    }


    public static BreathScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }


    /**
     * The layout is inflated with attach set to false, so parent only supplies layout params. It
     * is then added by hand when attachToParent is true, and in that case parent must be non-null.
     */
    public static BreathScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_breath_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
