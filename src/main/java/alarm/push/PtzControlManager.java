/*
 * Reads and writes the flip and mirror settings of a device channel through FunSDK config
 * commands, and answers whether flip, mirror or direct PTZ control applies. requestPtzConfig sends
 * a get command (1042) whose seq pendingKeys maps back to a "serial_channel" key; OnFunSDKResult
 * uses that key to store the parsed UartPTZControlCmd in cmdMap and notify the listener.
 * sendFlipMirrorConfig edits the cached command and sends it with a set command (1040). The query
 * methods read cmdMap first and, for mirror and direct control, fall back to GetPellaNia abilities
 * and the firmware version from SystemInfoManager.
 */
package alarm.push;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.UartPTZControlCmd;

import app.jalsazo.SystemInfoManager;
import app.errors.ErrorManager;
import bytes.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一的 PTZ 控制管理器
 * 
 * 职责：
 * 1. 管理 PTZ 配置（云台翻转/镜像）
 * 2. 处理 PTZ 相关的 SO 回调
 * 3. 提供翻转/镜像功能检查接口
 */
public class PtzControlManager implements IFunSDKResult {
    // 单例实例
    public static PtzControlManager instance;
    
    // SDK 注册ID
    public int sdkId;
    
    // 设备 PTZ 命令缓存
    public Map<String, UartPTZControlCmd> cmdMap;
    
    // Seq 到设备键的映射
    public Map<Integer, String> pendingKeys;
    
    // 是否需要报告状态
    public boolean needReport;
    
    // 监听器引用
    public PtzListener listener;
    
    /**
     * PTZ 事件监听器接口
     */
    public interface PtzListener {
        /**
         * 收到 PTZ 配置信息回调
         * @param key 设备缓存键（序列号_通道号）
         * @param ptzCmd PTZ 命令对象，获取失败时为 null
         * @param errCode 错误码
         */
        void onPtzCommand(String key, UartPTZControlCmd ptzCmd, int errCode);
        
        /**
         * PTZ 配置改变回调
         * @param isSuccess 是否成功
         */
        void onPtzConfigurationChanged(boolean isSuccess);
    }
    
    /**
     * 获取单例实例
     */
    public static PtzControlManager getInstance() {
        // Lazy creation; release sets instance back to null, so the next call builds a fresh
        // object that registers with FunSDK again.
        if (instance == null) {
            instance = new PtzControlManager();
        }
        return instance;
    }
    
    /**
     * 构造函数，注册 SDK 回调
     */
    public PtzControlManager() {
        // GetId registers this object as the receiver of OnFunSDKResult for commands sent with
        // sdkId; sdkId is still 0 when passed in.
        sdkId = FunSDK.GetId(sdkId, this);
        cmdMap = new HashMap<>();
        pendingKeys = new HashMap<>();
    }
    
    /**
     * 请求 PTZ 配置信息
     * @param devSn 设备序列号
     * @param channel 通道号
     * @param isDoorbell 是否是门铃设备
     */
    public void requestPtzConfig(String devSn, int channel, boolean isDoorbell) {
        // 生成缓存键和序列号
        String key = devSn + "_" + channel;
        // The key's hash is sent as the command's seq, so OnFunSDKResult can map the reply back to
        // the key through pendingKeys.
        int seq = key.hashCode();
        
        // 更新映射
        if (pendingKeys != null) {
            pendingKeys.put(seq, key);
        }
        
        // 发送获取配置命令（1042）
        FunSDK.DevCmdGeneral(
                sdkId,
                devSn,
                1042,
                HandleConfigData.getFullName("Uart.PTZControlCmd", isDoorbell?channel: -1),
                -1,
                60000,
                null,
                -1,
                seq
        );
        
        // 如果不是门铃设备，也请求系统信息
        if (!isDoorbell) {
            // Only non-doorbell devices make this call; its result is discarded here, while
            // isPtzDirectControl and isMirrorEnabled call the same method and return false when it
            // yields null.
            SystemInfoManager.getInstance().getSystemInfo(devSn, 0, null);
        }
    }
    
    /**
     * 判断设备是否支持 PTZ 直接控制
     * @param devSn 设备序列号
     * @return true 如果支持直接控制
     */
    public boolean isPtzDirectControl(String devSn) {
        // 如果存在普通直接控制能力，返回 false
        if (FunSDK.GetPellaNia(devSn, "OtherFunction/SupportTraditionalPtzNormalDirect") > 0) {
            // The traditional direct-control ability overrides every other check.
            return false;
        }
        
        // 检查系统信息
        SystemInfoBean systemInfo = SystemInfoManager.getInstance().getSystemInfo(devSn, 0, null);
        // Without system info the answer is false even if the device reports the other abilities,
        // since those checks sit inside this branch.
        if (systemInfo != null) {
            // 支持以下能力之一即可：
            // 1. 消费类 PTZ 镜像直接控制
            // 2. Wi-Fi 功能
            // 3. 固件版本检查未通过
            return FunSDK.GetPellaNia(devSn, "OtherFunction/SupportConsumerPtzMirrorDirect") > 0
                    || FunSDK.GetPellaNia(devSn, "NetServerFunction/NetWifi") > 0
                    || !hasNewFirmware(systemInfo);
        }
        
        return false;
    }
    
    /**
     * 判断设备是否支持镜像功能
     * @param devSn 设备序列号
     * @param channel 通道号
     * @param isCheckCache 是否检查缓存
     * @return true 如果支持镜像
     */
    public boolean isMirrorEnabled(String devSn, int channel, boolean isCheckCache) {
        String key = devSn + "_" + channel;
        // An entry set to null after a failed 1042 reply also yields null here, so that case takes
        // the no-cache branch.
        UartPTZControlCmd ptzCmd = (cmdMap != null && cmdMap.containsKey(key)) ? cmdMap.get(key) : null;
        
        if (ptzCmd != null) {
            // 优先使用缓存中的配置
            if (ptzCmd.isModifyCfg()) {
                // A cached command decides the answer only when isModifyCfg is set;
                // sendFlipMirrorConfig always sets it.
                return ptzCmd.isMirrorOperation();
            }
            
            // 不检查缓存时的兜底方案
            if (!isCheckCache) {
                // 如果支持普通直接控制，不支持镜像
                if (FunSDK.GetPellaNia(devSn, "OtherFunction/SupportTraditionalPtzNormalDirect") > 0) {
                    return false;
                }
                
                // 检查系统信息
                SystemInfoBean systemInfo = SystemInfoManager.getInstance().getSystemInfo(devSn, 0, null);
                if (systemInfo != null) {
                    return FunSDK.GetPellaNia(devSn, "NetServerFunction/NetWifi") > 0 || !hasNewFirmware(systemInfo);
                }
            }
        } else {
            // 没有缓存时的兜底方案
            if (!isCheckCache) {
                // Unlike the cached branch, this fallback does not check the traditional
                // direct-control ability.
                SystemInfoBean systemInfo = SystemInfoManager.getInstance().getSystemInfo(devSn, 0, null);
                if (systemInfo != null) {
                    return FunSDK.GetPellaNia(devSn, "NetServerFunction/NetWifi") > 0 || !hasNewFirmware(systemInfo);
                }
            }
        }
        
        // Reached when isCheckCache is true and the cache gives no answer, or when system info is
        // null.
        return false;
    }
    
    /**
     * 判断设备是否支持翻转功能
     * @param devSn 设备序列号
     * @param channel 通道号
     * @return true 如果支持翻转
     */
    public boolean isFlipEnabled(String devSn, int channel) {
        String key = devSn + "_" + channel;
        UartPTZControlCmd ptzCmd = (cmdMap != null && cmdMap.containsKey(key)) ? cmdMap.get(key) : null;
        
        // Flip has no fallback: without a cached command carrying the modify flag it is false.
        if (ptzCmd != null && ptzCmd.isModifyCfg()) {
            return ptzCmd.isFlipOperation();
        }
        return false;
    }
    
    /**
     * 检查固件版本：倒数第三段为 5 位且第 4 位为 '1'
     * @param systemInfo 系统信息
     * @return true 如果满足上述条件
     */
    public final boolean hasNewFirmware(SystemInfoBean systemInfo) {
        try {
            // For "1.2.12310.4.5" the parts are 1, 2, 12310, 4 and 5; the third from last is
            // "12310", five characters long, and its character at index 3 is '1', so this returns
            // true.
            String version = systemInfo.getSoftWareVersion();
            String[] parts = version.split("\\.");
            if (parts.length >= 3) {
                String codeStr = parts[parts.length - 3];
                if (codeStr.length() == 5) {
                    return codeStr.charAt(3) == '1';
                }
            }
        } catch (Exception e) {
            // A null system info or version throws inside the try and ends as false.
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 设置是否需要报告状态
     * @param shouldReport true 需要报告
     */
    public void setNeedReport(boolean shouldReport) {
        // Arms one error dialog for the next failed 1042 reply; OnFunSDKResult clears the flag
        // when it shows the dialog.
        this.needReport = shouldReport;
    }
    
    /**
     * 设置 PTZ 监听器
     * @param listener 监听器实例
     */
    public void setListener(PtzListener listener) {
        this.listener = listener;
    }
    
    /**
     * 将 PTZ 命令存入缓存
     * @param devSn 设备序列号
     * @param channelId 通道号
     * @param ptzCmd PTZ 命令对象
     */
    public void putCommand(String devSn, int channelId, UartPTZControlCmd ptzCmd) {
        String key = devSn + "_" + channelId;
        if (this.cmdMap != null) {
            this.cmdMap.put(key, ptzCmd);
        }
    }
    
    /**
     * 发送设置翻转和镜像配置到设备
     * @param devSn 设备序列号
     * @param channelId 通道号
     * @param isFlip 是否启用翻转
     * @param isMirror 是否启用镜像
     * @param isDoorbell 是否是门铃设备
     */
    public void sendFlipMirrorConfig(String devSn, int channelId, boolean isFlip, boolean isMirror, boolean isDoorbell) {
        String key = devSn + "_" + channelId;
        
        // 获取或创建 PTZ 命令对象
        UartPTZControlCmd ptzCmd = (cmdMap != null && cmdMap.containsKey(key)) ? cmdMap.get(key) : null;
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
            this.cmdMap.put(key, ptzCmd);
        }
        
        // 设置翻转和镜像状态
        ptzCmd.setFlipOperation(isFlip);
        ptzCmd.setMirrorOperation(isMirror);
        // The cached object is changed in place before the device answers, so isFlipEnabled and
        // isMirrorEnabled return the new values at once.
        ptzCmd.setModifyCfg(true);
        
        // 发送设置配置命令（1040）
        List<UartPTZControlCmd> cmdList = new ArrayList<>();
        cmdList.add(ptzCmd);
        
        // The command name is unqualified while the payload uses the channel-qualified name for
        // doorbells. Seq 1 is not put into pendingKeys here, so the reply is reported through
        // onPtzConfigurationChanged, which needs no key.
        FunSDK.DevCmdGeneral(
                sdkId,
                devSn,
                1040,
                "Uart.PTZControlCmd",
                -1,
                60000,
                HandleConfigData.getSendData(
                        HandleConfigData.getFullName("Uart.PTZControlCmd", isDoorbell?channelId: -1),
                        "0x01",
                        cmdList
                ).getBytes(),
                -1,
                1
        );
    }
    
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 检查映射是否存在
        if (pendingKeys == null) {
            return 0;
        }
        
        // 获取缓存键
        String key = pendingKeys.containsKey(msgContent.seq) ? pendingKeys.get(msgContent.seq) : null;
        
        // 解析通道号
        int deviceId = 0;
        // The channel is the text after the first underscore, so "ABC_2" gives 2; without a key or
        // on a parse error deviceId stays 0.
        if (key != null) {
            try {
                String[] parts = key.split("_");
                deviceId = Integer.parseInt(parts[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // 处理配置命令结果
        if (msg.what == 5131) {
            // Only code 5131 is handled. A negative arg1 marks a failure, and arg3 is compared
            // with the set (1040) and get (1042) command ids.
            if (msg.arg1 < 0) {
                // 检查是否是 PTZ 命令
                if (StringUtils.contrast(msgContent.str, "Uart.PTZControlCmd") ||
                    StringUtils.contrast(msgContent.str, HandleConfigData.getFullName("Uart.PTZControlCmd", deviceId))) {
                    
                    if (msgContent.arg3 == 1040) {
                        if (listener != null) {
                            listener.onPtzConfigurationChanged(false);
                        }
                        // A failed set shows the error dialog regardless of needReport.
                        ErrorManager.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, true, false);
                        
                    } else if (msgContent.arg3 == 1042) {
                        // 某些错误码不需要显示对话框
                        if (msg.arg1 != -11406 && msg.arg1 != -400009 && needReport) {
                            // needReport is cleared before showing, so at most one dialog follows
                            // each setNeedReport(true); codes -11406 and -400009 never show one.
                            needReport = false;
                            ErrorManager.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, true, false);
                        }
                        
                        if (key != null) {
                            // Storing null keeps the key present, but the cache lookups then treat
                            // it as missing.
                            cmdMap.put(key, null);
                            
                            if (listener != null) {
                                listener.onPtzCommand(key, null, msg.arg1);
                            }
                        }
                    }
                }
                
            } else {
                // 成功结果
                if (StringUtils.contrast(msgContent.str, "Uart.PTZControlCmd") ||
                    StringUtils.contrast(msgContent.str, HandleConfigData.getFullName("Uart.PTZControlCmd", deviceId))) {
                    
                    if (msgContent.arg3 == 1040) {
                        if (listener != null) {
                            listener.onPtzConfigurationChanged(true);
                        }
                        
                    } else if (msgContent.arg3 == 1042) {
                        try {
                            HandleConfigData configData = new HandleConfigData<>();
                            
                            // The payload bytes are turned into text and parsed as
                            // UartPTZControlCmd; a false return leaves the cache and listener
                            // untouched.
                            if (configData.getDataObj(ByteUtils.byteToText(msgContent.pData), UartPTZControlCmd.class)) {
                                UartPTZControlCmd resultCmd = null;
                                
                                // The parsed object may be a list or a single command; for a list
                                // only the first entry is kept, and an empty list stores nothing.
                                if (configData.getObj() instanceof ArrayList) {
                                    @SuppressWarnings("unchecked")
                                    List<UartPTZControlCmd> cmdList = (List<UartPTZControlCmd>) configData.getObj();
                                    if (cmdList != null && cmdList.size() > 0) {
                                        resultCmd = cmdList.get(0);
                                    }
                                } else {
                                    resultCmd = (UartPTZControlCmd) configData.getObj();
                                }
                                
                                // A reply whose seq maps to no key is parsed but neither cached
                                // nor reported.
                                if (resultCmd != null && key != null) {
                                    cmdMap.put(key, resultCmd);
                                    
                                    if (listener != null) {
                                        listener.onPtzCommand(key, resultCmd, msg.arg1);
                                    }
                                }
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse exception the listener gets a null command with the
                            // non-negative arg1 as errCode, and the cache keeps its old entry.
                            if (key != null && listener != null) {
                                listener.onPtzCommand(key, null, msg.arg1);
                            }
                        }
                    }
                }
            }
        }
        
        return 0;
    }
    
    /**
     * 清理资源
     */
    public void release() {
        // Unregisters from FunSDK and empties both maps; an old reference then holds sdkId 0, and
        // getInstance builds a registered replacement.
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
            sdkId = 0;
        }
        
        if (cmdMap != null) {
            cmdMap.clear();
        }
        
        if (pendingKeys != null) {
            pendingKeys.clear();
        }
        
        instance = null;
    }
}
