/*
 * Runs a chained picker for adding an IoT accessory: the user chooses connection type, then brand,
 * then main type, then sub type, then model, each from a bottom dialog whose entries depend on the
 * earlier picks. Capability data comes one of two ways. Devices that report server-side IoT
 * support first fetch their SystemInfo config through FunSDK and then ask AudioCloudClient for an
 * ability list keyed by its pid. Other devices get a gateway ability tree from the
 * IotGatewayManager singleton. Each picker method rebuilds its list from whichever data set is
 * loaded, and the next button hands every pick to AddIOTGuideActivity.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.cloud.audio.AudioCloudClient;
import app.errors.ErrorManager;
import loading.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTAbilityNew;
import com.lib.sdk.bean.iot.IOTAbilityNew.Manu;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.device.IotGatewayManager;
import iot.scene.ui.IotExtraAdapter.ExtraItem;
import bytes.ByteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IotGatewayManager.AbilityCallback so the gateway manager can deliver the
 * gateway-format ability through onAbilityLoaded.
 */
public class AddIOTActivity extends BaseActivity implements IotGatewayManager.AbilityCallback {

    private ListSelectItem connectTypeItem;
    private ListSelectItem brandItem;
    private ListSelectItem typeItem;
    private ListSelectItem sensorItem;
    private ListSelectItem modelItem;

    private BtnColorBK nextButton;

    //网关IOT能力 Ui数据填充
    public IOTAbility.IOTGateWay[] gateways;
    /**
     * Parsed JSON ability list used on the server path. Whenever it is non-null, every show*Dialog
     * method reads it in preference to gateways.
     */
    public List<IOTAbilityNew> abilityList;
    /**
     * Maps gateway main-type values to translated labels; only the gateway-format branch of
     * showTypeDialog reads it.
     */
    private HashMap<Integer, String> deviceTypeNames;

    //新的IOT能力集
    private AudioCloudClient abilityRequester;
    /**
     * Maps gateway manufacturer values to translated labels. Values missing from this map are
     * dropped from the brand list.
     */
    private HashMap<Integer, String> manuNames;

    //已选IOT信息
    private String conType;
    /**
     * Together with conType, these hold the item.type string of each chosen entry, which is a
     * numeric value as text. A null means the level is not yet chosen. Changing a level clears
     * every level below it.
     */
    private String brand;
    private String type;
    private String sensor;
    private String model;

    //选择IOT功能的对话框
    private BottomSelectDialog connectTypeDialog;
    /**
     * Each dialog is built and given its listener once, then reused; later calls to the matching
     * show method only replace its data.
     */
    private BottomSelectDialog brandDialog;
    private BottomSelectDialog typeDialog;
    private BottomSelectDialog sensorDialog;
    private BottomSelectDialog modelDialog;
    /**
     * Null until the SystemInfo config has been parsed. requestSystemInfo branches on this field
     * to decide between fetching the config and requesting the ability.
     */
    private SystemInfoBean systemInfo;
    /**
     * Shared singleton, also kept so onDestroy can unregister this activity as a callback.
     */
    private IotGatewayManager iotHelper;

    /**
     * Receives FunSDK replies. Only message 5128 is handled, and it is the step between the
     * SystemInfo request and the cloud ability request.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128) {
            // A negative arg1 is a failure: the loading dialog is closed and the error code is
            // passed to ErrorManager.
            if (msg.arg1 < 0) {
                LoadingDialog.of(this).dismiss();
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            } else {
                // The reply is acted on only when its name matches "SystemInfo", so other config
                // replies under the same message id are ignored.
                if (StringUtils.contrast(msgContent.str, "SystemInfo")) {
                    HandleConfigData<SystemInfoBean> config = new HandleConfigData<>();
                    // pData is converted to bytes and parsed into a SystemInfoBean. If parsing
                    // fails nothing happens and the loading dialog stays open.
                    if (config.getDataObj(ByteUtils.toBytes(msgContent.pData), SystemInfoBean.class)) {
                        systemInfo = config.getObj();
                        if (systemInfo == null) {
                            return 0;
                        }
                        // With systemInfo now set, this second call takes the else branch and
                        // requests the cloud ability using the device pid.
                        requestSystemInfo();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Two-step entry point for the server path. On the first call systemInfo is null, so the
     * SystemInfo config is requested and the reply lands in OnFunSDKResult, which calls back here.
     * The second call asks abilityRequester for the ability list, and that result arrives in
     * onIotAbilityResult.
     */
    private void requestSystemInfo() {
        if (systemInfo == null) {
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(),
                    "SystemInfo", 1024, -1, 8000, 0);
        } else {
            abilityRequester.getIotAbility(getDevId(), systemInfo.getPid());
        }
    }

    /**
     * Callback wired to AudioCloudClient in initViews. Results of any operation other than
     * GET_IOT_ABILITY are ignored.
     */
    private void onIotAbilityResult(boolean success, String data, String errorMSG, AudioCloudClient.AudioOperation operation) {

        if (operation == AudioCloudClient.AudioOperation.GET_IOT_ABILITY) {
            LoadingDialog.of(this).dismiss();
            // Needs both a success flag and a non-empty body. Otherwise the user sees a failure
            // toast and the activity closes, because no picker can be built.
            if (success && !StringUtils.isStringNULL(data)) {
                abilityList = JSON.parseArray(data, IOTAbilityNew.class);
                // parseArray may yield null. In that case the loading dialog is already closed but
                // no picker data is set.
                if (abilityList != null) {
                    showConnectTypeDialog();
                }
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Get_F"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Binds the list items and the next button, all routed to onPageEvent through this activity's
     * click handling. It then shows the loading dialog and starts one of the two ability-loading
     * paths.
     */
    @Override
    public void initViews(Bundle sevedInstanceState) {
        setContentView(R.layout.activity_add_iot);
        XTitleBar xTitleBar = findViewById(R.id.xb_add_iot_title);
        connectTypeItem = findViewById(R.id.lsi_iot_connect_type);
        brandItem = findViewById(R.id.lsi_iot_brand);
        typeItem = findViewById(R.id.lsi_iot_type);
        sensorItem = findViewById(R.id.lsi_iot_sensor);
        modelItem = findViewById(R.id.lsi_iot_model);
        nextButton = findViewById(R.id.btn_add_iot_next);

        xTitleBar.setLeftClick(this::finish);
        connectTypeItem.setOnClickListener(this);
        brandItem.setOnClickListener(this);
        typeItem.setOnClickListener(this);

        sensorItem.setOnClickListener(this);
        modelItem.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The label maps must exist before any ability result can arrive, since the gateway-format
        // pickers look values up in them.
        initNameMaps();
        LoadingDialog.of(this).show();
        iotHelper = IotGatewayManager.getInstance();

        // The server path is chosen only when the device reports a value above zero for the
        // OtherFunction/SupportIOTOperateWithServer key.
        boolean isSupportInternetService = FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportIOTOperateWithServer") > 0;

        if (isSupportInternetService) {

            AddIOTActivity that = this;

            // The server path needs a logged-in account. Without one the activity closes, and the
            // return stops the rest of setup.
            if (!DataCenter.getInstance().isLoggedIn(this)) {
                Toast.makeText(this, FunSDK.TS("TR_No_account_not_support_tip"), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The device must also be found in DataCenter by its id. Otherwise a data-exception
            // toast is shown and the activity closes.
            if (DataCenter.getInstance().getDeviceByMac(getDevId()) == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The lambda captures that and forwards every client result to onIotAbilityResult.
            abilityRequester = new AudioCloudClient(that, (success, data, errorMSG, operation) -> {
                that.onIotAbilityResult(success, data, errorMSG, operation);
            });

            requestSystemInfo();

        } else {
            // The gateway path: the manager calls onAbilityLoaded on this activity when the
            // ability is available.
            iotHelper.requestAbility(getDevId(), this);
        }
    }

    /**
     * Builds the value-to-label maps from FunSDK translation keys. Only the gateway-format
     * branches use them.
     */
    private void initNameMaps() {
        manuNames = new HashMap<>();
        manuNames.put(0, FunSDK.TS("TR_Unknow"));
        manuNames.put(1, FunSDK.TS("TR_IOT_XM"));
        manuNames.put(2, FunSDK.TS("TR_JF"));
        manuNames.put(100, FunSDK.TS("TR_IOT_Great_eagle"));
        manuNames.put(101, FunSDK.TS("TR_IOT_Crui"));
        manuNames.put(102, FunSDK.TS("TR_IOT_Time"));
        manuNames.put(103, FunSDK.TS("TR_Tinosec"));


        deviceTypeNames = new HashMap<>();
        deviceTypeNames.put(0, FunSDK.TS("TR_Unknow"));
        deviceTypeNames.put(1, FunSDK.TS("TR_DVR"));
        deviceTypeNames.put(2, FunSDK.TS("TR_NVR"));
        deviceTypeNames.put(3, FunSDK.TS("TR_WIFI_NVR"));
        deviceTypeNames.put(50, FunSDK.TS("TR_N_IPC"));
        deviceTypeNames.put(100, FunSDK.TS("TR_HW_IPC"));
        deviceTypeNames.put(101, FunSDK.TS("TR_HL_IPC"));
        deviceTypeNames.put(201, FunSDK.TS("TR_IOT_Air_condition"));
        deviceTypeNames.put(202, FunSDK.TS("TR_IOT_Refrigerator"));
        deviceTypeNames.put(203, FunSDK.TS("TR_IOT_Sensor"));
        deviceTypeNames.put(204, FunSDK.TS("TR_IOT_Pager"));
    }

    /**
     * Fills the connection-type dialog from the loaded data without opening it; onPageEvent opens
     * it. Later levels are reached through the listener chain: each selection calls the next show
     * method.
     */
    private void showConnectTypeDialog() {
        // Data is present if abilityList is non-null or gateways has entries. With neither, only a
        // toast is shown and the dialog is not created, which is why onPageEvent checks it for
        // null afterwards.
        if (gateways == null || gateways.length == 0) {
            if (abilityList == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        List<ExtraItem> list = new ArrayList<>();

        // Server-format entries use the numeric cn as the item type. Entries with cn -1 are
        // skipped.
        if (abilityList != null) {
            //新的数据
            for (IOTAbilityNew ability : abilityList) {
                ExtraItem item = new ExtraItem();

                if (ability.cn == -1) {
                    continue;
                }
                item.type = String.valueOf(ability.cn);
                item.title = ability.text;
                list.add(item);
            }
        } else {
            //老的数据
            for (IOTAbility.IOTGateWay gateway : gateways) {
                ExtraItem item = new ExtraItem();
                item.type = gateway.ConType;
                // Gateway-format ConType strings are parsed and used as an index into
                // wirelessTypeNames. For example, index 1 takes that array's second label. Any
                // index at or past the array length is labelled TR_IOT_Others.
                int index = ByteUtils.parseInt(item.type);
                if (index < IotGatewayManager.wirelessTypeNames.length) {
                    item.title = IotGatewayManager.wirelessTypeNames[index];
                } else {
                    item.title = FunSDK.TS("TR_IOT_Others");
                }
                list.add(item);
            }
        }

        // Creates the dialog on first use. Later calls only replace its data through
        // setDeviceData.
        if (connectTypeDialog == null) {
            connectTypeDialog = new BottomSelectDialog(this);
            connectTypeDialog.setTitleText("");
            connectTypeDialog.setOnItemSelectListener(new BottomSelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(String itemName, String itemType) {
                    connectTypeItem.setRightText(itemName);
                    // Downstream picks and their labels are cleared only when the connection type
                    // really changes, so reselecting the same entry keeps the brand, type, sensor
                    // and model.
                    if (!StringUtils.contrast(conType, itemType)) {
                        conType = itemType;
                        brand = null;
                        type = null;
                        sensor = null;
                        model = null;
                        brandItem.setRightText("");
                        typeItem.setRightText("");
                        sensorItem.setRightText("");
                        modelItem.setRightText("");
                    }
                    // Each selection moves straight on to rebuilding and preparing the brand list.
                    showBrandDialog();
                }
            });
        }
        connectTypeDialog.setDeviceData(list);

        // With exactly one entry, that entry is marked checked in the dialog.
        if (list.size() == 1) {
            connectTypeDialog.setDeviceChecked(0);
        }

    }

    /**
     * Lists manufacturers under the chosen conType. On the server path they come from the matching
     * IOTAbilityNew. On the gateway path they come from the matching gateway, and only values
     * known to manuNames are kept.
     */
    private void showBrandDialog() {
        if (gateways == null) {
            if (abilityList == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        List<ExtraItem> list = new ArrayList<>();

        if (abilityList != null) {
            //新的数据
            Manu[] manus = findAbilityManusByConType();
            // A null array means no entry matched conType, or conType did not parse as an integer.
            // The user gets a toast and the dialog is left as it was.
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (Manu manu : manus) {
                    ExtraItem item = new ExtraItem();
                    if (manu.manu == -1) {
                        continue;
                    }
                    item.type = String.valueOf(manu.manu);
                    item.title = manu.text;
                    list.add(item);
                }
            }
        } else {
            //老的数据
            IOTAbility.IOTGateWay.Manu[] manus = findGatewayManusByConType();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (IOTAbility.IOTGateWay.Manu manu : manus) {
                    ExtraItem item = new ExtraItem();
                    item.type = manu.Value;
                    int index = ByteUtils.parseInt(item.type);
                    // Gateway brands without a label in manuNames are left out entirely, not shown
                    // under a generic label.
                    if (manuNames.containsKey(index)) {
                        item.title = manuNames.get(index);
                    } else {
                        continue;
                    }
                    list.add(item);
                }
            }
        }


        if (brandDialog == null) {
            brandDialog = new BottomSelectDialog(this);
            brandDialog.setTitleText("");
            brandDialog.setOnItemSelectListener(new BottomSelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(String itemName, String itemType) {
                    brandItem.setRightText(itemName);
                    if (!StringUtils.contrast(brand, itemType)) {
                        brand = itemType;
                        type = null;
                        sensor = null;
                        model = null;
                        typeItem.setRightText("");
                        sensorItem.setRightText("");
                        modelItem.setRightText("");
                    }
                    showTypeDialog();
                }
            });
        }
        brandDialog.setDeviceData(list);

        if (list.size() == 1) {
            brandDialog.setDeviceChecked(0);
        }
    }

    /**
     * Lists main types under the chosen brand by walking conType, then brand, through the finder
     * methods. Any level that fails to match stops with a data-exception toast.
     */
    private void showTypeDialog() {
        if (gateways == null) {
            if (abilityList == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        List<ExtraItem> list = new ArrayList<>();

        if (abilityList != null) {
            //新的数据
            Manu[] manus = findAbilityManusByConType();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            Manu.MainType[] types = findMainTypesByManu(manus);
            if (types == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (Manu.MainType type : types) {
                    ExtraItem item = new ExtraItem();
                    if (type.mainType == -1) {
                        continue;
                    }
                    item.type = String.valueOf(type.mainType);
                    item.title = type.text;
                    list.add(item);
                }
            }
        } else {
            //老的数据
            IOTAbility.IOTGateWay.Manu[] manus = findGatewayManusByConType();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbility.IOTGateWay.Manu.MainType[] types = findMainTypesByValue(manus);
            if (types == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (IOTAbility.IOTGateWay.Manu.MainType type : types) {
                    ExtraItem item = new ExtraItem();
                    item.type = type.Value;

                    int index = ByteUtils.parseInt(item.type);
                    // Unknown gateway main-type values fall back to the TR_IOT_Others label, so
                    // they stay selectable.
                    if (this.deviceTypeNames.containsKey(index)) {
                        item.title = this.deviceTypeNames.get(index);
                    } else {
                        item.title = FunSDK.TS("TR_IOT_Others");
                    }
                    list.add(item);
                }
            }
        }
        if (typeDialog == null) {
            typeDialog = new BottomSelectDialog(this);
            typeDialog.setTitleText("");
            typeDialog.setOnItemSelectListener(new BottomSelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(String itemName, String itemType) {
                    typeItem.setRightText(itemName);
                    if (!StringUtils.contrast(type, itemType)) {
                        type = itemType;
                        sensor = null;
                        model = null;
                        sensorItem.setRightText("");
                        modelItem.setRightText("");
                    }
                    showSensorDialog();
                }
            });
        }

        typeDialog.setDeviceData(list);

        if (list.size() == 1) {
            typeDialog.setDeviceChecked(0);
        }
    }

    /**
     * Lists sub types under the chosen main type by walking conType, brand and type in turn.
     */
    private void showSensorDialog() {
        if (gateways == null) {
            if (abilityList == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        List<ExtraItem> list = new ArrayList<>();

        if (abilityList != null) {
            //新的数据
            Manu[] manus = findAbilityManusByConType();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            Manu.MainType[] types = findMainTypesByManu(manus);
            if (types == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            Manu.MainType.SubType[] subTypes = findSubTypesByMainType(types);
            if (subTypes == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (Manu.MainType.SubType subType : subTypes) {
                    ExtraItem item = new ExtraItem();
                    if (subType.subType == -1) {
                        continue;
                    }
                    item.type = String.valueOf(subType.subType);
                    item.title = subType.text;
                    list.add(item);
                }
            }
        } else {
            //老的数据
            IOTAbility.IOTGateWay.Manu[] manus = findGatewayManusByConType();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbility.IOTGateWay.Manu.MainType[] types = findMainTypesByValue(manus);
            if (types == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbility.IOTGateWay.Manu.MainType.SubType[] subTypes = findSubTypesByValue(types);

            if (subTypes == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (IOTAbility.IOTGateWay.Manu.MainType.SubType subType : subTypes) {
                    ExtraItem item = new ExtraItem();
                    item.type = subType.Value;
                    int index = ByteUtils.parseInt(item.type);
                    // Gateway sub-type labels depend on the chosen main type. For 203, the value
                    // deviceTypeNames labels TR_IOT_Sensor, they come from sensorTypeNames. For
                    // 204, labelled TR_IOT_Pager, they come from serviceTypeNames. Indexes past
                    // either array get TR_IOT_Others.
                    if (ByteUtils.parseInt(type) == 203) {
                        //传感器
                        if (index < IotGatewayManager.sensorTypeNames.length) {
                            item.title = IotGatewayManager.sensorTypeNames[index];
                        } else {
                            item.title = FunSDK.TS("TR_IOT_Others");
                        }
                    } else if (ByteUtils.parseInt(type) == 204) {
                        //呼叫器
                        if (index < IotGatewayManager.serviceTypeNames.length) {
                            item.title = IotGatewayManager.serviceTypeNames[index];
                        } else {
                            item.title = FunSDK.TS("TR_IOT_Others");
                        }
                    }
                    list.add(item);
                }
            }
        }
        if (sensorDialog == null) {
            sensorDialog = new BottomSelectDialog(this);
            sensorDialog.setTitleText("");
            sensorDialog.setSelectAll(true);
            sensorDialog.setOnItemSelectListener(new BottomSelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(String itemName, String itemType) {
                    sensorItem.setRightText(itemName);
                    if (!StringUtils.contrast(sensor, itemType)) {
                        sensor = itemType;
                        model = null;
                        modelItem.setRightText("");
                    }
                    showModelDialog();
                }
            });
        }
        sensorDialog.setSelectedPosition(ByteUtils.parseInt(type));
        sensorDialog.setDeviceData(list);

        if (list.size() == 1) {
            sensorDialog.setDeviceChecked(0);
        }
    }

    /**
     * Lists models under the chosen sensor. On the server path they come from the ability tree. On
     * the gateway path they come from fixed name lists chosen by brand, type and sensor. The list
     * is sorted numerically by type before the dialog receives it.
     */
    private void showModelDialog() {
        if (gateways == null) {
            if (abilityList == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        List<ExtraItem> list = new ArrayList<>();

        if (abilityList != null) {
            //新的数据
            Manu[] manus = findAbilityManusByConType();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            Manu.MainType[] types = findMainTypesByManu(manus);
            if (types == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            Manu.MainType.SubType[] subTypes = findSubTypesByMainType(types);
            if (subTypes == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            Manu.MainType.SubType.Model[] models = findModelsBySubType(subTypes);
            if (models == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                for (Manu.MainType.SubType.Model subType : models) {
                    ExtraItem item = new ExtraItem();
                    if (subType.model == -1) {
                        continue;
                    }
                    item.type = String.valueOf(subType.model);
                    // A model text of "0" is shown as the translated "general" label.
                    if ("0".equals(subType.text)) {
                        item.title = FunSDK.TS("general");
                    } else {
                        item.title = subType.text;
                    }
                    // Entries whose type already appears in the list are skipped, so the first
                    // occurrence of each model value wins. For example, types 0, 1, 0 give two
                    // entries.
                    boolean need = true;
                    for (ExtraItem extraItem : list) {
                        if (extraItem.type.equals(item.type)) {
                            need = false;
                            break;
                        }
                    }
                    if (need) {
                        list.add(item);
                    }
                }
            }
        } else {
            String[] names;
            // The gateway path has no model data, so names are hard-coded. Brand 101 with type 203
            // and sensor 7 or 11, or brand 100 with type 203 and sensor 2 or 3, get extra named
            // models. Every other combination gets only "general".
            if (ByteUtils.parseInt(brand) == 101 && ByteUtils.parseInt(type) == 203) {
                //通用型号,传感器特殊处理
                if (ByteUtils.parseInt(sensor) == 7) {
                    names = new String[]{FunSDK.TS("general"), FunSDK.TS("SD02"), FunSDK.TS("SD03")};
                } else if (ByteUtils.parseInt(sensor) == 11) {
                    names = new String[]{FunSDK.TS("general"), FunSDK.TS("GD12"), FunSDK.TS("GD23")};
                } else {
                    names = new String[]{FunSDK.TS("general")};
                }
            } else if (ByteUtils.parseInt(brand) == 100 && ByteUtils.parseInt(type) == 203) {
                //大鹰
                if (ByteUtils.parseInt(sensor) == 2) {
                    names = new String[]{FunSDK.TS("general"), FunSDK.TS("MC100A/C"), FunSDK.TS("MC100B")};
                } else if (ByteUtils.parseInt(sensor) == 3) {
                    names = new String[]{FunSDK.TS("general"), FunSDK.TS("HW200A"), FunSDK.TS("HW200B"), FunSDK.TS("HW200C")};
                } else {
                    names = new String[]{FunSDK.TS("general")};
                }
            } else {
                names = new String[]{FunSDK.TS("general")};
            }

            // Each fixed name becomes an entry keyed by ByteUtils.toKey of its position, so
            // "general" always takes position 0.
            for (int i = 0; i < names.length; i++) {
                ExtraItem item = new ExtraItem();
                item.type = ByteUtils.toKey(i);
                item.title = names[i];
                list.add(item);
            }
        }


        if (modelDialog == null) {
            modelDialog = new BottomSelectDialog(this);
            modelDialog.setTitleText("");
            modelDialog.setOnItemSelectListener(new BottomSelectDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(String itemName, String itemType) {
                    modelItem.setRightText(itemName);
                    if (!StringUtils.contrast(model, itemType)) {
                        model = itemType;
                    }
                }
            });
        }
        // Orders entries by numeric type so that, for example, "2" comes before "10". Plain string
        // order would put "10" first.
        Collections.sort(list, (ExtraItem a, ExtraItem b) -> {
            return compareByNumericValue(a, b);
        });
        modelDialog.setDeviceData(list);

        if (list.size() == 1) {
            modelDialog.setDeviceChecked(0);
        }
    }

    /**
     * Returns the Manus of the first gateway whose ConType equals conType, or null if gateways is
     * null or nothing matches.
     */
    private IOTAbility.IOTGateWay.Manu[] findGatewayManusByConType() {
        IOTAbility.IOTGateWay.Manu[] manus = null;
        if (gateways != null) {
            for (IOTAbility.IOTGateWay gateway : gateways) {
                if (gateway.ConType.equals(conType)) {
                    manus = gateway.Manus;
                    break;
                }
            }
        }
        return manus;
    }

    /**
     * Returns the Manus of the first ability whose cn equals conType parsed as an integer. A null
     * or non-numeric conType throws inside the loop; the exception is caught and null is returned.
     */
    private IOTAbilityNew.Manu[] findAbilityManusByConType() {
        IOTAbilityNew.Manu[] manus = null;
        if (abilityList == null) {
            return null;
        }
        try {
            for (IOTAbilityNew abilityNew : abilityList) {
                if (abilityNew.cn == Integer.parseInt(conType)) {
                    manus = abilityNew.Manus;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manus;
    }

    /**
     * Returns the MainTypes of the first gateway manufacturer whose Value string equals brand, or
     * null if none matches.
     */
    private IOTAbility.IOTGateWay.Manu.MainType[] findMainTypesByValue(IOTAbility.IOTGateWay.Manu[] manus) {
        IOTAbility.IOTGateWay.Manu.MainType[] mainTypes = null;
        if (manus != null) {
            for (IOTAbility.IOTGateWay.Manu manu : manus) {
                if (manu.Value.equals(brand)) {
                    mainTypes = manu.MainTypes;
                    break;
                }
            }
        }
        return mainTypes;
    }

    /**
     * Server-format counterpart that compares manu with brand parsed as an integer. A parse
     * failure is caught and yields null.
     */
    private Manu.MainType[] findMainTypesByManu(Manu[] manus) {
        Manu.MainType[] mainTypes = null;

        try {
            if (manus != null) {
                for (Manu manu : manus) {
                    if (manu.manu == Integer.parseInt(brand)) {
                        mainTypes = manu.MainTypes;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainTypes;
    }

    /**
     * Returns the SubTypes of the first gateway main type whose Value equals type, or null if none
     * matches.
     */
    private IOTAbility.IOTGateWay.Manu.MainType.SubType[] findSubTypesByValue(IOTAbility.IOTGateWay.Manu.MainType[] mainTypes) {
        IOTAbility.IOTGateWay.Manu.MainType.SubType[] subTypes = null;
        if (mainTypes != null) {
            for (IOTAbility.IOTGateWay.Manu.MainType mainType : mainTypes) {
                if (mainType.Value.equals(type)) {
                    subTypes = mainType.SubTypes;
                    break;
                }
            }
        }
        return subTypes;
    }

    /**
     * Matches mainType against type parsed as an integer. A parse failure on a null or non-numeric
     * type yields null.
     */
    private Manu.MainType.SubType[] findSubTypesByMainType(Manu.MainType[] mainTypes) {
        Manu.MainType.SubType[] subTypes = null;
        try {
            if (mainTypes != null) {
                for (Manu.MainType mainType : mainTypes) {
                    if (mainType.mainType == Integer.parseInt(type)) {
                        subTypes = mainType.SubTypes;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subTypes;
    }

    /**
     * Matches subType against sensor parsed as an integer and returns that entry's Models, or null
     * if there is no match or the parse fails.
     */
    private Manu.MainType.SubType.Model[] findModelsBySubType(Manu.MainType.SubType[] subTypes) {
        Manu.MainType.SubType.Model[] models = null;
        try {
            if (subTypes != null) {
                for (Manu.MainType.SubType subType : subTypes) {
                    if (subType.subType == Integer.parseInt(sensor)) {
                        models = subType.Models;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * Click handler for the list items and the next button. Clicking a level whose parent is unset
     * clicks the parent item instead, so a request falls back through the chain to the first unset
     * level.
     */
    @Override
    public void onPageEvent(int id) {
        switch (id) {
            case R.id.btn_add_iot_next:
                // The next button goes to the first unset level. An unset conType is reached
                // because the brand item redirects to the connection-type item.
                if (brand == null) {
                    brandItem.performClick();
                } else if (type == null) {
                    typeItem.performClick();
                } else if (sensor == null) {
                    sensorItem.performClick();
                } else if (model == null) {
                    modelItem.performClick();
                } else {
                    // The sub-type label currently shown on the sensor item is sent along as the
                    // scene name.
                    String sceneName = this.sensorItem.getRightText();
                    Intent intent = new Intent(this, AddIOTGuideActivity.class);
                    intent.putExtra("conType", conType);
                    intent.putExtra("brand", brand);
                    intent.putExtra("type", type);
                    intent.putExtra("sensor", sensor);
                    intent.putExtra("model", model);
                    intent.putExtra("sceneName", sceneName);
                    // Request code 1. onActivityResult closes this screen once the guide reports
                    // RESULT_OK.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.lsi_iot_connect_type:
                if (connectTypeDialog == null) {
                    showConnectTypeDialog();
                }
                // showConnectTypeDialog may return without creating the dialog when no data has
                // loaded, so it is checked again before showing.
                if (connectTypeDialog != null) {
                    connectTypeDialog.showDialog();
                }
                break;
            case R.id.lsi_iot_brand:
                // Without a connection type, the click is passed to the connection-type item.
                if (conType == null) {
                    connectTypeItem.performClick();
                } else {
                    if (brandDialog == null) {
                        showBrandDialog();
                    }
                    brandDialog.showDialog();
                }
                break;
            case R.id.lsi_iot_type:
                if (brand == null) {
                    brandItem.performClick();
                } else {
                    if (typeDialog == null) {
                        showTypeDialog();
                    }
                    typeDialog.showDialog();
                }
                break;
            case R.id.lsi_iot_sensor:
                if (type == null) {
                    typeItem.performClick();
                } else {
                    if (sensorDialog == null) {
                        showSensorDialog();
                    }
                    sensorDialog.showDialog();
                }
                break;
            case R.id.lsi_iot_model:
                if (sensor == null) {
                    sensorItem.performClick();
                } else {
                    if (modelDialog == null) {
                        showModelDialog();
                    }
                    modelDialog.showDialog();
                }
                break;
        }
    }

    /**
     * Any result with RESULT_OK, whatever the request code, closes this activity with the quick
     * slide transition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        }
    }

    /**
     * Gateway-path callback from IotGatewayManager. It stores the gateway array and builds the
     * connection-type list.
     */
    @Override
    public void onAbilityLoaded(IOTAbility ability) {
        // A null ability is ignored, so the loading dialog stays open.
        if (ability != null) {
            LoadingDialog.of(this).dismiss();
            gateways = ability.IOTGateWays;
            showConnectTypeDialog();
        }
    }

    /**
     * Unregisters from the shared manager so it no longer holds this activity as a callback after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iotHelper != null) {
            iotHelper.removeAbilityCallback(this);
        }
    }

    /**
     * Compares items by the integer value of their type strings, giving ai - bi. For example, "3"
     * against "12" gives -9.
     */
    private static int compareByNumericValue(ExtraItem a, ExtraItem b) {
        try {
            int ai = Integer.parseInt(a.type);
            int bi = Integer.parseInt(b.type);
            return ai - bi;
        } catch (Exception e) {
            e.printStackTrace();
            return a.type.compareTo(b.type);
        }
    }


}
