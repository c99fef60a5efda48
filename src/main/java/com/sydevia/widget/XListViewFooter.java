/*
 * Builds a centred row in code, holding a progress wheel and a hint text, inside this layout.
 * setState picks which of the two shows. setBottomMargin, hide and show each change the content
 * row's layout params, so a list can lift the footer as it is pulled or collapse it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * Load-more footer of the lists; its bottom margin follows the upward pull.
 * States: 0 normal, 1 release to load, 2 loading.
 */
public class XListViewFooter extends LinearLayout {
    public LinearLayout content;
    public TextView hintView;
    public ProgressBar progressBar;

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        content.addView(progressBar, new LayoutParams(size, size));
        hintView = new TextView(context);
        content.addView(hintView);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer starts in state 0, so the hint shows and the wheel is hidden.
        setState(0);
    }

    public void setState(int state) {
        // Only state 2 swaps the hint for the wheel, and only state 1 picks the ready text. State
        // 0 and any unknown value get the normal text.
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        hintView.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        hintView.setText(FunSDK.TS(state == 1 ? "xlistview_footer_hint_ready" : "xlistview_footer_hint_normal"));
    }

    public void setBottomMargin(int height) {
        // A negative height is ignored and the old margin stays: -5 does nothing, while 0 puts the
        // footer back at rest.
        if (height < 0) {
            return;
        }
        // The cast holds because content was added with this class's LinearLayout params.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // Height 0 collapses the row while leaving it in the layout; show gives back wrap_content.
        lp.height = 0;
        content.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
    }
}
