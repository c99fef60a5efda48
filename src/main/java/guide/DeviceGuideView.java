package guide;

import android.content.Context;

import com.sydevia.activity.adddevice.entity.DeviceTypesMenu;
import com.sydevia.model.DeviceDetail;

import java.util.List;

/**
 * Shows what DeviceGuideLoader loads: the product categories with their products (from the cache
 * first, then from the server), and the adding guide of one product (null when there is none).
 */
public interface DeviceGuideView {
    Context getContext();

    void onProductListLoaded(List<DeviceTypesMenu> menus);

    void onGuideDetailLoaded(String pid, DeviceDetail detail);
}
