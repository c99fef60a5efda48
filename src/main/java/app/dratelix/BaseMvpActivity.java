package app.dratelix;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import alarm.push.StateListener;
import app.errors.ErrorManager;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * ActivityMvp基类
 */
public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity implements BaseView<P>, StateListener {
    public P presenter;

    public void initPresenter() {
        // presenter stays null until this runs, and onDestroy relies on it being set.
        presenter = createPresenter();
    }

    /**
     * The presenter is built first, so the page's own build step can use it.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        initPresenter();
        super.initViews(savedInstanceState);
    }

    /**
     * Once the page is built, it loads its data from the device.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshLoading(true);
    }

    /**
     * Loads the page's data again (onDeviceChanged) when show is true.
     */
    public void refreshLoading(boolean show) {
        if (show) {
            onDeviceChanged(true);
        }
    }

    /**
     * The page asks the device for its data here.
     */
    public void onDeviceChanged(boolean reload) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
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
            getHelper().show(title);
        }
        getHelper().setCanceledOnTouchOutside(isOnTouchOutside);
    }

    @Override
    public void onStatusChanged(int status) {
        refreshLoading(lifecycleState == LifecycleState.ON_RESUME);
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
