/*
 * Builds the header in code. An outer container with height 0 holds a padded RelativeLayout, which
 * holds the hint and time texts centred and the wheel centred vertically. A list drives the header
 * by calling setVisiableHeight while the user pulls and setState as the pull passes its
 * thresholds. The container's bottom gravity keeps the content on its lower edge, so the content
 * comes into view from below as the height grows.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;

/**
 * Pull-to-refresh header of the lists: a container whose height follows the pull, holding the
 * hint text, the last refresh time and a progress wheel shown while refreshing.
 * States: 0 pull to refresh, 1 release to refresh, 2 refreshing, 3 refreshing disabled.
 */
public class XListViewHeader extends LinearLayout {
    public LinearLayout container;
    public TextView hintView;
    public ProgressBar progressBar;
    public int state = 0;

    public XListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setGravity(Gravity.BOTTOM);
        // At height 0 the header takes no space until a pull sets a height.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        RelativeLayout content = new RelativeLayout(context);
        // The ids let code holding the header reach the content block, and the time text that no
        // field keeps, with findViewById.
        content.setId(R.id.xlistview_header_content);
        content.setPadding(pad, pad, pad, pad);
        container.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        TextView timeView = new TextView(context);
        timeView.setId(R.id.xlistview_header_time);
        texts.addView(hintView);
        texts.addView(timeView);
        RelativeLayout.LayoutParams textsLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(texts, textsLp);

        progressBar = new ProgressBar(context);
        // INVISIBLE, not GONE, so the wheel still counts when the content's wrap-content height is
        // measured.
        progressBar.setVisibility(View.INVISIBLE);
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(size, size);
        progressLp.addRule(RelativeLayout.CENTER_VERTICAL);
        content.addView(progressBar, progressLp);

        // The header starts in state 0, showing the pull-to-refresh text.
        setState(0, 0f);
    }

    /**
     * @param progress how far the header has been pulled, 1 being the full header height
     */
    public void setState(int state, float progress) {
        // The state is kept in the public field, so the list can read it.
        this.state = state;
        // The wheel is visible only in state 2, refreshing.
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
        // State 3, or any other value, matches no branch, so the hint keeps its last text.
        if (state == 0) {
            hintView.setText(FunSDK.TS("xlistview_header_hint_normal"));
        } else if (state == 1) {
            hintView.setText(FunSDK.TS("xlistview_header_hint_ready"));
        } else if (state == 2) {
            hintView.setText(FunSDK.TS("xlistview_header_hint_loading"));
        }
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, so pushing back past rest just closes the header: -12
        // becomes 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Gives the height last set through the layout params, 0 before any pull, not a measured
        // height.
        return container.getLayoutParams().height;
    }
}
