/*
 * Base for a paged image banner: it inflates a layout holding a ViewPager2, takes its adapter from
 * the subclass through createAdapter and tracks the selected page. A page selection updates
 * currentIndex, then calls the onIndexChanged hook, then the optional PageSelectListener.
 * setImages replaces the images list, refreshes the adapter and jumps to the requested page.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cz.czeye.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerView<VH extends RecyclerView.ViewHolder> extends FrameLayout {

    public ViewPager2 viewPager;
    public RecyclerView.Adapter<VH> adapter;
    public List<String> images = new ArrayList<>();
    public int currentIndex;
    public PageSelectListener selectListener = null;

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init calls createAdapter inside the base constructor, before subclass field initialisers
        // run, so a subclass's adapter must not rely on its own fields.
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_looper_image, this, true);
        viewPager = findViewById(R.id.viewPager2);
        adapter = createAdapter();
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentIndex is set before the hook and the listener run, so both see the new
                // page.
                currentIndex = position;
                onIndexChanged(position);
                if (selectListener != null) selectListener.onPageSelected2(position);
            }
        });
    }

    public void onIndexChanged(int index) {

    }

    public abstract RecyclerView.Adapter<VH> createAdapter();

    public void setImages(final ArrayList<String> images, int currentIndex) {
        // The list is replaced only when the requested index exists; a null or too-short list
        // leaves the old images and page unchanged. setCurrentItem with false jumps without
        // scrolling.
        if (images != null && images.size() > currentIndex) {
            this.images.clear();
            this.images.addAll(images);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    /**
     * Replaces any earlier listener; null removes it, since onPageSelected checks for null.
     */
    public void setSelectCallBack(PageSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface PageSelectListener {
        public void onPageSelected2(int pos);
    }
}
