/*
 * Wraps a PopupWindow around a single content view and provides a builder that collects the view,
 * size, focus flag and dismiss listener before construction. build detaches the view from any
 * current parent, creates the popup and attaches the listener. show and showAt then place the
 * popup below an anchor.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down popup holding one view (a country list, a spinner, a menu); built with
 * {@link CountryPickerPopupBuilder}. A touch outside closes it.
 */
public class CountryPickerPopup extends PopupWindow {

    public CountryPickerPopup(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // The background is transparent, so only the content view's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** The popup window itself, for callers that size it. */
    public PopupWindow getPopupWindow() {
        return this;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * Shows the popup under the given layout, offset by x and y.
     */
    public void showAt(ViewGroup parent, int x, int y) {
        showAsDropDown(parent, x, y);
    }

    public static class CountryPickerPopupBuilder {
        public final Context context;
        public View contentView;
        /**
         * Sizes default to WRAP_CONTENT and focus defaults to true until the setters change them.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public boolean focusable = true;
        public PopupWindow.OnDismissListener dismissListener;

        public CountryPickerPopupBuilder(Context context) {
            this.context = context;
        }

        public CountryPickerPopupBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public CountryPickerPopupBuilder setView(View view) {
            return setContentView(view);
        }

        /** The view the popup shows. */
        public CountryPickerPopupBuilder setAnchorView(View view) {
            // This is another name for setContentView: the view becomes the popup's content, not
            // an anchor to show it against.
            return setContentView(view);
        }

        public CountryPickerPopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * size and create are aliases of setSize and build and have the same effect.
         */
        public CountryPickerPopupBuilder size(int width, int height) {
            return setSize(width, height);
        }

        public CountryPickerPopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public CountryPickerPopupBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CountryPickerPopup build() {
            // A view can have only one parent, so one still attached to a layout is removed from
            // it first; otherwise adding it to the popup window would fail.
            if (contentView != null && contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            CountryPickerPopup popup = new CountryPickerPopup(context, contentView, width, height, focusable);
            if (dismissListener != null) {
                popup.setOnDismissListener(dismissListener);
            }
            return popup;
        }

        public CountryPickerPopup create() {
            return build();
        }
    }
}
