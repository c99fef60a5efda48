/*
 * View contract for OtherShareDevUserBean lists: it toggles refreshing and empty states, shows one
 * user or a whole list, exposes a Context, and shows a confirmation with an agree flag and a
 * ShareManager.ShareError.
 */
package app.share3;

import android.content.Context;

import app.share.ShareManager;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

public interface OtherShareView {
    void setRefreshing(boolean refreshing);

    void showOtherShareUser(int position, OtherShareDevUserBean firstData);

    void showOtherShareUsers(List<OtherShareDevUserBean> otherShareUsers);

    void setEmptyState(boolean empty);

    Context getContext();

    void showConfirm(boolean isAgree, ShareManager.ShareError optional);
}
