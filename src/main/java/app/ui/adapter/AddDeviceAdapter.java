/*
 * Binds DeviceDetail items to RecyclerView rows that show a title and a product image, and passes
 * row taps to a listener by position. The image comes from the app's product/img assets when an
 * asset has the same file name as the last path segment of the cover; otherwise Glide loads the
 * cover value itself.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.sydevia.model.DeviceDetail;

import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.DeviceViewHolder> {
    public List<DeviceDetail> devices;
    public Context context;
    public DeviceItemClickListener listener;
    public List<String> assetImages;

    public AddDeviceAdapter(Context context, List<DeviceDetail> devices, DeviceItemClickListener listener) {
        this.devices = devices;
        this.context = context;
        this.listener = listener;
        // If listing the assets fails, assetImages stays null and every row falls back to the
        // cover value.
        try {
            String[] images = context.getResources().getAssets().list("product/img");
            assetImages = Arrays.asList(images);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        DeviceDetail deviceDetail = devices.get(position);
        // A null item returns without binding, so the recycled row keeps whatever it showed
        // before.
        if (deviceDetail == null) {
            return;
        }

        holder.deviceName.setText(deviceDetail.getTitle());

        RequestOptions options = new RequestOptions();
        // Keeps the memory cache on and caches on disk with DiskCacheStrategy.ALL, so a row
        // scrolled back into view can load from cache.
        options.skipMemoryCache(false);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        String imageUrl;
        String imgName = null;
        // Takes the text after the last '/'. For example, a cover of "a/b/cam01.png" gives imgName
        // "cam01.png", which loads from the asset folder if that name is listed there. A null
        // cover leaves imgName null.
        String[] values = deviceDetail.getCover() != null ? deviceDetail.getCover().split("/") : null;
        if (values != null && values.length > 0) {
            imgName = values[values.length - 1];
        }
        if (assetImages != null && assetImages.contains(imgName)) {
            imageUrl = "file:///android_asset/product/img/" + imgName;
        } else {
            imageUrl = deviceDetail.getCover();
        }

        Log.d("AddDeviceAdapter", "显示的产品图片：" + imageUrl);

        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(holder.deviceImage);

        // The listener gets the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_device, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * devices must not be null, because its size is read directly.
     */
    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public ImageView deviceImage;
        public TextView deviceName;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            deviceImage = itemView.findViewById(R.ViewIds.device_img);
            deviceName = itemView.findViewById(R.ViewIds.device_name_tv);
        }
    }

    public interface DeviceItemClickListener {
        public void onItemClick(int position);
    }

}
