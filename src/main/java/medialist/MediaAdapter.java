package medialist;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import records.AlarmRecord;
import selectable.SelectableAdapter;

/**
 * The grid of the phone's own pictures and videos; each cell shows the file itself (a video
 * shows its first frame).
 */
public class MediaAdapter extends SelectableAdapter {

    public MediaAdapter(Context context, List<AlarmRecord> items, int itemWidth) {
        super(context, items, itemWidth);
    }

    @Override
    public void bindThumb(ImageView imageView, int position) {
        if (imageView == null || position < 0 || position >= items.size()) {
            return;
        }
        String path = items.get(position).getPath();
        if (path == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView.getContext()).load(new File(path)).into(imageView);
    }
}
