/*
 * Base fragment that owns a presenter and reports its own lifecycle to it. The presenter is
 * created in onAttach through createPresenter, and each later callback dereferences it with !!,
 * reporting CREATE, START, STOP or DESTROY. The fragment does not inflate anything: a subclass
 * must store a ViewGroup with setRootView before onCreateView runs, and onCreateView adapts and
 * returns that view. Loading indicators go to the host activity when it is a BaseActivity;
 * otherwise the fragment keeps its own LoadingDialog, which onStop dismisses.
 */
package com.xm.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.xm.activity.base.BaseActivity
import com.xm.activity.base.BasePresenter
import app.dialog.LoadingDialog
import app.gif.GifImageHolder
import app.util2.DpUtils
import app.util.StatusBarUtils
import sdkinit.NetSdkManager
import res.Color2
import res.Strings
import pl.droidsonroids.gif.GifImageView
import command.CommandSender

abstract class XMBaseFragment<T : BasePresenter<*>> : Fragment() {

    /** presenter对象 */
    var presenter: T? = null
        /**
         * Anyone can read the presenter, but only initPresenter assigns it.
         */
        private set
    /** 根视图 */
    private var rootView: View? = null
    /** 加载对话框 */
    private var loadingDialog: LoadingDialog? = null
    /** 屏幕宽度 */
    private var screenWidth: Int = 0
    /** 屏幕高度 */
    private var screenHeight: Int = 0


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Creating the presenter here, before onCreate, means every later lifecycle callback finds
        // it non-null.
        initPresenter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen size is read once per creation, and these two fields are written nowhere
        // else.
        screenWidth = DpUtils.getScreenWidth(activity)
        screenHeight = DpUtils.getScreenHeight(activity)
        presenter!!.setLifecycleState(BasePresenter.LifecycleState.CREATE)
    }

    /**
     * Returns the view stored by setRootView and ignores inflater, parent and bundle. rootView
     * must already be a ViewGroup, or the cast throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?, bundle: Bundle?
    ): View? {
        //如果是全屏模式
        if (NetSdkManager.getInstance().isInitialized()) {
            //设置状态栏样式
            applyStatusBar()
        }
        //对坐标以及大小进行适配
        DpUtils.setupLayout(rootView as ViewGroup)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.setLifecycleState(BasePresenter.LifecycleState.DESTROY)
    }

    override fun onPause() {
        super.onPause()
        // onPause and onStop both report STOP, so the presenter gets STOP twice when the fragment
        // leaves the screen. There is no separate pause state.
        presenter!!.setLifecycleState(BasePresenter.LifecycleState.STOP)
    }

    override fun onResume() {
        super.onResume()
        presenter!!.setLifecycleState(BasePresenter.LifecycleState.START)
    }

    override fun onStop() {
        super.onStop()
        presenter!!.setLifecycleState(BasePresenter.LifecycleState.STOP)

        // A loading indicator started by showLoading is closed once the fragment stops.
        dismissLoading()
    }


    /** 创建presenter对象 */
    abstract fun createPresenter(): T

    /**
     * Uses the same branch as showLoading. A BaseActivity host closes its own dialog; otherwise
     * only the fragment's dialog is closed, and only if one was ever created.
     */
    fun dismissLoading() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).dismissLoading()
        } else {//所在活动不是BaseActivity的子类
            if (null != loadingDialog) {
                loadingDialog!!.dismissView()
            }
        }
    }


    fun getRootView(): View? = rootView

    fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    /**
     * For a host that is not a BaseActivity, each call stores the dialog from
     * LoadingDialog.obtain, replacing any earlier reference.
     */
    fun showLoading() {
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).showLoadingDefault()
        } else {//所在活动不是BaseActivity的子类
            try {
                val gifImageView = GifImageView(context)
                GifImageHolder().bindView(gifImageView)
                loadingDialog = LoadingDialog.obtain(context)
                loadingDialog!!.setTextColor(resources.getColor(Color2.loadingBackground))
                loadingDialog!!.setCancelable(true)
                loadingDialog!!.show(activity!!.getString(Strings.loading))
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The "devId" extra is added only when a presenter exists; otherwise the activity starts
     * without it.
     */
    fun startDeviceActivity(clazz: Class<*>) {
        val intent = Intent(context, clazz)
        presenter?.let {
            intent.putExtra("devId", presenter!!.deviceId)
        }
        startActivity(intent)
    }


    /**
     * Runs only when no presenter exists, so a repeated onAttach keeps the same instance.
     */
    fun initPresenter() {
        if (null == presenter) {
            presenter = createPresenter()
            /* 如果presenter为空就使用匿名内部类实例化 */
            presenter = presenter ?: object : BasePresenter<CommandSender>() {
                override fun createModel(): CommandSender {
                    return CommandSender.getInstance()
                }
            } as T
        }
    }

    /**
     * 设置全屏模式的状态栏样式
     */
    fun applyStatusBar() {
        try {
            // On API 23 and later the bar is set to dark mode and made translucent; older versions
            // get a solid colour.
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setStatusBarDarkMode(activity, true)
                StatusBarUtils.setTranslucentStatusBar(activity)
            } else {
                StatusBarUtils.setStatusBarColor(activity, Color2.statusBar)
            }
            // Runs after either branch. An exception from any of these calls is printed and
            // ignored.
            StatusBarUtils.applyFitsSystemWindows(rootView as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
