/*
 * Caches device configurations fetched as JSON through FunSDK, binds their fields to ConfigView
 * objects by reflection, and writes view values back when saving. A request (refreshConfig,
 * requestConfig, sendCommand) first stores the target Class in configValues under the config key.
 * FunSDK then delivers the reply to OnFunSDKResult, which hands the decoded JSON to
 * handleConfigData. That method parses the JSON into the stored type, flattens it into
 * configObjects under "key:" prefixes, pushes values to matching views and notifies every
 * registered ConfigCallback. listeners, deviceId and msgId are static and so shared by all
 * instances, and listeners exists only once a constructor has run.
 */
package alarm.push;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.ConfigView;
import com.sydevia.dialog.AppDialogs;

import app.errors.ErrorManager;
import app.util.JsonFieldFlattener;
import app.AppContext;
import loading.LoadingDialog;
import bytes.ByteUtils;
import callback.ConfigCallback;
import hm.DeviceListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager implements IFunSDKResult{
	/**
	 * Callbacks by key, shared by all instances; each constructor run replaces the map, so
	 * constructing a second ConfigManager drops every registered listener.
	 */
	public static HashMap<String, ConfigCallback> listeners;
	/**
	 * Per config key, either the Class the reply should be parsed into or the parsed config
	 * object; getConfigValue hides the Class case by returning null.
	 */
	public HashMap<String, Object> configValues = new HashMap<String, Object>();
	/**
	 * Views keyed by getKey() followed by getId(); the "key:" prefix matching in
	 * applyConfigToViews, writeViewValues and removeViews works on this key form.
	 */
	public HashMap<Object, ConfigView> configViews = new HashMap<Object, ConfigView>();
	/**
	 * Flattened parts of each parsed config, filled by JsonFieldFlattener with names prefixed
	 * "key:"; a view finds its object here through getClassName().
	 */
	public HashMap<String, Object> configObjects = new HashMap<String, Object>();
	public boolean multiChannel;
	public static String deviceId;
	public Context context;
    /**
     * FunSDK id under which replies reach OnFunSDKResult; it is obtained again in the constructor
     * and in setDeviceId.
     */
    public static int msgId;
    /**
     * Receives the login error dialog's result; setContext resets it to null, so it must be set
     * after any getInstance call.
     */
    public StateListener resultListener;

	public ConfigManager(){
		this.listeners = new HashMap<String, ConfigCallback>();
		this.msgId = FunSDK.GetId(msgId, this);
	}
	public void setResultListener(StateListener rListener){
		this.resultListener = rListener;
	}
	public static ConfigManager instance;
	/**
	 * 得到相关实例
	 *
	 * @param context 当前上下文
	 * @param key 监听者的key
	 * @param id 设备ID
	 * @param lister 监听者
	 */
	public static ConfigManager getInstance(Context context, String key,String id, DeviceListener lister){
		if(instance == null){
			instance = new ConfigManager();
		}
		// Every call replaces the context, which also clears resultListener.
		instance.setContext(context);
        // An empty id keeps the current device and its cached configs.
        if(!StringUtils.isStringNULL(id)) {
            instance.setDeviceId(id);
        }
		if(lister != null){
			// A listener under an existing key replaces the old one.
			listeners.put(key, lister);
		}
		return instance;
	}
	/**
	 * 得到相关实例
	 *
	 * @param context 当前上下文
	 * @param key 监听者的key
	 * @param id 设备ID
	 * @param lister 监听者
	 */
	public static ConfigManager getInstanceWithListener(Context context, String key,String id, ConfigCallback lister){
		if(instance == null){
			instance = new ConfigManager();
		}
		instance.setContext(context);
        if(!StringUtils.isStringNULL(id)) {
            instance.setDeviceId(id);
        }
		if(lister != null){
			listeners.put(key, lister);
		}
		return instance;
	}
	/**
	 * The shared instance for the device, with the listener registered under key (as
	 * getInstanceWithListener).
	 */
	public static ConfigManager create(Context context, String key, String id, ConfigCallback lister){
		return getInstanceWithListener(context, key, id, lister);
	}
	/** The loaded config object of key, or null (as getConfigValue). */
	public Object getConfig(String key){
		return getConfigValue(key);
	}
	/** Asks the device for the config of key (as getConfig with a dialog). */
	public void requestConfig(String key,int channelId,Class<?> clazz, boolean isNotify){
		getConfig(key, channelId, clazz, isNotify);
	}
	/** Drops the listener registered under key (as removeListener). */
	public void release(String key){
		removeListener(key);
	}
	/**
	 * 得到配置信息
	 * @param key
	 * @param channelId
	 * @param clazz
	 * @param isNotify
	 */
	public void getConfig(String key,int channelId,Class<?> clazz, boolean isNotify){
		// Shows the loading dialog by default.
		getConfig(key, channelId,clazz,isNotify,true);
	}
	/**
	 * 得到配置信息
	 * @param key
	 * @param channelId
	 * @param clazz
	 * @param isNotify
	 */
	public void getConfig(String key,int channelId,Class<?> clazz, boolean isNotify,boolean shouldShowDialog){
		// 5000 ms timeout; unlike refreshConfig, this path asks the device even when the key is
		// already cached.
		requestConfig(key, channelId,5000,clazz,isNotify,shouldShowDialog);
	}
	// type: 0 获取配置, 1 设置配置, 2 命令
	public final void notifyListeners(Message msg,MsgContent msgContent,String key, boolean isSuc,int type, boolean showMess){
		// A failed get or command drops the cached value, its flattened objects and its views, so
		// the next refreshConfig asks the device again; a failed set keeps the loaded config.
		if(!isSuc && type != 1){
			removeConfig(key);
		}
		// Listeners are not filtered by key: each one receives each result.
		if(listeners.size() > 0){
			for(Map.Entry<String, ConfigCallback> entry:listeners.entrySet()){
				if(entry.getValue() != null){
					if(isSuc){
						entry.getValue().onConfigSuccess(key,type);
					}else{
						entry.getValue().onConfigFailure(key,type);
					}
					// DeviceListener entries also get the raw message, which is null when
					// refreshConfig answers from the cache.
					if(entry.getValue() instanceof DeviceListener){
						((DeviceListener) entry.getValue()).onDeviceMessage(msg, msgContent);
					}
				}
			}
		}
		if(showMess){
			LoadingDialog.getInstance(context).dismiss();
		}
	}
	/**
	 * 刷新配置信息
	 * @param key 指定key
	 * @param channelId 指定通道
	 * @param timeOut
	 * @param clazz
	 * @param isNotify
	 */
	public void refreshConfig(String key,int channelId,int timeOut,Class<?> clazz,boolean isNotify,boolean shouldShowDialog){
		if(shouldShowDialog){
			LoadingDialog.getInstance(context).show();
		}
		// A cached key, whether a loaded object or a pending Class, is answered at once: views are
		// refreshed and listeners get success with no device round trip.
		if(configValues.containsKey(key)){
			applyConfigToViews(key);
			notifyListeners(null, null, key, true, 0,isNotify);
		}else{
			// Stores the target type so handleConfigData knows what to parse the reply into.
			configValues.put(key, clazz);
			int wParam = 0;
			// Bit 0x10 marks a request without a dialog; OnFunSDKResult skips the error message
			// when that bit is set in msgContent.seq.
			if(!shouldShowDialog){
				wParam |= 0x00000010;
			}
			// isNotify false overrides the flag: no dialog with isNotify true gives 0x10 (16),
			// while isNotify false gives -1 either way.
			if(!isNotify) {
				wParam = -1;
			}
			FunSDK.DevGetConfigByJson(msgId, deviceId, key, 1024, channelId, timeOut, wParam);
		}
	}
	/**
	 * 刷新配置信息
	 * @param key 指定key
	 * @param channelId 指定通道
	 * @param clazz
	 * @param isNotify
	 * */
	public void refreshConfig(String key,int channelId,Class<?> clazz, boolean isNotify){
		// 8000 ms timeout, with the loading dialog shown.
		refreshConfig(key, channelId, 8000, clazz, isNotify,true);
	}
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// A non-negative seq means the dialog is dismissed with the result; seq is then made
		// positive, so -16 becomes 16 and the 0x10 test below still sees the flag.
		boolean showMess = false;
		if(msgContent.seq >= 0) {
			showMess = true;
		}
		msgContent.seq = Math.abs(msgContent.seq);
		// Any other msg.what is ignored and returns 0.
		switch (msg.what) {
			case 5128: // 获取配置的结果
				if(msg.arg1 < 0) {
					// Login errors show a re-login dialog only when the current context has the
					// same class as the application context and a resultListener was set;
					// listeners are then told of the failure.
					if(msg.arg1 == -11301||msg.arg1 == -11318){// 密码错误
						try {
							if (StringUtils.contrast(this.context.getClass().getName(), AppContext.get().getClass().getName())) {
								if (resultListener !=null){
									AppDialogs.showDeviceLoginErrorDialog(AppContext.get(),DataCenter.getInstance().getDeviceByMac(deviceId),msg.what,
								              FunSDK.TS("input_device_psd"),2,true, resultListener,true);
									}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning here keeps login errors away from ErrorManager.
						notifyListeners(msg, msgContent, msgContent.str, false,0,showMess);
						return 0;
					}
					if(msg.arg1 == -11302){// 用户名或密码错误
						try {
							if (StringUtils.contrast(this.context.getClass().getName(), AppContext.get().getClass().getName())) {
								if (resultListener !=null){
									AppDialogs.showDeviceLoginErrorDialog(AppContext.get(),DataCenter.getInstance().getDeviceByMac(deviceId),msg.what,
				                                      FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"),1,true, resultListener,true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						notifyListeners(msg, msgContent, msgContent.str, false,0,showMess);
						return 0;
					}
					// For -11406 no listener is notified; only the dialog is dismissed, and only
					// when showMess is set.
					if(msg.arg1 == -11406) {
						if(showMess)
							LoadingDialog.getInstance(context).dismiss();
						return 0;
					}
					if((msgContent.seq & 0x00000010) != 0x00000010){// 未设置0x10时才提示错误信息
						// Timeouts are only logged and not passed to ErrorManager.
						if(msg.arg1 == -10005){// 超时
							Log.e("ConfigManager","msg.what=" + msg.what +",EE_DVR_SDK_TIMEOUT,网络超时");
						}else{
							ErrorManager.getInstance().handleError(msg.what, msg.arg1,msgContent.str, false);
						}
					}
					// The failure notification removes the key from configValues, so the requested
					// Class is forgotten too.
					notifyListeners(msg, msgContent, msgContent.str, false,0,showMess);
				}else {
					if(msgContent.pData != null) {
						// msgContent.str carries the config key; the payload bytes are decoded
						// into the JSON text that handleConfigData parses.
						handleConfigData(msg, msgContent, ByteUtils.decodeBytes(msgContent.pData), msgContent.str,0,showMess);
					}else {
						// A reply with no payload counts as failure for a get but as success for a
						// command.
						notifyListeners(msg, msgContent, msgContent.str, false,0,showMess);
					}
				}
				break;
			case 5129: // 设置配置的结果
				if(msg.arg1 < 0) {
					// Set results dismiss the dialog even when showMess is false.
					LoadingDialog.getInstance(context).dismiss();
					ErrorManager.getInstance().handleError(msg.what, msg.arg1,msgContent.str, false);
					notifyListeners(msg, msgContent, msgContent.str, false,1,showMess);
				}else{
					LoadingDialog.getInstance(context).dismiss();
					notifyListeners(msg, msgContent, msgContent.str, true,1,showMess);
				}
				break;
			case 5131: // 命令的结果
				if(msg.arg1 < 0) {
					notifyListeners(msg, msgContent, msgContent.str, false,2,showMess);
				}else {
					if(msgContent.pData != null) {
						handleConfigData(msg, msgContent, ByteUtils.decodeBytes(msgContent.pData), msgContent.str,2,showMess);
					}else {
						notifyListeners(msg, msgContent, msgContent.str, true,2,showMess);
					}
				}
				break;
		}
		return 0;
	}
	public void addView(ConfigView view){
		configViews.put(view.getKey()+view.getId(), view);
	}
	public void addListener(String key,ConfigCallback lister){
		if(lister != null){
			listeners.put(key, lister);
		}
	}
	public final void applyConfigToViews(String key){
		for(Map.Entry<Object, ConfigView> entry : configViews.entrySet()){
			Object configkey = entry.getKey();
			// Non-String map keys never match.
			if(configkey instanceof String && ((String) configkey).startsWith(key +":")){
				applyConfigToView(key,entry.getValue());
			}
		}
	}
	public final void applyConfigToView(String key,ConfigView view){
		if(view == null)
			return;

		// Id -1 marks a view bound to the whole config: its getter receives the config object and
		// its return value is discarded.
		if(view.getId() == -1){
			invokeGetter(view,configValues.get(key));
			return;
		}
		try {
			// Looked up by the "key:"-prefixed name the flattener produced, so while the config is
			// not yet loaded the view stays disabled.
			Object configObj = configObjects.get(view.getClassName());
			if(configObj == null){
				view.setEnable(false);
			}else{
				try {
					Field field = null;
					Object value = null;
					// Without a field name, the view's getter derives the value from the whole
					// config; a null result leaves the view unchanged.
					if(view.getFieldName() == null) {
						value = invokeGetter(view,configValues.get(key));
						if(value != null ){
							view.setValue(value);
						}
					}else {
						field = configObj.getClass().getDeclaredField(view.getFieldName());
						field.setAccessible(true);
						// Reads only fields whose modifiers equal PUBLIC alone or that carry
						// @JSONField; for example, a public final field without the annotation
						// disables the view.
						if(field.getModifiers() == Modifier.PUBLIC||field.getAnnotation(JSONField.class) != null) {
							value = field.get(configObj);
							// Ability views use the field to show or hide themselves: a Boolean as
							// is, an Integer 0 hides and any other number shows.
							if(view.isAbility()){// 为UI显示状态
								if(value instanceof Boolean){
									view.setVisible((Boolean)value);
								}else if(value instanceof Integer){
									view.setVisible((((Integer) value).intValue() == 0) ? false:true);
								}
							}else {
								// Text such as "0x1F" is turned into bytes before the getter sees
								// it.
								if(value instanceof String && !StringUtils.isStringNULL((String)value) && ((String) value).startsWith("0x")){
									value = ByteUtils.parseHex2Bytes(((String) value));
								}
								// The getter receives the whole config and the field value, and it
								// can replace the value by returning non-null.
								Object g_obj = invokeGetter(view,configValues.get(key),value);
								if(g_obj != null){
									value = g_obj;
								}
								// Hidden views keep their old value.
								if(view.isVisible()) {
									view.setValue(value);
								}
							}
						}else{
							view.setEnable(false);
						}
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					view.setEnable(false);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			view.setEnable(false);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			view.setEnable(false);
		}
	}
	public void clear(){
		configValues.clear();
		configViews.clear();
		configObjects.clear();
	}
	public void removeViews(String key){
		// Keys are collected first and removed after the loop, because removing from a HashMap
		// while iterating its entrySet throws ConcurrentModificationException.
		List<Object> l = new ArrayList<Object>();
		for(Map.Entry<Object, ConfigView> entry : configViews.entrySet()){
			Object configkey = entry.getKey();
			if(configkey instanceof String && ((String) configkey).startsWith(key +":")){
				l.add(configkey);
			}
		}
		for(int i = 0 ; i < l.size() ; i ++){
			if(configViews.containsKey(l.get(i))){
				configViews.remove(l.get(i));
			}
		}
		l.clear();
	}
	public final boolean handleConfigData(Message msg, MsgContent msgContent, String json, String key, int type, boolean showMess){
		try {
			// A key not present in configValues is reported as success without parsing.
			if (configValues.containsKey(key)) {
				// A null entry also skips parsing and reports success.
				if (configValues.get(key) == null) {
					notifyListeners(msg, msgContent, key, true, type, showMess);
					return false;
				}
				HandleConfigData<Object> pData = new HandleConfigData<>();
				boolean exitInfoData = false;
				// The parse type comes from the stored Class, from the first element of a stored
				// non-empty list, or else from the stored object's own class, so a re-request
				// reuses the type of the earlier result.
				if (configValues.get(key) instanceof Class<?>) {
					exitInfoData = pData.getDataObj(json, (Class<?>) configValues.get(key));
				}else if(configValues.get(key) instanceof ArrayList){
					if(((ArrayList<?>) configValues.get(key)).size() > 0) {
						exitInfoData = pData.getDataObj(json,((ArrayList<?>) configValues.get(key)).get(0).getClass());
					}else{
						exitInfoData = pData.getDataObj(json,configValues.get(key).getClass());
					}
				}else{
					exitInfoData = pData.getDataObj(json,configValues.get(key).getClass());
				}
				if (exitInfoData) {
					Object obj = pData.getObj();
					// For an empty list result: if the cached list had elements, its element class
					// is stored, so getConfigValue returns null; if the cached list was empty, the
					// empty list is kept; if the cache held a Class, nothing changes.
					if(obj instanceof ArrayList){
						if(((ArrayList<?>) obj).size() > 0){
							configValues.put(key, pData.getObj());
						}else if((configValues.get(key) instanceof ArrayList) && (((ArrayList<?>) obj).size() == 0)){
							if(((ArrayList<?>) configValues.get(key)).size() > 0){
								configValues.put(key, ((ArrayList<?>) configValues.get(key)).get(0).getClass());
							}else{
								configValues.put(key, pData.getObj());
							}
						}
					}else {
						configValues.put(key, pData.getObj());
					}
					// Flattening must come before updating views, because applyConfigToView looks
					// objects up in configObjects.
					JsonFieldFlattener.flattenObject(configObjects, pData.getObj().getClass(), pData.getObj(), key + ":");
					applyConfigToViews(key);// 处理数据到View层
					notifyListeners(msg, msgContent, key, true, type, showMess);
					return true;
				}else{
					notifyListeners(msg, msgContent, key, false, type, showMess);
					return false;
				}
			}else{
				notifyListeners(msg, msgContent, key, true, type, showMess);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(msg, msgContent, key, false, type, showMess);
		}
		return false;
	}
	public Object getConfigValue(String key){
		if(configValues.containsKey(key)){
			Object o =configValues.get(key);
			// A pending Class counts as no value.
			if(o instanceof Class){
				return null;
			}else{
				return o;
			}
		}
		return null;
	}
	public void requestConfig(String key,int channelId,int timeOut,Class<?> clazz,boolean isNotify,boolean shouldShowDialog){
		if(shouldShowDialog){
			LoadingDialog.getInstance(context).show();
		}
		// An already loaded object is kept, so the reply is parsed into that object's class and
		// views show the old data until the reply arrives.
		if(!configValues.containsKey(key)) {
			configValues.put(key, clazz);
		}
		int wParam = 0;
		if(!shouldShowDialog){
			wParam |= 0x00000010;
		}
		if(!isNotify) {
			wParam = -1;
		}
		FunSDK.DevGetConfigByJson(msgId, deviceId, key, 1024, channelId, timeOut, wParam);
	}
	public String getDeviceId()
	{
		return deviceId;
	}
	/**
	 * 通过反射调用get方法
	 */
	public final Object invokeGetter(ConfigView view,Object... params){
		Object obj = null;
		// Calls the view's getter on its instance object with params; with no getter, or after
		// printing a reflection error, it returns null.
		Method getMethod = view.getGetMethod();
		if(getMethod != null){
			getMethod.setAccessible(true);
			try {
				obj = getMethod.invoke(view.getInstanceObj(), params);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	/**
	 * 通过反射调用set方法
	 */
	public final Object invokeSetter(ConfigView view,Object... params){
		Object obj = null;
		// Counterpart of invokeGetter for the setter; its return value lets writeViewValue take a
		// converted value.
		Method setMethod = view.getSetMethod();
		if(setMethod != null){
			setMethod.setAccessible(true);
			try {
				obj = setMethod.invoke(view.getInstanceObj(), params);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	public void removeConfig(String key){
		// Only keys present in configValues are cleaned; flattened entries under "key:" are
		// collected and then removed, as in removeViews.
		if(configValues.containsKey(key)){
			List<String> l = new ArrayList<String>();
			for(Map.Entry<String, Object> entry : configObjects.entrySet()){
				String configkey = entry.getKey();
				if(configkey.startsWith(key +":")){
					l.add(configkey);
				}
			}
			for(int i = 0 ; i < l.size() ; i ++){
				if(configObjects.containsKey(l.get(i))){
					configObjects.remove(l.get(i));
				}
			}
			removeViews(key);
			configValues.remove(key);
		}
	}
	public void removeListener(String key){
		if(listeners.containsKey(key)){
			listeners.remove(key);
		}
	}
	/**
	 * 把view中的值写入配置对象后保存到设备
	 */
	public boolean saveConfig(String key,int channel,boolean isNotify) {
		// The dialog is shown before the check and dismissed again when nothing is loaded for key.
		LoadingDialog.getInstance(context).show();
		Object obj = configValues.get(key);
		// Only a parsed object can be saved; a pending Class or a missing key returns false.
		if(obj != null && !(obj instanceof Class)){
			writeViewValues(key);//写view中的值到配置对象中
			String psub = HandleConfigData.getSendData(HandleConfigData.getFullName(key, channel),"0x01",obj);
			// isNotify false passes -1; the set reply in OnFunSDKResult dismisses the dialog
			// whatever this value is.
			FunSDK.DevSetConfigByJson(msgId, deviceId, key, psub, channel, 8000, isNotify?0:-1);
			return true;
		}
		LoadingDialog.getInstance(context).dismiss();
		return false;
	}
	public final void writeViewValues(String key){
		for(Map.Entry<Object, ConfigView> entry : configViews.entrySet()){
			Object configkey = entry.getKey();
			if(configkey instanceof String && ((String) configkey).startsWith(key +":")){
				writeViewValue(key,entry.getValue());
			}
		}
	}
	public final boolean writeViewValue(String key,ConfigView view){
		if(view == null)
			return false;

		// Id -1 views get the setter called with the whole config and always report true.
		if(view.getId() == -1){
			invokeSetter(view,configValues.get(key));
			return true;
		}

		try {
			Object configObj = configObjects.get(view.getClassName());
			// A view whose object is not loaded reports false and changes nothing.
			if(configObj== null){
				return false;
			}else{
				try {
					boolean ret = true;
					Field field = null;
					Object value = view.getValue();
					// Without a field name, the setter alone writes into the config, and the view
					// value is passed only when non-null.
					if(view.getFieldName() == null) {
						if(value == null){
							invokeSetter(view,configValues.get(key));
						}else{
							invokeSetter(view,configValues.get(key),value);
						}
					}else {
						// The setter sees the config and the raw view value, and it can return a
						// converted value to store instead.
						Object c_obj = invokeSetter(view, configValues.get(key), value);
						if (c_obj != null) {
							value = c_obj;
						}
						field = configObj.getClass().getDeclaredField(view.getFieldName());
						field.setAccessible(true);
						Object obj = null;
						// Converts to the field type: an int field takes a numeric String or a
						// Boolean (true gives 1); a boolean field takes Integer 1 or the String
						// "true" as true, so an Integer 2 gives false.
						if(field.getType() == int.class){
							if(value instanceof String){
								obj = Integer.valueOf(((String) value));
							}else if(value instanceof Boolean){
								obj = ((Boolean)value)?1:0;
							}else{
								obj = value;
							}
						}else if((field.getGenericType().toString()).contains("java.lang.String")) {
							if(value instanceof Integer){
								obj = ByteUtils.formatInt((Integer) value);
							}else{
								obj = value +"";
							}
						}else if(field.getType() == boolean.class){
							if(value instanceof Integer) {
								obj = (((Integer)value).intValue()==1);
							}else if(value instanceof String){
								obj = StringUtils.contrast((String)value, "true");
							}
						}
						// Other field types and hidden views are not written, and the result
						// becomes false.
						if(obj!=null && view.isVisible()){
							field.set(configObj,obj);
						}else{
							ret = false;
						}
					}
					return ret;
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
	public void sendCommand(String key,int channel,String json,Class<?> clazz,int seq,boolean isNotify){
		sendCommand(key, channel, json, clazz, seq, isNotify,true);
	}
	public void sendCommand(String key,int channel,String json,Class<?> clazz,int seq,boolean isNotify,boolean show){
		if(show){
			LoadingDialog.getInstance(context).show();
		}
		// Overwrites any loaded object for key with clazz, unlike requestConfig.
		configValues.put(key, clazz);
		// isNotify false negates seq; a seq of 0 stays 0, which OnFunSDKResult still counts as
		// non-negative.
		FunSDK.DevCmdGeneral(msgId, deviceId, channel, key, -1, 8000, json != null ? json.getBytes() : null, -1, isNotify?seq:seq*-1);
	}
	public void sendCommand(String key,int channel,String json,Class<?> clazz,int seq,boolean isNotify,boolean show,int outTime){
		if(show){
			LoadingDialog.getInstance(context).show();
		}
		configValues.put(key, clazz);
		FunSDK.DevCmdGeneral(msgId, deviceId, channel, key, -1, outTime, json != null ? json.getBytes() : null, -1, isNotify?seq:seq*-1);
	}
	public void sendCommand(String command,int channel,String json,Class<?> clazz,boolean isNotify){
		sendCommand(command, channel, json, clazz, isNotify,true);
	}
	public void sendCommand(String command,int channel,String json,Class<?> clazz,boolean isNotify,boolean shouldShowDialog){
		if(shouldShowDialog){
			LoadingDialog.getInstance(context).show();
		}
		configValues.put(command, clazz);
		// Same flag rules as refreshConfig: 0x10 without a dialog, and -1 when isNotify is false.
		int wParam = 0;
		if(!shouldShowDialog){
			wParam |= 0x00000010;
		}
		if(!isNotify) {
			wParam = -1;
		}
		FunSDK.DevCmdGeneral(msgId, deviceId, channel, command, -1, 8000, json != null ? json.getBytes() : null, -1, wParam);
	}
	public void setContext(Context context){
		this.context = context;

		// Every context change drops the login error listener.
		this.resultListener =null;
	}
	public void setDeviceId(String deviceId){
		// A new device id empties all caches and replaces the FunSDK id; the same id only
		// registers this object again.
		if( !StringUtils.contrast(deviceId, this.deviceId)){
			clear();
			this.deviceId = deviceId;

			// The old id is unregistered only when one was issued.
			if(msgId > 0){
				FunSDK.UnRegUser(msgId);
				this.msgId = FunSDK.GetId(msgId, this);
			}
		}else{
			this.msgId = FunSDK.GetId(msgId, this);
		}
		SDBDeviceInfo obj = DataCenter.getInstance().getDeviceByMac(this.deviceId);
		// multiChannel follows the channel count of the current device.
		this.multiChannel = obj != null && obj.getChnCount() > 1;
	}
}
