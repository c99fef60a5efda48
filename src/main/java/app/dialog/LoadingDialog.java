/*
 * Keeps one shared loading dialog in a static instance and rebuilds it when a caller passes a
 * different Context from the one the current dialog was made with. initDialog inflates the layout
 * and sizes the window to a fraction of the screen width. show places the content's view in the
 * container, sets or hides the message and shows the dialog. dismissView only hides it for reuse,
 * while dismissAndReset also drops the shared instance.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StyleIds;
import app.res2.ViewIds;
import app.util3.ClassNameUtil;

@SuppressLint("NewApi")
public class LoadingDialog {

    public Dialog dialog;
    public View view;
    public DisplayMetrics metrics;
    public TextView messageView;
    public static LoadingDialog instance;
    public FrameLayout container;
    public DialogContent content;

    public LoadingDialog(Context context, float scale) {
        this.initDialog(context, scale);
    }

    public static LoadingDialog obtain(Context context) {
        return obtainScaled(context, 0.4f);
    }

    /**
     * A scale of zero or below falls back to 0.4. The scale matters only when a new instance is
     * built, because a reused instance keeps the width from its first build. Example: a
     * 1080-pixel-wide screen with scale 0.4 gives a 432-pixel window.
     */
    public static LoadingDialog obtainScaled(Context context, float scale) {
        if (scale <= 0.0f) {
            scale = 0.4f;
        }
        try {
            if (LoadingDialog.instance == null) {
                LoadingDialog.instance = new LoadingDialog(context, scale);
            } else {
                Context dialogContext = ((ContextWrapper) LoadingDialog.instance.getDialog().getContext())
                        .getBaseContext();
                if (!dialogContext.equals(context)) {
                    LoadingDialog.instance.dismissAndReset();
                    LoadingDialog.instance = new LoadingDialog(context, scale);
                }
            }
        } catch (Exception e) {
            // Any failure in the check, such as the dialog's context not being a ContextWrapper,
            // builds a new instance without dismissing the old one.
            e.printStackTrace();
            LoadingDialog.instance = new LoadingDialog(context, scale);
        }
        return LoadingDialog.instance;
    }

    /**
     * onPrepare runs only when the dialog is showing, just before dismiss. The static instance is
     * cleared even if dismissing throws, so the next obtain builds a new one.
     */
    public void dismissAndReset() {
        try {
            if (this.dialog != null) {
                if (this.dialog.isShowing()) {
                    if (this.content != null) {
                        this.content.onPrepare();
                    }
                    this.dialog.dismiss();
                }
                this.dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingDialog.instance = null;
    }

    /**
     * Keeps the dialog and the shared instance, so a later show can reopen the same window;
     * onPrepare is called before dismiss, as in dismissAndReset.
     */
    public void dismissView() {
        if (this.dialog == null) {
            return;
        }
        try {
            if (this.content != null) {
                this.content.onPrepare();
            }
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null argument is ignored. When content is already set, both createView results are
     * compared by simple class name through ClassNameUtil.isSame, and a match keeps the old
     * content.
     */
    public void setContent(DialogContent content) {
        if (content == null) {
            return;
        }
        if (this.content != null) {
            View newView = content.createView();
            View oldView = this.content.createView();
            if (newView != null && oldView != null && ClassNameUtil.isSame(newView.getClass().getSimpleName(), oldView
                    .getClass().getSimpleName())) {
                return;
            }
        }
        this.content = content;
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * With a null context this returns early and leaves every field null; isShowing, setCancelable
     * and dismissView check for that.
     */
    public final void initDialog(Context context, float scale) {
        if (context == null) {
            return;
        }
        this.dialog = new Dialog(context, StyleIds.themeDialog);
        this.view = LayoutInflater.from(context).inflate(LayoutIds.loadingDialog, null);
        this.container = (FrameLayout) this.view.findViewById(ViewIds.loadingContainer);
        this.messageView = (TextView) this.view.findViewById(ViewIds.loadingMessage);
        // View.setMinimumHeight takes raw pixels, so this 40 is not scaled by screen density.
        this.container.setMinimumHeight(40);
        this.dialog.setContentView(this.view);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        this.metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
        params.width = (int) (this.metrics.widthPixels * scale);
        window.setAttributes(params);
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void setCancelable(boolean value) {
        if (this.dialog == null) {
            return;
        }
        this.dialog.setCancelable(value);
    }

    public void setTextColor(int color) {
        this.messageView.setTextColor(color);
    }

    public void show(String message) {
        try {
            if (this.content != null) {
                View content = this.content.createView();
                if (content != null) {
                    // The container keeps one child. An empty container gets the view, a different
                    // first child is swapped out, and the same view object is left in place;
                    // onRecycle then runs whether or not createView returned a view.
                    if (this.container.getChildCount() == 0) {
                        this.container.addView(content);
                    } else if (!content.equals(this.container.getChildAt(0))) {
                        this.container.removeAllViews();
                        this.container.addView(content);
                    }
                }
                this.content.onRecycle();
            }
            // A blank message hides the message view; a non-blank message shows it again.
            if (message == null || message.length() <= 0 || message.trim().equals("") || this.messageView == null) {
                this.messageView.setVisibility(View.GONE);
            } else {
                this.messageView.setText(message);
                this.messageView.setVisibility(View.VISIBLE);
            }
            this.dialog.show();
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed show leaves the dialog hidden
            // without telling the caller.
            e.printStackTrace();
        }
    }
}
