/*
 * View contract for a search screen: it toggles searching and empty indicators, exposes a Context,
 * and shows a QR code bitmap, SearchUserInfoBean results and MyShareUserInfoBean lists.
 */
package app.share3;

import android.content.Context;
import android.graphics.Bitmap;

import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.List;

public interface ShareSearchView {
    void setSearching(boolean searching);

    void setEmptyVisible(boolean visible);

    Context getContext();

    void showQrCode(Bitmap qrCodeBitmap);

    void showSearchResults(List<SearchUserInfoBean> searchUserInfos);

    void showMyShareUsers(List<MyShareUserInfoBean> myShareUserInfoBeans);
}
