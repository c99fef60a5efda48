/*
 * Adapter for a RecyclerView-based pager. Each page is a new ImageView that fills the parent and
 * is scaled to fit without cropping, and binding loads images.get(position) into it with Glide.
 */
package com.sydevia.widget;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/** Pages of a looping image banner: one full-size picture (path or URL) per page. */
public class AlarmTimePresenter extends RecyclerView.Adapter<AlarmTimePresenter.Item> {
    /**
     * Read on every count and bind; a null list shows no pages. Replacing it announces nothing to
     * the RecyclerView.
     */
    public List<String> images;

    public AlarmTimePresenter(List<String> images) {
        this.images = images;
    }

    @NonNull
    @Override
    public Item onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Item(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull Item holder, int position) {
        // The load goes into the holder's own view, so a recycled holder is given the image of its
        // new position.
        Glide.with(holder.imageView).load(images.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public static class Item extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public Item(@NonNull ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }
}
