/*
 * Callbacks a page offers its presenter: hiding and showing a loading dialog, reporting an error,
 * and creating the presenter.
 */
package app.dratelix;

import android.os.Message;

import com.lib.MsgContent;

/**
 * 事件交互回调基类
 */
public interface BaseView<P extends Presenter> {

    void dismissLoading();

    void showLoading(boolean isOnTouchOutside, String title);

    void showError(Message message, MsgContent msgContent, String errorMessage);

    P createPresenter();
}
