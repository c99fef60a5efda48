/*
 * Loads and saves a door lock's temporary password through DoorLockSdkManager and reports loading,
 * results and errors to a TempPasswdView. loadTempPasswds fetches the device's lock list and
 * caches it in doorLocks. saveTempPasswd depends on that cache, so a save made before a successful
 * load only shows a save-failed error. Both operations act only on the first lock in the list, and
 * the load shows only that lock's first temporary password. destroy calls release on the manager.
 */
package app.doorlock.tempPasswd;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockBean;

import java.util.ArrayList;
import java.util.List;

import app.dratelix.ResultCallback;

import doorlock.ui.DoorLockSdkManager;
import doorlock.ui.TimeUtils;

public class TempPasswdPresenterImpl implements TempPasswdPresenter {
    private final TempPasswdView view;
    private final Context context;
    private  DoorLockSdkManager model;
    /**
     * Lock list from the last successful load. It is null until then, and a successful save
     * replaces the first lock's password list inside it.
     */
    List<DoorLockBean> doorLocks;
    public TempPasswdPresenterImpl(Context context,TempPasswdView view){
        this.view=view;
        this.context=context;
        model = DoorLockSdkManager.getInstance();
    }
    @Override
    public void loadTempPasswds(String devId, int doorLockId) {
        view.showLoading(true,null);
         model. getDeviceList(devId,new ResultCallback<List<DoorLockBean>>(){
             @Override
             public void onSuccess(List<DoorLockBean> doorLocks) {
               // A null or empty list throws instead of reaching the view, because this screen is
               // expected to open only for a device that has a lock.
               if (doorLocks==null||doorLocks.size()==0){
                   throw new RuntimeException("没有获取到门锁信息，说明该设备上无门锁，肯定不会进入该界面,检查代码错误");
               }
               TempPasswdPresenterImpl.this.doorLocks=doorLocks;
               view.dismissLoading();
               // The view gets the first lock's first password. If that lock has no password list,
               // or an empty one, the view gets null.
               if (doorLocks.size()>=1&&doorLocks.get(0).TempPasswd!=null&&!doorLocks.get(0).TempPasswd.isEmpty()) {
                   view.showTempPasswd(doorLocks.get(0).TempPasswd.get(0));
               }else {
                   view.showTempPasswd(null);
                   }
             }

             @Override
             public void onFailure(Message msg, MsgContent msgContent, String errorMsg) {
                 view.dismissLoading();

                 view.showError(msg,msgContent,errorMsg);


             }
         });
    }

    @Override
    public void destroy() {
        model.release();
    }

    @Override
    public void saveTempPasswd(String devId, int doorLockId, DoorLockBean.TempPasswdBean bean) {
        // Both times must pass TimeUtils.isValidDateTime before anything else happens. Otherwise a
        // RuntimeException is thrown whose message gives the expected form 1970-01-01 00:00:00.
        if (!TimeUtils.isValidDateTime(bean.StartTime)||!TimeUtils.isValidDateTime(bean.EndTime)){
            throw new RuntimeException("时间字符串= "+bean.StartTime+";"+bean.EndTime+"；格式不是1970-01-01 00:00:00");
        }
        // Without a lock list cached by loadTempPasswds, the save is refused with an error and no
        // request is sent.
        if (doorLocks==null) {
            view.showError(null,null,FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // The device call takes a list, so the single password is wrapped. On success the same
        // list becomes the cached value.
        List<DoorLockBean.TempPasswdBean> passwds = new ArrayList<>();
        passwds.add(bean);
        // The lock ID comes from the cached first lock, not from the doorLockId argument.
        model.setTempPasswd(devId, doorLocks.get(0).DoorLockID, passwds, new ResultCallback<Object>() {
            @Override
            public void onFailure(Message msg, MsgContent msgContent, String errorMsg) {
                view.dismissLoading();

                // When arg1 is -10000, a long toast with the Temp_Password_Config_Failed text is
                // shown instead of the view's error display.
                if (msg.arg1==-10000){

                    Toast.makeText(context, com.lib.FunSDK.TS("Temp_Password_Config_Failed"), Toast.LENGTH_LONG).show();

                }else {
                view.showError(msg,msgContent,errorMsg);}

            }

            @Override
            public void onSuccess(Object item) {
                // The cache now holds only the saved password for the first lock.
                doorLocks.get(0).TempPasswd=passwds;
                view.dismissLoading();
                view.onSaveSuccess();
            }
        });
    }
}
