/*
 * Shows a dialog with a device's name, its formatted serial text and a QR code for sharing that
 * device. The caller sets devId, and optionally permissions, before the view is built.
 * onCreateView finds the views and wires the close and copy actions. loadDeviceInfo then fills the
 * texts and starts loadQrCode only when the device is known. loadQrCode encodes the device's login
 * data on an RxJava io thread and shows the resulting bitmap on the main thread.
 */
package com.sydevia.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;

import java.util.Hashtable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import common.DeviceUtils;

public class DevQrCodeDlg extends BaseDialogFragment {
	public ImageView qrCodeView;
	public ImageView closeView;
	public TextView nameView;
	public TextView snView;
	/**
	 * Must be set before the view is created; it keys every lookup and is the text the serial view
	 * copies.
	 */
	public String devId;
	/**
	 * Optional rights for the logged-in share payload, skipped when StringUtils.isStringNULL is
	 * true.
	 */
	public String permissions;
	/**
	 * Holds the running QR build so that its result can dispose it.
	 */
	public io.reactivex.disposables.Disposable disposable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.SimpleDialog);
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the root tag are not applied.
		rootView = inflater.inflate(R.layout.dlg_dev_qr_code, null);
		findViews();

		bindClickListeners();

		// Runs last, because it writes to the views found above and may start the QR build.
		loadDeviceInfo();

		return rootView;
	}

    public final void loadQrCode(){
		// Read here, on the main thread: the build below runs on a worker thread, where a dialog
		// closed meanwhile would give a null context.
		Context context = getActivity();
        disposable = io.reactivex.Observable.<Object>create(emitter -> {
			String devPwd = FunSDK.DevGetLocalPwd(devId);
			String devLoginName = FunSDK.DevGetLocalUserName(devId);
			int devType = DataCenter.getInstance().getDeviceType(devId);
            String encInfo;
            // A logged-in account gets a JSON payload naming the sharing user, time and rights.
            // Otherwise only the device's id, login name, password and type are encoded.
            if (DataCenter.getInstance().isLoggedIn(context)) {
				String userId = FunSDK.GetFunStrAttr(12);
				DevShareQrCodeInfo shareQrCodeInfo = new DevShareQrCodeInfo();
				shareQrCodeInfo.setDevType(devType);
				shareQrCodeInfo.setUserId(userId);
				// An empty stored login name falls back to a fixed default.
				shareQrCodeInfo.setLoginName(TextUtils.isEmpty(devLoginName) ? "admin" : devLoginName);
				shareQrCodeInfo.setPwd(devPwd);
				shareQrCodeInfo.setDevId(devId);
				// Share time in whole seconds since the epoch.
				shareQrCodeInfo.setShareTimes(System.currentTimeMillis() / 1000);
				if (!StringUtils.isStringNULL(permissions)) {
					shareQrCodeInfo.setPermissions(permissions);
				}
				// The token is added only when one is stored for the device.
				String dt = FunSDK.DevGetLocalEncToken(devId);
				if (!TextUtils.isEmpty(dt)) {
					shareQrCodeInfo.setDt(dt);
				}
				encInfo = "https://share.example/qr?shareInfo=" + FunSDK.EncGeneralDevInfo(JSON.toJSONString(shareQrCodeInfo));
			} else {
				encInfo = FunSDK.EncDevInfo(devId, devLoginName, devPwd, devType);
			}
			Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
			try {
				Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
				hints.put(EncodeHintType.CHARACTER_SET, com.google.zxing.common.CharacterSetECI.UTF8); //设置字符编码
				hints.put(EncodeHintType.MARGIN, 1);
				// The QR side is 80% of the screen width, e.g. a 1080 px wide screen gives 864 px.
				emitter.onNext(DeviceUtils.createQrCode(encInfo, logoBitmap, BarcodeFormat.QR_CODE, (int) (0.8 * DeviceUtils.getScreenWidth(context)), hints));
			} catch (WriterException e) {
				e.printStackTrace();
				// A failed encode emits -1. The subscriber ignores it, so the image view keeps
				// whatever it showed.
				emitter.onNext(-1);
			}
			emitter.onComplete();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
			// The build emits a single value, so the subscription is disposed on it and the field
			// is cleared.
			if (disposable != null){
                disposable.dispose();
                disposable = null;
			}
			// Only Bitmap results reach the view, and a recycled bitmap is not shown.
			if(s instanceof Bitmap) {
				Bitmap bmp = (Bitmap) s;
				if (bmp == null) {
					qrCodeView.setImageBitmap(null);
				}else if(!bmp.isRecycled()){
					qrCodeView.setImageBitmap(bmp);
				}
			}
		});

    }

	public final void loadDeviceInfo() {
		try {
			SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
			// An unknown device leaves the texts unset and starts no QR build.
			if(info == null) {
				return;
			}

			snView.setText(DeviceUtils.formatDevSn(devId));
			snView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置文字的下划线
			snView.getPaint().setAntiAlias(true);
			nameView.setText(info.getDevName());

			loadQrCode();
		} catch (Exception e) {
			// Exceptions from the lookup, the view updates or starting the build are printed, and
			// the dialog stays open.
			e.printStackTrace();
		}
	}

	public final void bindClickListeners() {
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		snView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw device id, not the formatted serial text, goes to the clipboard.
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					clipboard.setText(devId);
					Toast.makeText(getActivity(), FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	public final void findViews() {
		qrCodeView = (ImageView) rootView.findViewById(R.id.iv_dev_sn_qr_code);
		closeView = (ImageView) rootView.findViewById(R.id.iv_close);
		nameView = (TextView) rootView.findViewById(R.id.tv_dev_name);
		snView = (TextView) rootView.findViewById(R.id.tv_dev_sn);
	}
}
