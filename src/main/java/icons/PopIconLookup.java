package icons;

import com.cz.czeye.R;

/**
 * The icon shown beside a popup item of the web pages' title bar, by the item's key; -1 for keys
 * without an icon.
 */
public final class PopIconLookup {

    public static final PopIconLookup INSTANCE = new PopIconLookup();

    private PopIconLookup() {
    }

    public int getIconRes(String key) {
        if ("coinRule".equals(key)) {
            return R.drawable.icon_coin_rule;
        }
        if ("changeRecord".equals(key)) {
            return R.drawable.icon_exchange_record;
        }
        return -1;
    }
}
