/*
 * Checks either an emailed code or a password-reset code through FunSDK and passes the result to a
 * ResultView. Both check methods share one SDK handle, so both answers arrive in OnFunSDKResult.
 * On success it pulls a user id from the nested data.data field of the JSON reply; on failure it
 * runs the shared error handler and reports null.
 */
package account;

import android.os.Message;

import app.device.view.ResultView;
import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;

import bytes.ByteUtils;

public class EmailCodeVerifier implements IFunSDKResult {
	public int sdkHandle;
	public ResultView view;
	public EmailCodeVerifier(ResultView view){
		sdkHandle = FunSDK.GetId(sdkHandle, this);
		this.view = view;
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		String userId = null;
		if (msg.arg1 >= 0) { // 成功
			String jsonData = msgContent.str;
			try {
				if (!StringUtils.isStringNULL(jsonData)) {
					JSONObject jsonObject = JSON.parseObject(jsonData);
					if (jsonObject != null && jsonObject.containsKey("data")) {
						jsonObject = jsonObject.getJSONObject("data");
						if (jsonObject != null && jsonObject.containsKey("data")) {
							// userId stays null when the reply is empty, lacks either data key or
							// fails to parse, and success is still reported with that null.
							userId = (String) jsonObject.get("data");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.showResult(userId, true);
		} else {
			ErrorManager.getInstance().handleError(msg.what, msg.arg1,
												   msgContent.str, false);
			view.showResult(null, false);
		}
		return 0;
	}
	
	public void checkEmailCode(String email, String code) {
		FunSDK.SysCheckCodeForEmail(sdkHandle, email, code, 0);
	}
	
	public void checkResetCode(String phone, String code) {
		FunSDK.CheckResetCodeXM(sdkHandle, ByteUtils.encode(phone), code, 0);
	}
}
