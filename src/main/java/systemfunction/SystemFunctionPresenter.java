/*
 * Fetches a device's "SystemFunction" configuration and flattens it into a sorted list of
 * AbilityInfo rows, one per flag. setDeviceId must run before loadSystemFunction, because it sets
 * the session that sends the command. On success the result is parsed into SystemFunctionBean.
 * Each field object of the bean is then walked by reflection, and each public field becomes a row
 * named by group and flag. Rows are sorted by flag name, and the view is told to show them. Error
 * -11301 starts a reconnect that reruns the load; other errors show a toast.
 */
package systemfunction;

import activityhost.ActivityHost;

import app.devices.DeviceInfoHolder;
import app.devices.DeviceInfoManager;
import app.sensor.DeviceSession;
import app.sensor.DeviceCommand;
import app.sensor.SessionCallback;

import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xm.activity.base.BasePresenter;
import com.xm.activity.device.devset.ability.data.AbilityInfo;

import helper.DeviceActions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import strings.ErrorStrings;

import command.CommandSender;

public class SystemFunctionPresenter extends BasePresenter<CommandSender> {
    public ActivityHost view;
    /**
     * Read by getAbilityCount and getAbility, and emptied and refilled on each successful parse.
     */
    public List<AbilityInfo> abilities;
    public DeviceSession controller;
    public SystemFunctionBean systemFunction;

    public SystemFunctionPresenter(ActivityHost iDeviceFunctionView) {
        view = iDeviceFunctionView;
        abilities = new ArrayList<>();
    }

    @Override
    public void setDeviceId(String deviceId) {
        super.setDeviceId(deviceId);
        controller = CommandSender.getInstance().getSession(deviceId);
    }

    public int getAbilityCount() {
        return abilities == null ? 0 : abilities.size();
    }

    public AbilityInfo getAbility(int index) {
        if (abilities == null) {
            return null;
        }
        // Only the upper bound is checked, so an index at or past the size returns null and the
        // caller must pass a non-negative index.
        if (index < abilities.size()) {
            return abilities.get(index);
        }
        return null;
    }

    @Override
    public CommandSender createModel() {
        return CommandSender.getInstance();
    }

    public void loadSystemFunction() {
        DeviceCommand builder = DeviceCommand.create(new CommandSender.CommandCallback() {
            @Override
            public void onSuccess(String commandKey, int seq, Object value) {
                String outData = (String) value;
                // A value that StringUtils.isStringNULL treats as empty returns early and keeps
                // the previous rows.
                if (StringUtils.isStringNULL(outData)) {
                    return;
                }
                HandleConfigData<SystemFunctionBean> result = new HandleConfigData<>();
                // When parsing fails, the old rows stay and the view is not notified.
                if (result.getDataObj(outData, SystemFunctionBean.class)) {
                    systemFunction = result.getObj();
                    abilities.clear();
                    // getDeclaredFields includes private fields; reading one without setAccessible
                    // throws IllegalAccessException, which the catch below turns into skipping
                    // that group.
                    Field[] fields = systemFunction.getClass().getDeclaredFields();
                    for (Field parentField : fields) {
                        try {
                            Object parentValue = parentField.get(systemFunction);
                            if (parentValue != null) {
                                System.out.println("name:" + parentValue.getClass().getSimpleName());
                                // getFields returns the public fields, inherited ones included,
                                // and each value is cast to Boolean for the enable flag.
                                Field[] childrens = parentValue.getClass().getFields();
                                for (Field childField : childrens) {
                                    Object childValue = childField.get(parentValue);
                                    AbilityInfo info = new AbilityInfo();
                                    info.setParentName(parentValue.getClass().getSimpleName());
                                    info.setChildName(childField.getName());
                                    info.setEnable((Boolean) childValue);
                                    // Rows are appended to the list cleared above, so a second
                                    // successful load replaces the first one's rows.
                                    abilities.add(info);
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sorting uses only the flag name, case-sensitively, so groups interleave;
                    // flag "A" of the second group sorts before flag "B" of the first.
                    Collections.sort(abilities, new Comparator<AbilityInfo>() {
                        @Override
                        public int compare(AbilityInfo o1, AbilityInfo o2) {
                            return o1.getChildName().compareTo(o2.getChildName());
                        }
                    });
                    view.onVisibilityChanged(true);
                }
            }
            @Override
            public void onFailed(String commandKey, int seq, String value, int errorId) {
                // Error -11301 reconnects only when the device and its info are cached; otherwise
                // the failure is dropped silently. onRetry reruns the whole load.
                if (errorId == -11301) {
                    DeviceInfoHolder device = DeviceInfoManager.getInstance().getDevice(getDeviceId());
                    if (device != null) {
                        SDBDeviceInfo info = device.getDeviceInfo();
                        if (info != null) {
                            DeviceActions.reconnect(view.getActivity(), info, seq, new SessionCallback() {
                                @Override
                                public void onRetry(int seq) {
                                    loadSystemFunction();
                                }
                            });
                        }
                    }
                } else {
                    // For example, error -100 shows the PREFIX string followed by ":-100".
                    value = view.getActivity().getString(ErrorStrings.PREFIX) + ":" + errorId;
                    DeviceActions.showErrorToast(view.getActivity(), value, null);
                }
            }
        });
        builder.setCommand("SystemFunction");
        builder.setTimeout(-1);
        // controller is set only in setDeviceId, so that call must come first.
        controller.send(builder);
    }
}
