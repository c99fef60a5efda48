/*
 * Generic activity base that pairs a view binding with a ViewModel. A subclass passes an inflate
 * function and its ViewModel class to the constructor. initActivity then obtains the ViewModel,
 * inflates the binding on first use and makes its root the content view, and runs that root
 * through BaseActivity.translateViews. It then calls the subclass's initView and can optionally
 * pad the root below the status bar. The permission, page event and SDK result hooks do nothing
 * here, so subclasses override only the ones they need.
 */
package app.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.ViewModelProvider;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;

import app.errors.BaseActivity3;
import androidx.viewbinding.ViewBinding;
import permission.DeviceInfo;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import util.StatusBarUtils;

public abstract class BaseBindingActivity<VB extends ViewBinding, VM extends BaseViewModel> extends BaseActivity3 {
    public final Class<VM> modelClass;
    public final Function1<LayoutInflater, VB> inflaterBlock;
    private final Lazy<VB> binding;
    public VM viewModel;

    public BaseBindingActivity(Function1<? super LayoutInflater, ? extends VB> inflaterBlock,
                               Class<VM> modelClass) {
        // The wildcard function is narrowed with an unchecked cast so it can be stored and
        // returned with the exact VB type; it is only invoked with a LayoutInflater.
        this.inflaterBlock = (Function1<LayoutInflater, VB>) inflaterBlock;
        this.modelClass = modelClass;
        // Inflation waits for the first getBinding call instead of running during construction;
        // after that the lazy holder returns the same binding, so every getBinding call sees one
        // view tree.
        this.binding = LazyKt.lazy(new BindingFactory());
    }

    /**
     * 根据泛型VB对应的布局文件获取xml映射类
     */
    public final VB getBinding() {
        return binding.getValue();
    }

    public final Function1<LayoutInflater, VB> getInflaterBlock() {
        return inflaterBlock;
    }

    public final VM getViewModel() {
        return viewModel;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The ViewModel is fetched before the content view is set and before initView runs, so
        // initView can already use viewModel.
        viewModel = new ViewModelProvider(this).get(modelClass);
        setContentView(getBinding().getRoot());
        // translateViews takes a ViewGroup, so a root that is a plain View is not passed to it.
        if (getBinding().getRoot() instanceof ViewGroup) {
            BaseActivity.translateViews((ViewGroup) getBinding().getRoot());
        }
        initView();
        // Checked after initView, so a subclass that returns true gets the padding on top of its
        // own view setup.
        if (needsStatusBarPadding())
            applyStatusBarPadding();
    }

    public abstract void initView();

    public boolean needsStatusBarPadding() {
        return false;
    }

    /**
     * The listener waits for a global layout pass, sets the top padding to the status bar height
     * and then unregisters itself, so it runs once; the other three paddings are set to 0, which
     * replaces any the layout gave the root.
     */
    public void applyStatusBarPadding() {
        getBinding().getRoot().getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int statusBarHeight = StatusBarUtils.getStatusBarHeight(MyApplication.getInstance());
                                getBinding().getRoot().setPadding(0, statusBarHeight, 0, 0);
                                getBinding().getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {
    }

    @Override
    public void onPermissionResult(boolean goSettings, DeviceInfo deviceInfo) {
    }

    @Override
    public void onPageEvent(int event) {
    }

    /**
     * Returns 0 without handling the message; subclasses that consume SDK results override this.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * description: 延迟创建 ViewBinding
     */
    private class BindingFactory extends Lambda<VB> implements Function0<VB> {

        BindingFactory() {
            // Arity 0 matches Function0; invoke runs the stored inflate function with this
            // activity's LayoutInflater.
            super(0);
        }

        @Override
        public VB invoke() {
            return getInflaterBlock().invoke(getLayoutInflater()
            );
        }
    }
}
