/*
 * Styles the title bar of a cloud storage web screen, switching between a home-page look and a
 * regular look as H5TitleBean values arrive in updateCloseButton. initTitleBar starts in the home
 * look. Later beans either restore it through resetHomeLayout or clear the more button's right
 * margin, use the base icons and show the split line. An expired flag shows a second right button
 * whose click calls a page JavaScript function, and the page can call toUploadRecord to open the
 * upload record screen.
 */
package com.sydevia.activity.cloud_store.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import app.util.ViewUtilsKt.dpToPx
import com.cz.czeye.R
import com.lib.sdk.entity.H5TitleBean
import com.sydevia.activity.cloud_store.UploadRecordActivity
import com.sydevia.base.BaseH5Fragment

class H5CloudStoreFragment : BaseH5Fragment() {

    override fun updateCloseButton(bean: H5TitleBean?) {
        super.updateCloseButton(bean)
        if (bean != null && bean.isCloudHomePage) {
            resetHomeLayout()
        } else {
            val moreLl = moreImage.layoutParams as ViewGroup.MarginLayoutParams
            // A right margin of 0 undoes the 10 dp that resetHomeLayout applies, so the two
            // layouts can alternate.
            moreLl.setMargins(
                moreLl.leftMargin,
                moreLl.topMargin,
                0,
                moreLl.bottomMargin,
            )
            moreImage.setImageResource(getMoreIconSelector())
            closeImage.setImageResource(getCloseIcon())
            splitLine.visibility = View.VISIBLE
        }
        // Checked separately from the home-page flag, so the expired button can appear on either
        // layout.
        if (bean != null && bean.cloudExpired) {
            titleBar.setSecondRightImageVisible(R.drawable.ic_dev_permission_alarm)
            titleBar.setSecondRightIvVisible(View.VISIBLE)
            titleBar.setSecondRightValue(View.VISIBLE)
            titleBar.secondRightBtn?.setOnClickListener(::onExpiredBannerClick)
        } else {
            titleBar.setSecondRightIvVisible(View.GONE)
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        resetHomeLayout()
    }

    override fun onHostRestart() {
        super.onHostRestart()
        // Reloads only for a pending event tagged with this class's simple name, and clearing the
        // event afterwards makes each event reload once.
        if (webView != null && reloadEvent != null && H5CloudStoreFragment::class.java.simpleName == reloadEvent.tag) {
            webView.reload()
            reloadEvent = null
        }
    }

    @JavascriptInterface
    fun toUploadRecord() {
        // WebView calls JavascriptInterface methods off the UI thread, so the activity starts via
        // runOnUiThread, and nothing happens when the fragment has no activity.
        activity?.runOnUiThread(Runnable {
            openUploadRecord()
        })
    }

    private fun openUploadRecord() {
        startActivity(Intent(activity, UploadRecordActivity::class.java))
    }

    fun onExpiredBannerClick(view: View) {
        webView.evaluateJavascript("javascript:XmAppJsSDK.cloudExpired()", null)
    }

    fun resetHomeLayout() {
        val head3Ll = moreImage.layoutParams as ViewGroup.MarginLayoutParams
        head3Ll.setMargins(
            head3Ll.leftMargin,
            head3Ll.topMargin,
            dpToPx(10),
            head3Ll.bottomMargin,
        )
        moreImage.setImageResource(R.drawable.icon_disk_home_setting)
        closeImage.setImageResource(R.drawable.icon_disk_home_close)
        splitLine.visibility = View.GONE
    }
}
