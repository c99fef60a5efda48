package app.dratelix;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * ActivityMvp基类
 */
public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity implements BaseView<P> {
    public P presenter;

    @Override
    public void initPresenter() {
        // presenter stays null until this runs, and onDestroy relies on it being set.
        presenter = createPresenter();
    }

    @Override
    public void dismissLoading() {
        getHelper().dismiss();
    }

    @Override
    public void showLoading(boolean isOnTouchOutside, String title) {
        // A null title shows the helper without a title.
        if (title == null) {
            getHelper().show();
        } else {
            getHelper().showWithTitle(title);
        }
        getHelper().setCanceledOnTouchOutside(isOnTouchOutside);
    }

    @Override
    public void onStatusChanged(int status) {
        refreshLoading(viewMode.isResumed());
    }

    @Override
    public void showError(Message message, MsgContent msgContent, String errorMessage) {
        // SDK errors go to ErrorManager; otherwise a non-empty text is shown as a toast, and an
        // empty one shows nothing.
        if (message != null && msgContent != null) {
            ErrorManager.getInstance().handleLoginError(message.what, message.arg1, msgContent.str, true, this);
        } else if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the base teardown so it can still reach the activity.
        presenter.destroy();
        super.onDestroy();
    }
}
