/*
 * Fetches boot-screen or interstitial ad metadata over Retrofit, caches it as JSON, and brings its
 * single media resource onto local storage before reporting a file path to an AdListener on the
 * main thread. requestAd picks the request key, media prefix and cache path for the type, replays
 * any cached info through handleAdInfo, then enqueues a network request. The response callback
 * parses, re-caches and passes the info to handleAdInfo again. handleAdInfo applies the
 * display-interval gate and hands the first resource to loadResource, which either reports an
 * existing file or downloads it through ImageCallback and a background ImageSaveTask. requestAd
 * sets the shared fields (fileNamePrefix, cacheKey, adType), so it must run before the other steps
 * read them.
 */
package ad.status;

import com.bumptech.glide.request.RequestListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.ad.XMAdvertInfo;

import common.DeviceUtils;
import common.PreferenceHelper;

import app.util.AppConfig;
import app.util.ConnectivityUtils;
import app.util.FileUtils2;

import app.api.AdvertApi;

import bytes.ByteUtils;

import executor.TaskExecutor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import http.ApiRetrofit;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import com.bumptech.glide.load.engine.GlideException;

import okhttp3.ResponseBody;

import settings.StorageManager;

//需要设置不显示广告时调用setNeverShowCloudAd();
//无网络/服务异常时默认不显示广告，代码自我保护
public class AdManager {
	public static String bootAdKey = "Boot_AD_V2"; //开机广告标识key
	public static String interstitialAdKey = "Interstitial_AD_V2"; //插屏广告标识key
	/**
	 * Overwritten by every requestAd call; postResult reads it when its posted task runs, not when
	 * the result was produced.
	 */
	public AdType adType; //广告类型
	public AdvertApi adApi; //广告api
	public Context context;
	public String appKey; //应用key
	public XMAdvertInfo advertInfo; //广告信息
	public Handler handler;
	/**
	 * Only cancelPending uses this here; it removes the task from handler and clears both
	 * references.
	 */
	public Runnable dismissTask;
	public String fileNamePrefix; //媒体文件名称前缀
	/**
	 * Path of the cached JSON ad info, chosen per type by requestAd and rewritten on each
	 * successful network response.
	 */
	public String cacheKey; //广告信息缓存
	/**
	 * Copied from the info in isIntervalElapsed and written back into the info before it is
	 * cached, so the last display time survives restarts.
	 */
	public long displayTime; //上次显示的时间
	/**
	 * Rebuilt by each loadResource call; an ImageCallback copies the value current when it is
	 * created.
	 */
	public String cacheFileName;
	/**
	 * Last interstitial ad version seen; a change between successive infos clears the never-show
	 * flag.
	 */
	public String lastVersionCode;

	public AdManager(Context context, AdType adType) {
		this.adType = adType;
		this.context = context;
		this.appKey = AppConfig.getString(context, "APP_KEY");
		// If building the client throws, adApi stays null and requestAd's call on it fails inside
		// its try, posting a failure.
		try {
			adApi = new ApiRetrofit.Builder().baseUrl("https://api.example/")
					.build().create(AdvertApi.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the config flag, storage directory, info cache path and request key used by
	 * requestAd.
	 */
	public enum AdType {
		BOOT, 	INTERSTITAL
	}
	
	public interface AdListener {
		void onAdResult(boolean success, String path, MediaType2 mediaType, AdType type);
	}
	
	/**
	 * Calling it again does nothing further, because both fields are already null.
	 */
	public void cancelPending() {
        try {
			if (handler != null && dismissTask != null) {
				handler.removeCallbacks(dismissTask);
			}
			handler = null;
			dismissTask = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 是否不再显示广告
	 * true:表示不显示广告，false:表示可以显示广告
	 */
	public boolean isInterstitialBlocked() {
		if (context == null) {
			return true;
		}
		
		if (!AppConfig.getBoolean(context, "SUPPORT_INTERSTITIAL_AD")) {
			return true;
		}
		
		// When StringUtils.contrast returns false for the stored and current version names
		// (including the first run, where none is stored), the new version is saved, the
		// never-show flag is cleared and ads are allowed. Otherwise the stored flag decides. Any
		// exception also allows ads.
		try {
			String lastAppVersion = 
					PreferenceHelper.getInstance(context).getString("is_show_cloud_ad_app_version", null);
			String currentAppVersion = DeviceUtils.getVersionName(context);
			boolean bShow = StringUtils.contrast(lastAppVersion, currentAppVersion);
			if(!bShow){
				PreferenceHelper.getInstance(context).putString("is_show_cloud_ad_app_version", currentAppVersion);
				PreferenceHelper.getInstance(context).putBoolean("is_never_show_cloud_ad", false);
				return false;
			}else{
				return PreferenceHelper.getInstance(context).getBoolean("is_never_show_cloud_ad", false);
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
    public boolean isIntervalElapsed() {
		if (context == null || advertInfo == null) {
			return false;
		}
		
		try {
			if (!advertInfo.getData().isAdvertShow()) {
				return false;
			}
			
			// The interval is in seconds and compared against elapsed milliseconds divided by
			// 1000; a value of zero or less lets every ad through.
			long interval = advertInfo.getData().getTimeInterval();
			if (interval <= 0) {
				return true;
			}
			
			displayTime = advertInfo.getAdDisplayTime();
			long now = System.currentTimeMillis();
			// Example: interval 60 and a last display 61000 ms ago gives 61 > 60, so it passes and
			// restamps displayTime. At exactly 60000 ms, 60 > 60 fails.
			if ((now - displayTime) / 1000 > interval) {
				displayTime = System.currentTimeMillis();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置不再显示广告
	 * @param neverShowCloudAd true 表示今后不再显示广告；false 表示今后可以显示广告
	 */
	public void setNeverShowCloudAd(boolean neverShowCloudAd) {
		if(context == null){
			return;
		}
		
		try {
			// Nothing is stored when the app does not support interstitial ads.
			if (!AppConfig.getBoolean(context, "SUPPORT_INTERSTITIAL_AD")) {
				return;
			}
			
			PreferenceHelper.getInstance(context).putBoolean("is_never_show_cloud_ad",neverShowCloudAd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadAdInto(final ImageView iv, final ViewGroup adGroup, 
			final int width, final int height) {
		if (context == null || iv == null || adGroup == null || width == 0 || height == 0) {
			return;
		}
		
		// The request asks for the full width and one tenth of the height, for example 1080 by
		// 1920 becomes 1080 by 192.
		requestAd(width ,height / 10, AdType.INTERSTITAL, new AdListener() { 
			@Override
			public void onAdResult(boolean success, String path, MediaType2 mediaType, AdType type) {
				try {
					if (success && !StringUtils.isStringNULL(path)) {
						// This decode is used only for the image's dimensions. Static images are
						// decoded again below for display.
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						if(bitmap == null){
							return;
						}
						
						if(bitmap.getWidth() <= 0){
							return;
						}
						
						if (StringUtils.isStringNULL(path)) {
							return;
						}
						
						ViewGroup.LayoutParams lp = adGroup.getLayoutParams();
						if (lp != null) {
							lp.width = width;
							// Keeps the image's aspect ratio at the given width: a 600x200 file in
							// a 1080-wide view gives a height of 1080*200/600 = 360.
							lp.height = width * bitmap.getHeight() / bitmap.getWidth();
						}
						adGroup.setVisibility(View.VISIBLE);
						
						if (mediaType == MediaType2.PIC_JPG || mediaType == MediaType2.PIC_PNG) {
							Bitmap bmp = BitmapFactory.decodeFile(path);
							if (bmp == null) {
								iv.setImageBitmap(null);
							} else {
								if(!bmp.isRecycled()) {
									iv.setImageBitmap(bmp);
								}
							}
						} else if (mediaType == MediaType2.PIC_GIF) {
							// Both listener methods return false, so Glide itself places the
							// loaded GIF or handles the failure.
							com.bumptech.glide.Glide.with(context).asGif().load(path)
									.listener(new RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
										@Override
										public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, 
												Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
											return false;
										}

										@Override
										public boolean onLoadFailed(GlideException e, Object model, 
												Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
											return false;
										}
									}).into(iv);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns an empty string when no info has loaded yet or reading it throws.
	 */
	public String getTargetUrl() {
		try {
			if (advertInfo != null) {
				return advertInfo.getData().getAdTargetUrl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public final void downloadFile(final MediaType2 mediaType, String fileUrl, 
			final AdListener listener) {
		try {
			// A separate client is built for the resource URL; adApi is used only for the metadata
			// request.
			AdvertApi api = new ApiRetrofit.Builder()
					.baseUrl("https://api.example/").build().create(AdvertApi.class);
			Call<ResponseBody> call = api.fetchAdvertByUrl(fileUrl);
			call.enqueue(createImageCallback(mediaType, listener));
		} catch (Exception e) {
			e.printStackTrace();
			postResult(listener, false, null, MediaType2.PIC_JPG);
		}
	}

	public final void postResult(final AdListener listener, final boolean success, 
			final String path, final MediaType2 mediaType) {
		// Posting to the main looper means listeners run on the UI thread, whether the result
		// comes from a Retrofit callback or the executor thread. Failure paths pass PIC_JPG, so
		// mediaType carries no meaning when success is false.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdResult(success, path, mediaType, adType);
				}
			}
		});
	}

	/**
	 * A non-200 response or a transport failure reports failure. A 200 response is handed to
	 * ImageSaveTask on TaskExecutor, so reading the body and writing the file happen off the
	 * callback's thread.
	 */
	public class ImageCallback implements Callback<ResponseBody> {
		private final AdListener listener;
		private final MediaType2 mediaType;
		private final String fileName = cacheFileName;

		public ImageCallback(AdListener listener, MediaType2 mediaType) {
			this.listener = listener;
			this.mediaType = mediaType;
		}

		@Override
		public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
			try {
				if (response != null && response.code() == 200) {
					TaskExecutor.getInstance().execute(new ImageSaveTask(response));
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			postResult(listener, false, null, MediaType2.PIC_JPG);
		}

		@Override
		public void onFailure(Call<ResponseBody> call, Throwable error) {
			postResult(listener, false, null, MediaType2.PIC_JPG);
		}
		
		public class ImageSaveTask implements Runnable {
			private final Response<ResponseBody> response;

			public ImageSaveTask(Response<ResponseBody> response) {
				this.response = response;
			}

			@Override
			public void run() {
				// The whole body is read into memory. An empty body, a failed write or an
				// IOException reports failure.
				int length = 0;
				byte[] bytes = null;
				ResponseBody resp = response.body();
				try {
					if (resp != null) {
						bytes = resp.bytes();
						length = bytes == null ? 0 : bytes.length;
						if (length > 0) {
							// The bytes go to the cacheFileName current when the download was
							// started, even if a later call to loadResource changed that name.
							if (FileUtils2.writeBytes(fileName, bytes)) {
								postResult(listener, true, fileName, mediaType);
								return;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				postResult(listener, false, null, MediaType2.PIC_JPG);
			}
		}
	}

	public final Callback<ResponseBody> createImageCallback(
			final MediaType2 mediaType, final AdListener listener) {
		return new ImageCallback(listener, mediaType);
	}
	
	public final Callback<ResponseBody> createDataCallback(final AdListener listener) {
		return new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response != null) {
					ResponseBody responseBody = response.body();
					if (response.code() == 200) {
						try {
							// The body is URL-decoded before parsing. It is then parsed twice:
							// first generically to check that the JSON's own code field is 200,
							// then into XMAdvertInfo.
							String json = URLDecoder.decode(responseBody.string(), "UTF-8");
							if (json != null) {
								JSONObject retJson = JSON.parseObject(json);
								if (retJson != null && retJson.containsKey("code")) {
									int code = Integer.parseInt(retJson.get("code").toString());
									if (code == 200) {
										advertInfo = JSON.parseObject(json, XMAdvertInfo.class);
										//处理广告逻辑
										if (advertInfo != null) {
											// Stamping displayTime before caching keeps the last
											// display time across app restarts.
											advertInfo.setAdDisplayTime(displayTime);
											FileUtils2.writeText(cacheKey, JSON.toJSONString(advertInfo));
											// A false result falls through to the failure post
											// below.
											if (handleAdInfo(advertInfo, listener)) {
												return;
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				postResult(listener, false, null, MediaType2.PIC_JPG);
			}
			
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable error) {
				postResult(listener, false, null, MediaType2.PIC_JPG);
			}
		};
	}
	
	/**
	 * Returns true only when a resource was passed to loadResource, which then reports the
	 * outcome. An empty resource list returns false without posting anything.
	 */
	public final boolean handleAdInfo(XMAdvertInfo info, AdListener listener) {
		if (info == null) {
			postResult(listener, false, null, MediaType2.PIC_JPG);
			return false;
		}

		if (!isIntervalElapsed()) {
			postResult(listener, false, null, MediaType2.PIC_JPG);
			return false;
		}
		
		//比较版本号
		if (adType == AdType.INTERSTITAL) {
			// The first info seen only records its version, because there is no earlier one to
			// compare.
			if (!StringUtils.isStringNULL(lastVersionCode)) {
				if (!StringUtils.contrast(lastVersionCode, info.getData().getAdVersionCode())) {
					setNeverShowCloudAd(false);
				}
			}
			lastVersionCode = info.getData().getAdVersionCode();
		}

		//更新广告资源
		List<XMAdvertInfo.DataBean.AdvertResourcePosBean> beans = info.getData().getAdvertResourcePos();
		if (beans != null && !beans.isEmpty()) {
			// Only the first resource position is used.
			XMAdvertInfo.DataBean.AdvertResourcePosBean bean = beans.get(0); //单广告位
			loadResource(bean, listener);
			return true;
		}
		
		return false;
	}
	
	public final void loadResource(final XMAdvertInfo.DataBean.AdvertResourcePosBean bean,
			final AdListener listener) {
		if (bean == null) {
			return;
		}
		
		String path = bean.getResourceUrl(); // 广告资源地址
		if (!StringUtils.isStringNULL(path)) {
			String fileExtName = "";
			MediaType2 mediaType = MediaType2.PIC_JPG; //默认jpg图原
			// Example: prefix P, a 720x1280 resource with id 5 and a URL ending in .png gives
			// P720_1280_5.png. Any other suffix adds no extension and keeps the JPG type.
			cacheFileName = fileNamePrefix
					+ bean.getImgWidth() + "_" + bean.getImgHeight() + "_" + bean.getId();
			if (path.endsWith(".jpg")) {
				fileExtName = ".jpg";
			} else if (path.endsWith(".png")) {
				mediaType = MediaType2.PIC_PNG;
				fileExtName = ".png";
			} else if (path.endsWith(".gif")) {
				mediaType = MediaType2.PIC_GIF;
				fileExtName = ".gif";
			} else if (path.endsWith(".mp4")) {
				mediaType = MediaType2.VID_MP4;
				fileExtName = ".mp4";
			}
			cacheFileName += fileExtName;
			
			//检查本地资源
			if (!FileUtils2.isFilePath(cacheFileName)) { //需要下载媒体文件
				downloadFile(mediaType, path, listener);
			} else { //资源已缓存文件，直接回调返回
				postResult(listener, true, cacheFileName, mediaType);
			}
		}
	}
	
	public void requestAd(int width, int height, AdType type, AdListener listener) {
		this.adType = type;
		try {
			String api = "";
			// A missing network fails at once, before the cache is consulted.
			if (!DeviceUtils.isNetworkAvailable(context)) { //仅检查网络
				postResult(listener, false, null, MediaType2.PIC_JPG);
				return;
			}
			
			if (type == AdType.BOOT) {
				if (!AppConfig.getBoolean(context, "SUPPORT_START_UP_AD")) {
					postResult(listener, false, null, MediaType2.PIC_JPG);
					return;
				}
			} else if (type == AdType.INTERSTITAL) {
				if (!AppConfig.getBoolean(context, "SUPPORT_INTERSTITIAL_AD")) {
					postResult(listener, false, null, MediaType2.PIC_JPG);
					return;
				}
			}
		
			switch (type) {
			case BOOT:
				api = bootAdKey;
				fileNamePrefix = StorageManager.getInstance(context).getBootAdDir();
				cacheKey = StorageManager.getInstance(context).getBootAdInfoPath();
				break;
			case INTERSTITAL:
				api = interstitialAdKey;
				fileNamePrefix = StorageManager.getInstance(context).getInterstitialAdDir();
				cacheKey = StorageManager.getInstance(context).getInterstitialAdInfoPath();
				break;
			}
			
			//先使用本地缓存的广告信息
			try {
				if (FileUtils2.isFilePath(cacheKey)) {
					byte[] bts = FileUtils2.readBytes(cacheKey);
					if (bts != null) {
						advertInfo = JSON.parseObject(ByteUtils.bytesToString(bts), XMAdvertInfo.class);
						handleAdInfo(advertInfo, listener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//请求广告信息
            Call<ResponseBody> call = adApi.fetchAdvertInfo(appKey, api,
                    String.valueOf(width), String.valueOf(height));
            call.enqueue(createDataCallback(listener));
		} catch (Exception e) {
			e.printStackTrace();
			postResult(listener, false, null, MediaType2.PIC_JPG);
		}
	}
	
	/**
	 * Chosen by loadResource from the resource URL's suffix. JPG is the default, and every failure
	 * reports it.
	 */
	public enum MediaType2 {
		PIC_JPG, 	PIC_PNG,		PIC_GIF,		VID_MP4
	}
}
