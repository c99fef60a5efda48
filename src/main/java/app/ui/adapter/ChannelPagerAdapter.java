/*
 * Presents a device's channels as ViewPager pages, each a MultiWinLayout with four windows, so
 * page p shows channels 4p to 4p+3. Creating a page detaches its layout from any earlier parent
 * and adds it to the pager. It then paints each window's channel state and thumbnail through
 * bindChannelState and installs a window listener that reports selections to switchListener.
 * stateProvider is checked only while a page is created, so it must be set before the pages it
 * should affect are instantiated. switchListener, by contrast, is read at the moment of each
 * selection. Thumbnails decode on background tasks and are applied only if the image view still
 * expects the same file.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.widget.MultiWinLayout;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import app.jalsazo.DeviceChannelStateManager;
import thumbnail.ThumbnailDecoder;

public class ChannelPagerAdapter extends PagerAdapter {
    /** 视频窗口管理容器*/
    public List<MultiWinLayout> windows;
    /** 通道数量*/
    public int channelCount;
    /** 设备序列号*/
    public String deviceSn;
    /** 通道状态提供容器*/
    public DeviceChannelStateManager stateProvider;
    
    /** 通道切换监听器*/
    public ChannelSwitchListener switchListener;

    /**
     * The window list is kept by reference; each page maps one-to-one to an entry in it.
     */
    public ChannelPagerAdapter(String deviceSn, List<MultiWinLayout> windows, int channelCount) {
        this.deviceSn = deviceSn;
        this.windows = windows;
        this.channelCount = channelCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = windows.get(position);
        // A View can have only one parent, so a layout still attached to an earlier container is
        // removed first; otherwise addView would throw IllegalStateException.
        if (view != null && view.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
                Log.e("lmy", "instantiateItem remove view");
            }
        }
        container.addView(view);

        // 设置通道状态监听
        if (stateProvider != null) {
            // 通道状态回调界面更新
            for (int chnIndex = 0; chnIndex < 4; chnIndex++) {
                // Example: on page 2, window 1 maps to channel 2 * 4 + 1 = 9.
                int chnId = (position * 4) + chnIndex;
                final View mViewContent = windows.get(position).getWndView(chnIndex);

                bindChannelState(mViewContent, deviceSn, chnId,
                        stateProvider.getState(deviceSn, chnId));
            }

        }

        // 通道切换监听
        windows.get(position).setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public void onWndSelected(int winIndex, boolean selected) {
                //选显窗口界面更新
                if (null != switchListener){
                    // Reports the page index captured when this page was created and the window
                    // index within it, not a channel id; the channel id is pageIndex * 4 + index,
                    // as computed above.
                    switchListener.onChannelSwitch(position,winIndex);
                }
            }

            @Override
            public boolean onWndZoom(int arg0, float arg1) {
                return true;
            }

            @Override
            public boolean onWndLongClick(int winIndex, View view) {
                return false;
            }

            @Override
            public void onWndDragEvent(View view, MotionEvent motionEvent) {

            }

            @Override
            public boolean onWndTouched(View view, MotionEvent motionEvent, boolean selected) {
                return false;
            }

            @Override
            public boolean setWndPtzActive(int i, boolean b) {
                return false;
            }

            @Override
            public void onWndPtzControl(int i) {
            }

        });
        // The layout itself is the page key, which isViewFromObject matches by identity.
        return windows.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the layout's tag; a null tag gives a null title, and a tag that is not
        // a CharSequence throws ClassCastException.
        return (CharSequence) windows.get(position).getTag();
    }

    @Override
    public int getCount() {
        return windows != null?windows.size():0;
    }


    @Override
    public void destroyItem(ViewGroup container, int position,
                              Object object) {
        // The layout is only detached and stays in windows, so instantiateItem can attach it
        // again.
        container.removeView(windows.get(position));
    }


    public int getChannelCount(){
        return channelCount;
    }
    public List<MultiWinLayout> getWindows(){
        return windows;
    }


    
    /**
     * 设置通道状态提供者
     *
     * @param provider 通道状态提供者
     */
    public void setStateProvider(DeviceChannelStateManager provider) {
        this.stateProvider = provider;
    }
    
    /**
     * 设置通道切换监听器
     */
    public void setSwitchListener(ChannelSwitchListener listener) {
        this.switchListener = listener;
    }

    /**
     * 绑定通道状态
     */
    public final void bindChannelState(View view, String devSn, int channelId, int channelState) {
        // When StringUtils.isStringNULL reports the serial as unset, the window is left untouched.
        if (StringUtils.isStringNULL(devSn)) {
            return;
        }
        if (null != view) {
            try {
                int state = channelState;
                ButtonCheck btnIndex = (ButtonCheck) view.findViewById(R.id.btn_chn_state);
                View mCover = view.findViewById(R.id.view_cover);
                ImageView mImageView = (ImageView) view.findViewById(R.id.iv_chn_thumb);

                
                // Example: with channelCount 6, page 1 holds channels 4 to 7, so channels 6 and 7
                // get the cover and placeholder but no thumbnail load or state badge.
                if (channelId >= channelCount) {
                    btnIndex.setVisibility(View.GONE);
                    mCover.setVisibility(View.VISIBLE);
                    mImageView.setImageResource(R.drawable.monitor_bg);
                    return;
                }
                
                btnIndex.setVisibility(View.VISIBLE);
                // The state badge only shows the state: a touch on it goes to its window.
                btnIndex.setClickable(false);
                
                // 设置缩略图
                if (null != mImageView) {
                    // Example: serial S and channel 5 give the file S_5.jpg under downloadPath.
                    String filePath = MyApplication.downloadPath
                            + File.separator + devSn + "_" + channelId + ".jpg";
                    new ThumbnailLoadTask(view.getContext(), mImageView, null, filePath)
                            .executeOnExecutor(Executors.newCachedThreadPool());
                }
                // 初始状态为0且设备状态大于0时，重新获取通道状态
                if (state == 0) {
                    if (FunSDK.GetDevState(devSn, 3) > 0) {
                        // stateProvider is dereferenced here without a null check, so a caller
                        // outside instantiateItem needs one set.
                        state = stateProvider.getChannelState(devSn, channelId);
                    }
                }
                // 设置通道状态
                switch (state) {
                    case 1:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_no_config);
                        btnIndex.setBottomText(FunSDK.TS("TR_No_Config"));
                        mCover.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_no_login);
                        btnIndex.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                        mCover.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_no_login);
                        btnIndex.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                        mCover.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_online);
                        btnIndex.setBottomText(FunSDK.TS("TR_Online"));
                        mCover.setVisibility(View.GONE);
                        break;
                    case 5:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_no_login);
                        btnIndex.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                        mCover.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_offline);
                        btnIndex.setBottomText(FunSDK.TS("TR_Offline"));
                        mCover.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_no_login);
                        btnIndex.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                        mCover.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_sleep);
                        btnIndex.setBottomText(FunSDK.TS("TR_Sleep"));
                        mCover.setVisibility(View.VISIBLE);
                        break;
                    default:
                        btnIndex.setNormalBg(R.drawable.ic_chn_state_offline);
                        btnIndex.setBottomText(FunSDK.TS("TR_Offline"));
                        mCover.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     *更新通道缩略图
     */
    public class ThumbnailLoadTask extends AsyncTask<Void, Integer, Integer> {
        public Bitmap bitmap = null;
        public ImageView imageView;
        public TextView textView;
        public String path;
        public String baseDir;
        public Context context;

        public ThumbnailLoadTask(Context context, ImageView imageView, TextView textView, String path) {
            this.context = context;
            this.imageView = imageView;
            this.textView = textView;
            this.path = path;
            // Tagging the view with its expected path lets onPostExecute discard results for a
            // view rebound to another channel before decoding finished.
            imageView.setTag(path);
            baseDir = MyApplication.tempPath;
        }

        @Override
        public Integer doInBackground(Void... arg0) {
            // Runs on a background thread; the result code is always 0, and success is judged only
            // by whether bitmap was set.
            bitmap = ThumbnailDecoder.decodeThumbnail(baseDir, path, 352, 288);
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            // 判断ImageView的tag是否仍为当前路径，一致时才更新图片
            String tag = (String) imageView.getTag();
            if (tag != null && path.equals(tag)) {
                Bitmap localbitmap = (Bitmap) imageView.getTag(R.id.state_tv);
                // A failed decode drops the bitmap previously cached on the view under
                // R.id.state_tv before showing the placeholder.
                if (bitmap == null || bitmap.isRecycled()) {
                    imageView.setTag(R.id.state_tv, null);
                    imageView.setImageResource(R.drawable.monitor_bg);
                    return;
                }

                imageView.setImageBitmap(bitmap);
                File bak = new File(path);
                // File.lastModified returns 0 when the file is missing; the time goes under
                // R.id.imageview and the bitmap under R.id.state_tv.
                Long lastDate = bak.lastModified();
                imageView.setTag(R.id.imageview, lastDate);
                imageView.setTag(R.id.state_tv, bitmap);
            } else {
                // For a stale result, only this task's reference is released; the view keeps its
                // current image.
                if (null != bitmap) {
                    bitmap = null;
                }
            }
        }
    }

    /**
     * 切换通道监听器
     */
    public  interface ChannelSwitchListener {
        /**
         * 选中的通道发生变化时触发
         *
         * @param pageIndex   页码
         * @param index       窗口索引
         */
        boolean onChannelSwitch(int pageIndex, int index);
    }



}
