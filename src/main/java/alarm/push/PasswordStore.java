/*
 * Keeps passwords in app preferences, encrypted with FunSDK's EncAesEcb128 under a random UUID key
 * that is created on first use and itself stored in preferences. Each get method first checks an
 * older unencrypted preference entry. If that entry is non-empty, its value is saved encrypted
 * under the newer entry, the old entry is overwritten with an empty string, and the plain value is
 * returned; otherwise the newer entry is decrypted. Per-user account passwords live in the
 * "Users_new" preferences, which getAllUsers fills from the older "Users" file.
 */
package alarm.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import common.PreferenceHelper;

import java.util.Set;
import java.util.UUID;

// Facilitates the secure storage of login related data
public class PasswordStore {
	
	public static PasswordStore instance = null;
	
	public String secretKey = null;
	
	/**
	 * Later calls ignore context; if the first call passes a null context, the instance has no
	 * key.
	 */
	public static synchronized PasswordStore getInstance(Context context) {
		if (instance == null) {
			instance = new PasswordStore(context);
		}
		return instance;
	}
	
	public PasswordStore(Context context) {
		if (context == null)
			return;
		 // Set a "password" for crypting text
		secretKey = PreferenceHelper.getInstance(context).getString("local_pwd_secret_key", null);

		// The key is generated on the first run and persisted, so values encrypted earlier can
		// still be decrypted after a restart.
		if (secretKey == null) 
		{
			secretKey = UUID.randomUUID().toString(); 
			PreferenceHelper.getInstance(context).putString("local_pwd_secret_key", secretKey);
		}
	}
	
	public String decrypt(String strSrc) {
		return FunSDK.DecAesEcb128(strSrc, secretKey);
	}
	
	public String encrypt(String strSrc) {
		return FunSDK.EncAesEcb128(strSrc, secretKey);
	}

	// user password 
	public String getUserPassword(Context context) {
		if (null == context)
			return "";
		String userPass = PreferenceHelper.getInstance(context).getString("user_password", "");
		// For example, a value in "user_password" is saved encrypted under
		// "account_user_password", the old entry is emptied, and the plain value is returned this
		// once.
		if(!StringUtils.isStringNULL(userPass)) {
			saveUserPassword(context, userPass);
			PreferenceHelper.getInstance(context).putString("user_password", "");
			return userPass;
		}

		String decodePass = decrypt(PreferenceHelper.getInstance(context).getString("account_user_password",""));
		return StringUtils.isStringNULL(decodePass)? "":decodePass;
	}
	
	public void saveUserPassword(Context context, String userPass) {
		if (null == context)
			return;
		String encodeUserPass = encrypt(userPass);
		PreferenceHelper.getInstance(context).putString("account_user_password", encodeUserPass);
	}
	
	// wechat password 
	public String getWechatPassword(Context context) {
		if (null == context)
			return "";
		String weChatPass = PreferenceHelper.getInstance(context).getString("user_password_wechat", "");
		if(!StringUtils.isStringNULL(weChatPass)) {
			saveWechatPassword(context, weChatPass);
			PreferenceHelper.getInstance(context).putString("user_password_wechat", "");
			return weChatPass;
		}

		String decodePass = decrypt(PreferenceHelper.getInstance(context).getString("account_user_password_wechat",""));
		return StringUtils.isStringNULL(decodePass)? "":decodePass;
	}
	
	public void saveWechatPassword(Context context, String userPass) {
		if (null == context)
			return;
		String encodeUserPass = encrypt(userPass);
		PreferenceHelper.getInstance(context).putString("account_user_password_wechat", encodeUserPass);
	}
	
	// wifi password 
	public String getWifiPassword(Context context, String wifiName) {
		if (null == context)
			return "";
		// The network name is part of the entry name, so each network keeps its own password.
		String wifiPass = PreferenceHelper.getInstance(context).getString("wifi_pwd_" + wifiName, "");
		if(!StringUtils.isStringNULL(wifiPass)) {
			saveWifiPassword(context, wifiPass, wifiName);
			PreferenceHelper.getInstance(context).putString("wifi_pwd_" + wifiName, "");
			return wifiPass;
		}

		String decodePass = decrypt(PreferenceHelper.getInstance(context).getString("new_wifi_pwd_"+ wifiName,""));
		return StringUtils.isStringNULL(decodePass)? "":decodePass;
	}
	
	public void saveWifiPassword(Context context, String userPass, String wifiName) {
		if (null == context)
			return;
		String encodeUserPass = encrypt(userPass);
		PreferenceHelper.getInstance(context).putString("new_wifi_pwd_" + wifiName, encodeUserPass);
	}
	
	public String[] getAllUsers(Context context) {
		// Each call moves any entries from "Users" into "Users_new", encrypting each password,
		// then clears "Users"; the returned names come from "Users_new". Unlike the password
		// getters, this method needs a non-null context.
		SharedPreferences oldSharedPreferences = context.getSharedPreferences("Users", Context.MODE_PRIVATE);
		Set<String> oldUserSet = oldSharedPreferences.getAll().keySet();
		String oldUsers[] = oldUserSet.toArray(new String[oldUserSet.size()]);
		// 将Users迁移到Users_new中
		SharedPreferences newSharedPreferences = context.getSharedPreferences("Users_new", Context.MODE_PRIVATE);
		if (oldUsers.length > 0) {
			for (String u : oldUsers) {
				// commit writes each entry synchronously before the old file is cleared.
				newSharedPreferences.edit().putString(u, encrypt(oldSharedPreferences.getString(u, ""))).commit();
			}
			oldSharedPreferences.edit().clear().apply();
		}
		Set<String> userSet = newSharedPreferences.getAll().keySet();
		return userSet.toArray(new String[userSet.size()]);
	}
	
	public String getAccountPassword(Context context, String username) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("Users_new", Context.MODE_PRIVATE);
		return decrypt(sharedPreferences.getString(username, ""));
	}
	
	public void saveAccountPassword(Context context, String username, String password) {
		context.getSharedPreferences("Users_new", Context.MODE_PRIVATE).edit().putString(username, encrypt(password)).apply();
	}
}
