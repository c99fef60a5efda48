package doorlock;

import app.dratelix.Presenter;

import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

/**
 *  推送管理Presenter
 */
public interface PushManagePresenter extends Presenter {

    /**
     *  设置推送权限信息
     */
    void setPushAuth(MessagePushAuthBean pushAuth);

    /**
     *  推送功能开启或关闭
     */
    void setPushEnable(boolean isEnable);

    /**
     *  保存推送
     */
    void savePush(String devId);


}
