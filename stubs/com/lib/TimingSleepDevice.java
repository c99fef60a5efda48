// Stand-in for a camera's timed sleep in the device maker's SDK (config General.TimingSleep): the
// device keeps its sleep period and answers from its own clock whether it is sleeping now.
package com.lib;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;

class TimingSleepDevice {

    static final String NAME = "General.TimingSleep";

    /**
     * The config as the device answers it: while Enable is on and its period ("TimeSection",
     * "HH:mm-HH:mm", may run past midnight) covers the time of day, it sleeps (InSleeping), unless
     * it was woken by hand (ManualWakeUp). Null for other configs.
     */
    static Object config(FunSDK.Device d, String name) {
        Object held = d.configs.get(FunSDK.storeKey(name));
        if (!NAME.equals(FunSDK.storeKey(name)) || !(held instanceof JSONObject)) {
            return null;
        }
        JSONObject sleep = (JSONObject) held;
        String period = sleep.getString("TimeSection");
        if (period != null && period.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) {
            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int start = minutes(period.substring(0, 5));
            int end = minutes(period.substring(6));
            boolean inPeriod = start <= end ? minute >= start && minute < end : minute >= start || minute < end;
            sleep.put("InSleeping", sleep.getBooleanValue("Enable") && inPeriod && !sleep.getBooleanValue("ManualWakeUp"));
        }
        return sleep;
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    /** A setting written keeps the period the device holds when the writer doesn't carry it. */
    static void keepPeriod(FunSDK.Device d, String name, Object before) {
        Object after = d.configs.get(FunSDK.storeKey(name));
        if (NAME.equals(FunSDK.storeKey(name)) && before instanceof JSONObject && after instanceof JSONObject
                && !((JSONObject) after).containsKey("TimeSection") && ((JSONObject) before).containsKey("TimeSection")) {
            ((JSONObject) after).put("TimeSection", ((JSONObject) before).get("TimeSection"));
        }
    }
}
