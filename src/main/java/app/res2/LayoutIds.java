/*
 * Re-exports layout resource ids from the app's generated R class as constants under the names
 * callers use, so code can inflate a layout through this class instead of R directly. Each field
 * holds only the resource id; a LayoutInflater or setContentView still has to inflate it.
 */
package app.res2;

import com.cz.czeye.R;

/**
 * Layout resources of the app, under the names its callers use.
 */
public final class LayoutIds {
    /**
     * Each field points at a named R entry, so renaming a layout file stops this class compiling
     * until the matching field is changed.
     */
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int h = R.layout.h;
    public static final int itemSetLayout = R.layout.item_set_layout;
    public static final int itemTitleView = R.layout.item_title_view;
    public static final int item_select_list_item_1 = R.layout.item_select_list_item_1;
    public static final int layout_common_dialog_head = R.layout.layout_common_dialog_head;
    public static final int layout_common_loading_transparent = R.layout.layout_common_loading_transparent;
    public static final int layout_common_login_error = R.layout.layout_common_login_error;
    public static final int listSelectItem = R.layout.list_select_item;
    public static final int listSelectItemControls = R.layout.list_select_item_controls;
    public static final int loadingDialog = R.layout.loading_dialog;
    public static final int rippleButton = R.layout.ripple_button;
    public static final int selectListItem = R.layout.select_list_item;
    public static final int textListItem = R.layout.text_list_item;
    public static final int titleBar = R.layout.title_bar;
    public static final int titleBarRes = R.layout.title_bar_res;
    public static final int view_extra_spinner = R.layout.view_extra_spinner;
    public static final int xTabBar = R.layout.x_tab_bar;
    public static final int xmSnEditText = R.layout.xm_sn_edit_text;
}
