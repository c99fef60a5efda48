/*
 * Each field copies an R.layout id for inflating or setContentView. Most keep R's snake_case
 * names; a few are renamed.
 */
package res;

import com.cz.czeye.R;

/**
 * Layout resources of the app, under the names its callers use.
 */
public final class Layout {
    public static final int activity_dev_ability = R.layout.activity_dev_ability;
    public static final int activity_monitor = R.layout.activity_monitor;
    public static final int activity_set_dev_to_router_by_qr_code = R.layout.activity_set_dev_to_router_by_qr_code;
    public static final int dev_list_item = R.layout.dev_list_item;
    public static final int dialog_capture_image = R.layout.dialog_capture_image;
    public static final int fragment_device_list = R.layout.fragment_device_list;
    public static final int item_dev_ability = R.layout.item_dev_ability;
    public static final int item_device_list = R.layout.item_device_list;
    /**
     * From here on the field names are camelCase while the resources stay snake_case, e.g.
     * passwordDialog points to R.layout.password_dialog and xmSeekBar to R.layout.xm_seek_bar. The
     * last two keep their snake_case names.
     */
    public static final int passwordDialog = R.layout.password_dialog;
    public static final int scaleVerticalSeekBar = R.layout.scale_vertical_seek_bar;
    public static final int switchFishEyeView = R.layout.switch_fish_eye_view;
    public static final int tabBar = R.layout.tab_bar;
    public static final int xmSeekBar = R.layout.xm_seek_bar;
    public static final int xm_edit_text = R.layout.xm_edit_text;
    public static final int xm_pwd_edit_text = R.layout.xm_pwd_edit_text;
}
