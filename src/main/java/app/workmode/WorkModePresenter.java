/*
 * Connects a WorkModeView to a WorkModeModel for one device and channel: fetchWorkMode loads the
 * mode bean and caches it in workMode, and changeMode edits that cached bean and writes it back,
 * so a fetch must succeed before any change is sent.
 */
package app.workmode;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.dratelix.ResultCallback;

import workmode.WorkModeModel;

public class WorkModePresenter implements WorkModeController {

	public String devId;
	public int channel;
	public WorkModeView view;
	public WorkModeModel sender;
	public WorkModeBean workMode;

	public WorkModePresenter(String devId, int channel, WorkModeView view) {
		this.devId = devId;
		this.channel = channel;
		this.view = view;
		sender = new WorkModeModel();
	}

	@Override
	public void release() {

	}

	@Override
	public void changeMode(int modeType) {
		// Without a fetched bean the call does nothing, not even showing the loading state.
		if (workMode != null) {
			view.showLoading(true, null);
			// Changed before sending, so after a failure the cached bean still holds the new type.
			workMode.setModeType(modeType);
			sender.setWorkMode(devId, channel, workMode, new ResultCallback<Object>() {
				@Override
				public void onSuccess(Object o) {
					view.onWorkModeLoaded(workMode);
					view.dismissLoading();
				}

				@Override
				public void onFailure(Message msg, MsgContent ex, String errorMsg) {
					view.dismissLoading();
					view.showError(msg, ex, errorMsg);
				}
			});
		}
	}

	@Override
	public void fetchWorkMode() {
		view.showLoading(true, null);
		sender.getWorkMode(devId, new ResultCallback<WorkModeBean>() {
			@Override
			public void onSuccess(WorkModeBean workModes) {
				workMode = workModes;
				view.onWorkModeLoaded(workMode);
			}

			@Override
			public void onFailure(Message msg, MsgContent ex, String errorMsg) {
				view.showError(msg, ex, errorMsg);
				view.dismissLoading();
			}
		});
	}

	@Override
	public void destroy() {

	}

}
