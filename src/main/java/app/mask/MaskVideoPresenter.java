/*
 * Fetches and saves the General.OneKeyMaskVideo config of one device through ConfigManager and
 * shows the result on a PageView. requestConfig loads it, and onConfigSuccess with result 0 shows
 * its enable state. setMaskVideoEnabled changes the cached bean and saves it, and a result of 1
 * shows a success toast and closes the activity.
 */
package app.mask;

import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;

import alarm.push.ConfigManager;
import callback.ConfigCallback;
import app.view.PageView;

public class MaskVideoPresenter implements ConfigCallback
{
    public PageView view;
    public String devId;
    public ConfigManager configManager;

    public MaskVideoPresenter(String devId, PageView view) {
        this.devId = devId;
        this.view = view;
        // Registered under the class name, which is the same key unregister passes to
        // removeListener.
        configManager = ConfigManager.getInstanceWithListener(view.getActivity(), getClass().getName(), devId, this);
    }

    @Override
    public void onConfigFailure(String jsonName, int result)
    {
        // Only a failure with result 0 shows a toast; other failures pass silently.
        if(result == 0)
        {
            Toast.makeText(view.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
        }
    }

    public void requestConfig(){
        configManager.requestConfig("General.OneKeyMaskVideo",0,5000, OPOneKeyMaskVideoBean.class,true,true);
    }
    public void unregister(){
        configManager.removeListener(getClass().getName());
    }



    public void setMaskVideoEnabled(boolean open) {
        OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfigValue("General.OneKeyMaskVideo");
        if(bean!=null){
            bean.setEnable(open);
        }
      configManager.saveConfig("General.OneKeyMaskVideo", 0, true);
    }

    @Override
    public void onConfigSuccess(String jsonName, int result)
    {
        // Result 0 updates the shelter state from the cached bean, and result 1 for this config
        // counts as a completed save.
        if(result == 0) {
            if (StringUtils.contrast(jsonName, "General.OneKeyMaskVideo")) {
                OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean)configManager.getConfigValue(jsonName);
                if(bean!=null) {
                    view.setShelterState(bean.isEnable());
                }
            }
        }else if(result==1 &&  StringUtils.contrast(jsonName, "General.OneKeyMaskVideo")){
            Toast.makeText(view.getActivity(),FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            view.getActivity().finish();
        }
    }
}
