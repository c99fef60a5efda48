/*
 * View contract for MyShareUserInfoBean lists: it shows one user at a position or a whole list,
 * and exposes a Context.
 */
package app.share3;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.List;

public interface MyShareView {
    void showShareUser(int position, MyShareUserInfoBean firstData);

    void showShareUsers(List<MyShareUserInfoBean> myShareUserInfo);

    Context getContext();
}
