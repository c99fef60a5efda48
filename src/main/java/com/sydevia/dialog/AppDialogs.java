/*
 * Static helpers that build confirmation, text-edit, custom-view, password-setting and
 * device-login-error dialogs, and keep the two shared maps those dialogs depend on. Most message
 * dialogs first call isThrottled, keyed on the message or device. isThrottled records the current
 * time and rejects the same key again within five seconds. Each button callback and dismiss
 * listener then calls clearShownRecord, which frees the key as soon as the dialog goes away. A
 * second map, keyed by device serial number, holds the open ModifyPasswordDialog for each device.
 * showSetPasswordDialog uses it to re-show an existing dialog, and dismissPendingDialog and
 * dismissAllDialogs use it to close them. Exceptions inside each helper are caught and printed
 * instead of being thrown to the caller.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.dialog.EditTextDialog.OnEditConfirmListener;

import app.jalsazo.DeviceLoginManager;

import app.util.NotificationPermissionHelper;
import app.util.PasswordChecker;

import listener.PasswordSetListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.device.dialog.ModifyPasswordDialog;
import app.device.dialog.CountdownDialog;

import alarm.push.StateListener;

import common.DeviceUtils;
import common.PreferenceHelper;

import bytes.ByteUtils;

import app.AppContext;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import login.LoginErrorDialog;

/**
 * Every member shown is static, so callers reach these helpers through the class name rather than
 * through an instance.
 */
public abstract class AppDialogs extends WifiBaseDlg{

	/**
	 * 用户登录信息异常提示对话框
	 * @param activity
	 * @param stateListener 点击确认登录触发事件
	 */
	public static final void showDeviceLoginErrorDialogSimple(final Activity activity, SDBDeviceInfo device, int status, StateListener stateListener, boolean isModifyPwd) {
		// Fixes the error type at 2, the password case, passes a null message so the default text
		// stays, and makes the dialog non-cancelable.
		showDeviceLoginErrorDialog(activity, device, status, null, 2, false, stateListener, isModifyPwd);
	}

	/**
	 * 存储当前界面正在展示的修改密码弹窗
	 */
	public static HashMap<String, ModifyPasswordDialog> activeDialogs = new HashMap<>();

	/**
	 * 用户登录信息异常提示对话框
	 * @param activity
	 * @param device 设备信息
	 * @param status 点击确认登录时回调给监听者
	 * @param message 不传的时候，就是默认的提示信息
	 * @param dialogType 2=密码错误，其他为账号错误
	 * @param cancelable
	 * @param stateListener 点击确认登录触发事件
	 * @param isModifyPwd
	 */
	public static final void showDeviceLoginErrorDialog(final Activity activity, final SDBDeviceInfo device, final int status, String message, int dialogType,
														final boolean cancelable, final StateListener stateListener, final boolean isModifyPwd) {
		// Nothing happens when the activity is not valid or the same device was shown within the
		// throttle window. Otherwise a LoginErrorDialog is filled from the device's locally stored
		// data, and its three callbacks report the result to stateListener.
		try {
			if (DeviceUtils.isContextValid(activity)) {
				// The device object itself is the throttle key, compared with whatever equality
				// SDBDeviceInfo defines. A second login error for the same device within five
				// seconds is dropped until the cancel, confirm or dismiss callback below clears
				// the record.
				if (isThrottled(device)) {
					return;
				}
				final LoginErrorDialog dialog = new LoginErrorDialog(activity);
				dialog.setTitleText("");
				// The device id is the text form of the st_0_Devmac bytes. It keys the
				// saved-password preference, the local user name and token lookups, and the
				// credentials saved on confirm.
				String devId = ByteUtils.bytesToString(device.st_0_Devmac);
				dialog.setDevId(devId);
				FunSDK.Log("登录错误devId=" + devId);
				DeviceUtils.resetDevLoginInfo(devId, false);
				String savedPassword = PreferenceHelper.getInstance(activity).getString("dev_password_" + devId, "");
				// The log records only whether a saved password exists; a non-empty one is written
				// as asterisks.
				FunSDK.Log("最后一次登录成功时保存的密码=" + (TextUtils.isEmpty(savedPassword) ? "" : "******"));
				TextUtils.isEmpty(FunSDK.DevGetLocalUserName(devId));
				TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId));

				// With a null message the dialog keeps its own default text.
				if (message != null) {
					dialog.setMessage(message);
				}
				boolean canModifyPwd = DeviceLoginManager.getInstance().isPasswordResetAllowed(device.getSN());
				// The retrieve-password button gets a working listener only when every condition
				// holds: password error type 2, the device grants password modification,
				// DeviceLoginManager allows a reset for its serial number, the last login type is
				// not 3, and there is no local encrypted token for the device.
				if (dialogType == 2 && device.hasPermissionModifyPwd() && canModifyPwd && DataCenter.getInstance().getLastLoginType(activity) != 3 
						&& TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId))) {
					dialog.setRetrievePasswordButton(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (stateListener != null) {
								// onFinished runs before the retrieve-password screen opens, and
								// the screen receives the device id under the devId extra.
								stateListener.onFinished();	
							}
							Intent intent = new Intent(activity.getApplicationContext(), RetrievePasswordActivity.class);
							intent.putExtra("devId", ByteUtils.bytesToString(device.st_0_Devmac));
							activity.startActivity(intent);
							dialog.dismissDialog(true);
						}
					}, FunSDK.TS("TR_Retrieve_Password"));
				} else {
					// When any condition above fails, the button is given a null listener.
					dialog.setRetrievePasswordButton(null, "TR_Retrieve_Password");
				}
				dialog.setErrorType(dialogType);
				dialog.setDismissible(cancelable);
				// For a password error, the user name is prefilled from the locally stored name,
				// falling back to admin when that is empty, so the user only types the password.
				// For every other type both fields start empty.
				if (dialogType == 2) {
					String name = FunSDK.DevGetLocalUserName(ByteUtils.bytesToString(device.st_0_Devmac));
					if (DeviceUtils.isNullOrEmpty(name)) {
						dialog.setUserName("admin");
					} else {
						dialog.setUserName(name);
					}

					dialog.setPassword("");
				} else {
					dialog.setUserName("");
					dialog.setPassword("");
				}

				// 曝光异常弹窗
                String typeString;
                // The analytics event carries the activity's simple class name as context and an
                // error_type chosen from dialogType. For example, 2 reports password and 1 reports
                // account.
                String context = activity!=null ? activity.getClass().getSimpleName() : "";
                if(dialogType==2){
                      typeString="password";
                }else {
                      typeString="account";
                }
                new AnalyticsEvent(TrackEvent.DEVICE_LOGIN_ERROR)
                      .put("context",context).put("error_type",typeString)
                      .report();

				dialog.setOnCancelClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The flag given to dismissDialog is the inverse of isModifyPwd: false
						// while modifying a password, true otherwise.
						dialog.dismissDialog(!isModifyPwd);
						clearShownRecord(device);
					}
				});
				dialog.setOnConfirmClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The typed credentials are saved under the device id before the listener
						// receives status. Any retry started from onStatusChanged can therefore
						// read the new name and password.
						dialog.dismissDialog(true);
						String name = dialog.getUserName();
						String pwd = dialog.getPassword();
						if (device != null) {
							DeviceUtils.saveDevLoginInfo(ByteUtils.bytesToString(device.st_0_Devmac), name, pwd);
						} else {
							DeviceUtils.saveDevLoginInfo("192.168.10.1", name, pwd);
						}
						if (stateListener != null) {
							stateListener.onStatusChanged(status);
						}
						clearShownRecord(device);
					}
				});
				dialog.setOnDismissCallback(new LoginErrorDialog.DismissCallback() {
					@Override
					public void onDismiss(DialogInterface dialog, boolean confirmed) {
						// When confirmed is false, the host activity is finished unless its simple
						// class name equals MainActivity's. Closing the dialog that way also
						// leaves the screen that needed the login.
						if (confirmed == false) {
							// 如果不是点击确认登录按钮，关闭当前界面（主界面除外）
							if (!StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
								activity.finish();
							}
						}
						// Cancel, confirm and dismiss all clear the record, so the next error for
						// this device can appear at once instead of after five seconds.
						clearShownRecord(device);
					}
				});
				dialog.setCancelOnTouchOutside(true);
				dialog.showDialog();
			}
		} catch (Exception e) {
			// Any exception while building or showing the dialog is printed and swallowed, so the
			// caller gets no sign that nothing appeared.
			e.printStackTrace();
		}
	}

	/**
	 * 单按钮弹窗，同消息限定时间内不允许重复弹出
	 * 
	 * @param context
	 * @param message
	 * @param confirmListener
	 * @param cancelable
	 */
	public static final void showConfirmDialog(final Context context, final String message, final OnClickListener confirmListener, boolean cancelable) {
		// The message string is the throttle key. Two calls with equal text within five seconds
		// produce one dialog, and a null message also works as a HashMap key.
		try {
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}
				CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				// The caller's listener runs first, then the dialog closes and the message record
				// is removed. The same message may then be shown again right away.
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(confirmListener != null){
							confirmListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						//当用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
						clearShownRecord(message);
					}
				});
				dialog.setCancelable(cancelable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带标题的单按钮弹窗，同消息限定时间内不允许重复弹出
	 *
	 * @param context
	 * @param title
	 * @param message
	 * @param confirmListener
	 */
	public static final void showTitleConfirmDialog(final Context context, String title, final String message, final OnClickListener confirmListener) {
		// Follows the showConfirmDialog pattern with a title added and cancelable fixed to true.
		// The title is not part of the throttle key, so two different titles with the same message
		// still collide within five seconds.
		try {
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}
				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setTitle(title);
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(confirmListener != null){
							confirmListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				dialog.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带标题的单按钮弹窗，可指定消息的对齐方式
	 *
	 * @param context
	 * @param title
	 * @param message
	 * @param confirmListener
	 * @param gravity
	 */
	public static final void showTitleConfirmGravityDialog(final Context context, String title, final String message, final OnClickListener confirmListener, int gravity) {
		try {
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}
				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setTitle(title);
				// gravity is passed to the message unchanged; for example, Gravity.CENTER centres
				// the text and Gravity.START aligns it to the start edge.
				dialog.setMessageGravity(gravity);
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(confirmListener != null){
							confirmListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				dialog.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带标题的确认取消弹窗
	 *
	 * @param context
	 * @param title
	 * @param message
	 * @param confirmListener
	 * @param cancelListener
	 */
	public static void showConfirmCancelDialog(final Context context, String title, final String message,
			final OnClickListener confirmListener, final OnClickListener cancelListener) {
		try {
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}
				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setTitle(title);
				// Both buttons use translated labels. Each runs its optional listener, closes the
				// dialog and clears the message record.
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(confirmListener != null){
							confirmListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				// A null cancelListener still lets the cancel button close the dialog and free the
				// message.
				dialog.setNegativeButton(FunSDK.TS("cancel"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(cancelListener != null){
							cancelListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				dialog.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清理识别标准 该方法主要是外部调用时清理使用
	 * @param record 识别对象
	 */
	public static void clearShownRecord(Object record) {
		// Public entry point for callers outside this class; the locked removal is done by
		// removeShownRecord.
		removeShownRecord(record);
	}

	/**
	 * 全部展现弹窗清理
	 */
	public static void dismissAllDialogs() {
		// Closes every stored password dialog, then empties the map, all under the map's monitor.
		if (activeDialogs != null) {
			synchronized (activeDialogs) {
				// Entries are only read during the loop. The map is cleared once afterwards, so
				// the iterator never sees the map change beneath it.
				Iterator<Map.Entry<String, ModifyPasswordDialog>> iterator = activeDialogs.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ModifyPasswordDialog> entry = iterator.next();
					if(entry.getValue()!=null){
						// A null value is skipped, but clear below still drops its entry.
						entry.getValue().close();
					}
				}
				activeDialogs.clear();
			}
		}
	}
	/**
	 * 移除识别记录
	 *
	 * @param record
	 */
	public static void removeShownRecord(Object record) {
		if (lastShownTimes == null) {
			return;
		}
		// Uses the same monitor as isThrottled, so a check-and-record and a removal never
		// interleave. Removing an absent key changes nothing.
		synchronized (lastShownTimes) {
			if (lastShownTimes.containsKey(record)) {
				lastShownTimes.remove(record);
			}
		}
	}
	/**
	 * 取消dialog
	 *
	 * @param record 对象标记
	 */
	public static void dismissDialog(String record) {
		if (activeDialogs == null) {
			return;
		}
		synchronized (activeDialogs) {
			// Only a non-null stored dialog is closed and removed; an entry whose value is null
			// stays in the map.
			if (activeDialogs.containsKey(record)) {
				ModifyPasswordDialog dialog = activeDialogs.get(record);
				if (dialog != null) {
					dialog.close();
					activeDialogs.remove(record);
				}
			}
		}
	}
	/**
	 * 该标记对应的弹窗仍存在时重新显示
	 *
	 * @param record 对象标记
	 * @return 弹窗已存在时返回true
	 */
	public static boolean dismissIfPending(String record) {
		// Re-shows the stored dialog for this key and returns true. It returns false when there is
		// no entry or the entry's value is null, telling the caller to build a new dialog. Nothing
		// is removed here.
		if (activeDialogs == null) {
			return false;
		}
		synchronized (activeDialogs) {
			if (activeDialogs.containsKey(record)) {
				ModifyPasswordDialog dialog = activeDialogs.get(record);
				if (dialog != null ) {
					dialog.showDialog();
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 记录各识别对象最近一次弹出的时间，用于限制短时间内重复弹窗
	 */
	public static HashMap<Object, Long> lastShownTimes = new HashMap<>();

	/**
	 * 判断弹窗规则，同一识别对象短时间内不能重复弹出
	 * 
	 * @param context 识别对象
	 * @return
	 */
	public static boolean isThrottled(Object context) {
		if (lastShownTimes == null) {
			return false;
		}
		// The window is 5000 ms. A key is rejected when at most that much time has passed since it
		// was recorded, so exactly 5000 ms still counts as throttled.
		long THROTTLE_INTERVAL = 5000L;
		synchronized (lastShownTimes) {
			if (lastShownTimes.containsKey(context)) {
				long lastShownTime = lastShownTimes.get(context);
				// Worked case: a key recorded at 10000 and checked at 14000 gives 4000, which is
				// within the window, so the method returns true and leaves the old time in place.
				// Checked at 15001 instead, the gap is 5001, so the key is re-recorded at 15001
				// and false is returned.
				if (System.currentTimeMillis() - lastShownTime <= THROTTLE_INTERVAL) {
					return true;
				}
			}
			// Recording happens inside the lock in the same step as the check, so every call that
			// is not throttled claims the key for the next five seconds.
			lastShownTimes.put(context, System.currentTimeMillis());
		}
		return false;
	}

	/**
	 * 展示自定义view
	 * @param context
	 * @param view
	 * @return
	 */
	public static Dialog showViewDialog(Context context, View view) {
		// Sizes of 0 and 0 keep the window's default layout, and no dismiss listener is attached.
		return showViewDialogWithSize(context, view, 0, 0, null);
	}
	/**
	 * 展示自定义view
	 * @param context
	 * @param view
	 * @return
	 */
	public static Dialog showViewDialogWithSize(Context context, View view, int width, int height, DialogInterface.OnDismissListener onDismissListener) {
		// Always allows closing by touching outside the dialog.
		return showViewDialogFull(context, view, true, width, height, onDismissListener);
	}
	/**
	 * Builds a Dialog with the custom_dialog style around view and returns it already shown.
	 * Returns null when the context is invalid or setup throws.
	 */
	public static Dialog showViewDialogFull(Context context, final View view, boolean cancel, int width, int height, final DialogInterface.OnDismissListener onDismissListener) {
		try {
			if (DeviceUtils.isContextValid(context)) {
				final Dialog dialog = new Dialog(context, R.style.custom_dialog);
				dialog.setContentView(view);
				Window window = dialog.getWindow();
				// Any non-zero size applies both values with centre gravity. For example, width
				// 600 and height 0 sets the height parameter to 0 as well, while 0 and 0 skips the
				// block.
				if (width != 0 || height != 0) {
					WindowManager.LayoutParams windowParams = window.getAttributes();
					windowParams.gravity = Gravity.CENTER;
					windowParams.width = width;
					windowParams.height = height;
					window.setAttributes(windowParams);
				}
				// The window background is made transparent, so only the custom view's own drawing
				// is visible.
				window.setBackgroundDrawableResource(android.R.color.transparent);
				dialog.show();
				// On dismiss, the caller's listener runs first. Then every child of the view's
				// parent is removed, which detaches view so it can be placed in another dialog
				// later, since an Android view can have only one parent.
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						if (onDismissListener != null) {
							onDismissListener.onDismiss(dialogInterface);
						}
						((ViewGroup) view.getParent()).removeAllViews();
					}
				});
				dialog.setCanceledOnTouchOutside(cancel);
				return dialog;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * 隐私协议弹窗
	 * @param context
	 * @param message
	 * @param negativeText
	 * @param positiveText
	 * @param negativeListener
	 * @param positiveListener
	 * @param cancelable
	 */
	public static final void showPrivacyPolicyDialog(final Context context, final SpannableString message,
													 String negativeText, String positiveText, final OnClickListener negativeListener,
													 final OnClickListener positiveListener, boolean cancelable) {
		// This helper and showSpannedConfirmDialog go straight to the throttle without the
		// isContextValid check. The key is the SpannableString object, so matching follows
		// SpannableString's own equality.
		try {
			if (isThrottled(message)) {
				return;
			}
			
			final CountdownDialog dialog = new CountdownDialog(context);
			dialog.setMessageSpanned(message);
			// The title always comes from the translated TR_Privacy_Policy key; the button labels
			// are used exactly as passed.
			dialog.setTitle(FunSDK.TS("TR_Privacy_Policy"));
			dialog.setNegativeButton(negativeText, new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(negativeListener != null){
						negativeListener.onClick(view);
					}
					// The caller's listener runs before the close, so it still sees the dialog on
					// screen.
					dialog.close();
					clearShownRecord(message);
				}
			});
			dialog.setPositiveButton(positiveText, new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(positiveListener != null){
						positiveListener.onClick(view);
					}
					dialog.close();
					clearShownRecord(message);
				}
			});
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					//当用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
					clearShownRecord(message);
				}
			});
			dialog.setCancelable(cancelable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 富文本双按钮弹窗
	 * @param context
	 * @param message
	 * @param negativeText
	 * @param positiveText
	 * @param negativeListener
	 * @param positiveListener
	 * @param cancelable
	 */
	public static final void showSpannedConfirmDialog(final Context context, final SpannableString message, 
			 String negativeText, String positiveText, final OnClickListener negativeListener,
			  final OnClickListener positiveListener, boolean cancelable) {
		try {
			
			if (isThrottled(message)) {
				return;
			}

			// Same two-button spanned layout as the privacy dialog, but with no title.
			final CountdownDialog dialog = new CountdownDialog(context);
			dialog.setMessageSpanned(message);
			dialog.setNegativeButton(negativeText, new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(negativeListener != null){
						negativeListener.onClick(view);
					}
					dialog.close();
					clearShownRecord(message);
				}
			});
			dialog.setPositiveButton(positiveText, new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(positiveListener != null){
						positiveListener.onClick(view);
					}
					dialog.close();
					clearShownRecord(message);
				}
			});
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					//当用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
					clearShownRecord(message);
				}
			});
			// cancelable is passed through as given.
			dialog.setCancelable(cancelable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 双按钮弹窗，消息居中显示
	 *
	 * @param context
	 * @param title
	 * @param message
	 * @param confirmText
	 * @param cancelText
	 * @param confirmListener
	 * @param cancelListener
	 */
	public static void showCenteredDialog(final Context context,String title,final String message,
			String confirmText,String cancelText, final OnClickListener confirmListener, final OnClickListener cancelListener) {
		try {
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}
				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setTitle(title);
				dialog.setMessage(message);
				// The message is always centred. The title and both button labels are used as
				// passed, without translation.
				dialog.setMessageGravity(Gravity.CENTER);
				dialog.setPositiveButton(confirmText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(confirmListener != null){
							confirmListener.onClick(view);
						}
						dialog.close();
						// Clearing after the close means an equal message requested from inside
						// confirmListener is still throttled, because the record is removed only
						// after that listener returns.
						clearShownRecord(message);
					}
				});
				dialog.setNegativeButton(cancelText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(cancelListener != null){
							cancelListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				dialog.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 双按钮弹窗，规则限定，同消息限定时间内不允许重复弹出
	 *
	 * @param context
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param positiveListener
	 * @param negativeListener
	 */
	public static final void showCustomButtonsDialog(final Context context, final String message, String positiveText, String negativeText, final OnClickListener positiveListener,
			final OnClickListener negativeListener) {
		try {

			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}
				
				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				// positiveText and positiveListener are attached to the negative button, and
				// negativeText with negativeListener to the positive button.
				// showNotificationPermissionTips depends on this pairing when it passes cancel
				// first.
				dialog.setNegativeButton(positiveText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(positiveListener != null){
							positiveListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});

				dialog.setPositiveButton(negativeText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(negativeListener != null){
							negativeListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				//如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				// Back or outside closes are allowed; the dismiss listener below them still frees
				// the message.
				dialog.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 双按钮弹窗，规则限定，同消息限定时间内不允许重复弹出
	 *
	 * @param context
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param positiveListener
	 * @param negativeListener
	 * @param cancelable 设置false防止用户关闭弹窗，导致该提示消息不会再弹出
	 */
	public static final void showCustomButtonsDialogCancelable(final Context context, final String message, String positiveText, String negativeText, final OnClickListener positiveListener,
			final OnClickListener negativeListener, final boolean cancelable) {
		try {
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}

				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				// Uses the same button pairing as showCustomButtonsDialog: positiveText on the
				// negative slot and negativeText on the positive slot.
				dialog.setNegativeButton(positiveText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(positiveListener != null){
							positiveListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});

				dialog.setPositiveButton(negativeText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(negativeListener != null){
							negativeListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				//如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				// Only the cancelable flag differs from showCustomButtonsDialog.
				dialog.setCancelable(cancelable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 带标题的双按钮弹窗
	 *
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param confirmListener
	 * @param cancelListener
	 * @param cancelable      设置false防止用户关闭弹窗，导致该提示消息不会再弹出
	 */
	public static final void showCenteredDialogCancelable(final Context context, String title, final String message, String positiveText,
			String negativeText, final OnClickListener confirmListener, final OnClickListener cancelListener, final boolean cancelable) {
		try {
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}
				
				final CountdownDialog dialog = new CountdownDialog(context);
				// No message gravity is set here. The title is applied after the message.
				dialog.setMessage(message);
				dialog.setTitle(title);
				// confirmListener with positiveText goes on the negative slot, and cancelListener
				// with negativeText on the positive slot.
				dialog.setNegativeButton(positiveText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(confirmListener != null){
							confirmListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				
				dialog.setPositiveButton(negativeText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(cancelListener != null){
							cancelListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				//如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				dialog.setCancelable(cancelable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 倒计时双按钮弹窗
	 *
	 * @param context
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param positiveListener
	 * @param negativeListener
	 */
	public static final void showCountdownDialog(final Context context, final String message, String positiveText, String negativeText,
			long countdownTime, final OnClickListener positiveListener, final OnClickListener negativeListener) {
		try {
			if (DeviceUtils.isContextValid(context)) {
				// A countdown of zero or less shows nothing. The countdown is checked before
				// the throttle, so a rejected call does not record the message.
				if (countdownTime <= 0 || isThrottled(message)) {
					return;
				}
				
				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setNegativeButton(positiveText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(positiveListener != null){
							positiveListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				
				dialog.setPositiveButton(negativeText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(negativeListener != null){
							negativeListener.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});

				//如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				// Back and outside closes are turned off. The countdown starts only after both
				// buttons and the dismiss listener are in place, with countdownTime passed as
				// given.
				dialog.setCancelable(false);
				dialog.startCountdown(countdownTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 文本编辑对话框
	 * @param context
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param editOptions
	 * @param confirmListener
	 * @param forbidEmoji
	 * @return
	 */
	public static final EditTextDialog showEditTextDialog(final FragmentActivity context, final String message, String positiveText, String negativeText,
			String editOptions, final int editLimitSize, OnEditConfirmListener confirmListener, final TextWatcher watcher, boolean... forbidEmoji) {
		// There is no throttle, so every call adds a new EditTextDialog fragment under the tag
		// onShowEditDialog. Returns the dialog so the caller can keep a reference, or null when
		// the context is invalid or setup throws.
		try {
			if (DeviceUtils.isContextValid(context)) {
				EditTextDialog dialog = new EditTextDialog();
				dialog.setTitleText(message);
				dialog.setConfirmText(positiveText);
				dialog.setCancelText(negativeText);
				dialog.setDefaultText(editOptions);
				dialog.setOnConfirmListener(confirmListener);
				// Emoji blocking is turned on only when true is passed for forbidEmoji.
				if (forbidEmoji.length > 0 && forbidEmoji[0]) {
					dialog.setForbidEmoji(true);
				}
				dialog.setTextWatcher(watcher);
				// editLimitSize becomes the input's maximum length, and the optional TextWatcher
				// is attached before showing.
				dialog.setMaxLength(editLimitSize);
				// The fragment is shown through the activity's support FragmentManager, which is
				// why a FragmentActivity is required.
				dialog.show(context.getSupportFragmentManager(), "onShowEditDialog");
				return dialog;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Delegates with an empty default text, and passes the forbidEmoji array on unchanged.
	 */
	public static final void showEditDialog(final FragmentActivity context, String message, String positiveText, String negativeText, 
			final int editMaxSize, OnEditConfirmListener confirmListener, boolean... forbidEmoji) {
		showEditDialogWithOptions(context, message, positiveText, negativeText, "", editMaxSize, confirmListener, forbidEmoji);
	}
	/**
	 * 文本编辑对话框
	 * @param context
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param editOptions
	 * @param confirmListener
	 * @param forbidEmoji
	 */
	public static final void showEditDialogWithOptions(final FragmentActivity context, String message, String positiveText, String negativeText,
			String editOptions, final int editMaxSize, OnEditConfirmListener confirmListener, boolean... forbidEmoji) {
		// Same setup as showEditTextDialog, but without a TextWatcher and without returning the
		// dialog.
		try {
			if (DeviceUtils.isContextValid(context)) {
				EditTextDialog dialog = new EditTextDialog();
				dialog.setTitleText(message);
				dialog.setConfirmText(positiveText);
				dialog.setCancelText(negativeText);
				dialog.setDefaultText(editOptions);
				dialog.setOnConfirmListener(confirmListener);
				dialog.setMaxLength(editMaxSize);
				// Emoji blocking is turned on only when true is passed for forbidEmoji.
				if (forbidEmoji.length > 0 && forbidEmoji[0]) {
					dialog.setForbidEmoji(true);
				}
				dialog.show(context.getSupportFragmentManager(), "onShowEditDialog");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Variant with a cancelable flag and no emoji option, shown under its own tag
	 * onShowEditDialog2.
	 */
	public static final void showEditDialogCancelable(final FragmentActivity context, String message, String positiveText, String negativeText,
			String editOptions, final int editLimitSize, OnEditConfirmListener confirmListener, boolean cancelable) {
		try {
			if (DeviceUtils.isContextValid(context)) {
				EditTextDialog dialog = new EditTextDialog();
				dialog.setTitleText(message);
				dialog.setConfirmText(positiveText);
				dialog.setCancelText(negativeText);
				dialog.setDefaultText(editOptions);
				dialog.setOnConfirmListener(confirmListener);
				dialog.setMaxLength(editLimitSize);
				dialog.setCancelable(cancelable);
				dialog.show(context.getSupportFragmentManager(), "onShowEditDialog2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 带自助反馈入口的提示弹窗
	 * @param context
	 * @param message
	 * @param isFinish 关闭弹窗时是否结束当前界面（主界面除外）
	 */
	public static final void showFeedbackDialog(final Activity context, final String message, final boolean isFinish) {
		try {
			
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}

				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				// The cancel and confirm buttons only close the dialog and free the message;
				// neither takes a caller listener.
				dialog.setNegativeButton(FunSDK.TS("cancel"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.close();
						clearShownRecord(message);
					}
				});
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.close();
						clearShownRecord(message);
					}
				});
				// 如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// With isFinish set, any close also finishes the host activity unless its
						// simple class name equals MainActivity's.
						if (isFinish) {
							if (!StringUtils.contrast(context.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
								context.finish();
							}
						}
						clearShownRecord(message);
					}
				});
				String accessToken = DataCenter.getInstance().getAccessToken();
				// The token also counts as missing when it equals the string with empty loginType
				// and accessToken fields.
				if (!TextUtils.isEmpty(accessToken) && !accessToken.equals("loginType=&&accessToken=")) {        // 有登录信息时才展示自助反馈
					dialog.setCenterButton(FunSDK.TS("feedback_title"), new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.close();
							// The help page starts with isHelpPage true. The intent is built from
							// the application context but started from the host activity.
							Intent intent = new Intent(AppContext.getContext(), CustomServiceWebViewActivity.class);
							intent.putExtra("isHelpPage", true);
							context.startActivity(intent);
							clearShownRecord(message);
						}
					});
				}
				// Back and outside touches are disabled, so the dialog closes only through its
				// buttons.
				dialog.setCancelable(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 可dismiss的单按钮dialog
	 * @param context
	 * @param message
	 */
	public static final void showSimpleConfirmDialog(final Context context, final String message, final OnClickListener confirmListienr) {
		// A single translated confirm button runs the optional listener, closes the dialog and
		// frees the message.
		try {
			
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}

				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (confirmListienr != null) {
							confirmListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				// 如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				// Closing by back or outside touch is allowed; the dismiss listener above still
				// clears the record.
				dialog.setCancelable(true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static final void showTipDialog(final Context context, final String message, final OnClickListener confirmListener) {
		// Alias for showSimpleConfirmDialog, with the same throttle and cancelable behaviour.
		showSimpleConfirmDialog(context, message, confirmListener);
	}

	public static final void showPasswordDialog(final Activity activity, final SDBDeviceInfo device, final int status, String message, int dialogType,
			final boolean cancelable, final StateListener stateListener, final boolean isModifyPwd) {
		// Passes every argument unchanged to showDeviceLoginErrorDialog.
		showDeviceLoginErrorDialog(activity, device, status, message, dialogType, cancelable, stateListener, isModifyPwd);
	}

	/**
	 * 确定和取消dialog
	 * @param context
	 * @param message
	 * @param confirmListienr
	 * @param cancelListienr
	 */
	public static final void showConfirmCancelDismissDialog(final Context context, final String message, final OnClickListener confirmListienr, final OnClickListener cancelListienr) {
		// Two translated buttons. Each runs its optional listener, closes the dialog and clears
		// the message record.
		try {
			
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}

				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (confirmListienr != null) {
							confirmListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}

				});
				dialog.setNegativeButton(FunSDK.TS("cancel"), new OnClickListener() {
					@Override
					public void onClick(View view) {

						if (cancelListienr != null) {
							cancelListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				// 如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
						clearShownRecord(message);
					}
				});
				dialog.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 可指定消息对齐方式的确认取消dialog
	 * @param context
	 * @param message
	 * @param confirmListienr
	 * @param cancelListienr
	 * @param gravity
	 */
	public static final void showConfirmCancelGravityDialog(final Context context, final String message, final OnClickListener confirmListienr,
			final OnClickListener cancelListienr, int gravity) {
		try {
			
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}

				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (confirmListienr != null) {
							confirmListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}

				});
				dialog.setNegativeButton(FunSDK.TS("cancel"), new OnClickListener() {
					@Override
					public void onClick(View view) {

						if (cancelListienr != null) {
							cancelListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				
				// This dismiss listener does nothing. A close made without a button keeps the
				// record, so the same message stays blocked until five seconds have passed since
				// it was shown.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

				dialog.setCancelable(true);
				// The message gravity is applied last, after the buttons and the cancelable flag.
				dialog.setMessageGravity(gravity);
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 带不再提示按钮的确认取消dialog
	 * @param context
	 * @param message
	 * @param confirmListienr
	 * @param cancelListienr
	 * @param centerListenr
	 */
	public static final void showConfirmCancelOptionDialog(final Context context, final String message, final OnClickListener confirmListienr,
			final OnClickListener cancelListienr, final OnClickListener centerListenr) {
		try {
			
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}

				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (confirmListienr != null) {
							confirmListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}

				});
				dialog.setNegativeButton(FunSDK.TS("cancel"), new OnClickListener() {
					@Override
					public void onClick(View view) {

						if (cancelListienr != null) {
							cancelListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				// The third button, labelled with the translated door_bell_nolonger_prompt text,
				// is added only for a non-null centerListenr; passing null gives a two-button
				// dialog.
				if (centerListenr != null) {
					dialog.setCenterButton(FunSDK.TS("door_bell_nolonger_prompt"), new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (centerListenr != null) {
								centerListenr.onClick(view);
							}
							dialog.close();
							clearShownRecord(message);
						}

					});
				}
				// 如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				
				dialog.setCancelable(true);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 可设置cancelable的确认取消dialog
	 * @param context
	 * @param message
	 * @param confirmListienr
	 * @param cancelListienr
	 */
	public static final void showConfirmCancelCancelableDialog(final Context context, final String message, final OnClickListener confirmListienr,
			final OnClickListener cancelListienr, final boolean cancelable) {
		try {
			
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}

				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (confirmListienr != null) {
							confirmListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}

				});
				dialog.setNegativeButton(FunSDK.TS("cancel"), new OnClickListener() {
					@Override
					public void onClick(View view) {

						if (cancelListienr != null) {
							cancelListienr.onClick(view);
						}
						dialog.close();
						clearShownRecord(message);
					}
				});
				
				// 如果用户不按点击确认关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						clearShownRecord(message);
					}
				});
				
				// The cancelable flag is passed through; the dismiss listener frees the message
				// whichever way the dialog closes.
				dialog.setCancelable(cancelable);
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备需要重置密码提示设置弹窗
	 * @param context  上下文
	 * @param device 需要设置密码的设置对象
	 * @param passwordSetListener 用户设置密码监听回调
	 */
	public static void showSetPasswordDialog(final Activity context, final SDBDeviceInfo device, final PasswordSetListener passwordSetListener, View.OnClickListener cancelClick) {
        try {
			// device must be non-null. Its serial number keys activeDialogs, names the preference
			// written on cancel, and is handed to the listener.
			String sn = device.getSN();
			//该设备的弹窗已存在时重新显示，不再新建
			if(dismissIfPending(sn)){
				return;
			}
			// The reuse check above runs before this validity check, so an existing dialog is
			// re-shown even without a valid activity.
			if (DeviceUtils.isContextValid(context)) {
				ModifyPasswordDialog dialog = new ModifyPasswordDialog(context);
				dialog.setTitle(FunSDK.TS("TR_Pwd_Empty_Set_Tip")).setTip(device.getDevName())
					.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Both fields are read on each click; nothing is stored between
							// clicks.
							String password = dialog.getNewPassword();
							String surePassword = dialog.getSurePassword();
							// When PasswordChecker rejects the new password, the click returns and
							// the dialog stays open.
							if (!PasswordChecker.checkPasswordValid(context, password, true)) {
								return;
							}
							// A mismatched confirmation shows the New_Psd_Same toast and keeps the
							// dialog open.
							if (!StringUtils.contrast(password, surePassword)){
								Toast.makeText(context, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
								return;
							}
							// The dialog is closed and its entry removed before the listener runs.
							// A listener that asks for a new dialog for the same serial number
							// therefore gets a fresh one, not this stored one.
							dismissPendingDialog(sn);
							if(passwordSetListener!=null){
								passwordSetListener.onPasswordSet(sn,dialog.getNewPassword());
							}
						}
					}).setNegativeButton(FunSDK.TS("cancel"), new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Cancelling stores the app's current version name under a key ending
							// in the serial number, then closes and forgets this dialog before
							// calling cancelClick.
							PreferenceHelper.getInstance(context).putString("need_hint_modify_dev_pwd_version" + sn, DeviceUtils.getVersionName(context));
							dismissPendingDialog(sn);
							if (cancelClick != null) {
								cancelClick.onClick(view);
							}
						}
					});
				// Outside touches do not close this dialog; the buttons and this class's close
				// helpers are the ways shown to end it.
				dialog.setCancelOnTouchOutside(false);
				// The dialog is stored only after it is shown. put also replaces a null entry that
				// made dismissIfPending return false.
				dialog.showDialog();
				//暂存当前修改密码弹窗，用于关闭弹窗对象
				activeDialogs.put(sn,dialog);

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 取消dialog
	 *
	 * @param deviceSn 设备的sn码
	 */
	public static void dismissPendingDialog(String deviceSn) {
		// Closes and forgets the stored password dialog for this serial number, and does nothing
		// when none is stored.
		dismissDialog(deviceSn);
	}

	/**
	 * 设备重启确认弹窗
	 * @param context
	 * @param message
	 */
	public static void showRebootDialog(final Activity context, final String message) {
		// Throttled by message. Cancelling finishes the host activity; confirming reboots the
		// current device and returns to the main screen.
		try {
			if (DeviceUtils.isContextValid(context)) {
				if (isThrottled(message)) {
					return;
				}
				
				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				
				dialog.setNegativeButton(FunSDK.TS("cancel"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The activity is finished before the dialog closes, and the record is
						// cleared last.
						context.finish();
						dialog.close();
						clearShownRecord(message);
					}
				});
				dialog.setPositiveButton(FunSDK.TS("confirm"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						final JSONObject jsonObject = new JSONObject();
						jsonObject.put("Action", "Reboot");
						// The request is a JSON object with Action set to Reboot, wrapped by
						// HandleConfigData.getSendData under the OPMachine name. It is sent to the
						// device DataCenter marks as current, not to a device passed in.
						FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurrentDeviceId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
						// After the command is sent, a toast is shown, every activity except
						// MainActivity is finished through MyApplication, and MainActivity is
						// started.
						Toast.makeText(context, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
						((MyApplication) context.getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
						context.startActivity(new Intent(context, MainActivity.class));
						dialog.close();
						clearShownRecord(message);
					}
				});
				
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						//如果用户不按点击按钮关闭，防止用户手动滑掉弹窗，该提示消息不会再弹出
						clearShownRecord(message);
					}
				});
				// Back and outside touches are disabled, so a choice must be made with a button.
				dialog.setCancelable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 确认取消对话框
	 * @param context
	 * @param message
	 * @param confirmText
	 * @param cancelText
	 * @param confirmListener
	 * @param cancelListener
	 */
	public static final void showOptionalConfirmDialog(final Context context, final String message,
													   String confirmText, String cancelText, final OnClickListener confirmListener, final OnClickListener cancelListener) {
		// There is no throttle here, so no record is created or cleared. Empty or null labels fall
		// back to the translated confirm and cancel texts.
		try {
			
			if (DeviceUtils.isContextValid(context)) {
				final CountdownDialog dialog = new CountdownDialog(context);
				dialog.setMessage(message);
				dialog.setPositiveButton(TextUtils.isEmpty(confirmText) ? FunSDK.TS("confirm") : confirmText, new OnClickListener() {
					@Override
					public void onClick(View view) {						
						if(confirmListener != null){
							confirmListener.onClick(view);
						}
						dialog.close();
					}
				});
				dialog.setNegativeButton(TextUtils.isEmpty(cancelText) ? FunSDK.TS("cancel") : cancelText, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(cancelListener != null){
							cancelListener.onClick(view);
						}						
						dialog.close();
					}
				});
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

				// The dialog closes only through its two buttons.
				dialog.setCancelable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知开启对话框，允许放弃操作
	 * @param message
	 * @param toastMessage 点击取消时的提示
	 */
	public static void showNotificationPermissionTips(final String message,final String toastMessage){
		// Runs only with an application context available, and shows the prompt through that
		// context.
		if(AppContext.getContext()==null){
			return;
		}
		try{
			if (DeviceUtils.isContextValid(AppContext.getContext())) {
				//30分钟内提示过，就不再提示
				long lastTime = PreferenceHelper.getInstance(AppContext.getContext()).getLong("show_notification_permission_tips");
				//1800000毫秒是30分钟
				if( System.currentTimeMillis() - lastTime < 1800000){
					return ;
				}
				//记录提示了
				PreferenceHelper.getInstance(AppContext.getContext()).putLong("show_notification_permission_tips", System.currentTimeMillis());
				// The time is saved before the dialog is requested, so the 30-minute gap starts
				// even when showCustomButtonsDialog then throttles the message. The cancel text
				// and the toast listener land on the negative button, and Go_To_Setting with the
				// settings opener on the positive one.
				AppDialogs.showCustomButtonsDialog(AppContext.getContext(), message,
						FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
						new OnClickListener() {
							@Override
							public void onClick(View view) {
								// The toast uses the caller's toastMessage for a long duration.
								Toast.makeText(AppContext.getContext(), toastMessage, Toast.LENGTH_LONG).show();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								//跳到系统开启通知界面
								NotificationPermissionHelper.openSettings(AppContext.getContext());
							}
						});
			}
		}catch (Exception e){
			// Any failure is printed. The saved time may already be written, so the next prompt
			// still waits 30 minutes.
			e.printStackTrace();
		}
	}

}
