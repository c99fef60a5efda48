/*
 * Builds analytics events on top of EventBuilder and sends each one with a shared set of context
 * fields. An event starts from a TrackEvent, which supplies a code and a name, or starts bare; it
 * then gathers parameters through chained putParam, addParam or put calls. send(Context) stamps
 * the time, user id, a persistent device uuid, app name, platform, version and app key, then hands
 * off to EventBuilder.send. The static Companion maps web page URLs to page-view or load-success
 * events and turns JSON payloads into events. The uuid lives in one static field that every event
 * shares, filled once from preferences or newly generated.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.main.MyApplication;

import common.DeviceUtils;
import common.PreferenceHelper;
import common.TimeFormatter;

import app.eventlog.EventBuilder;
import app.util.AppConfig;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class AnalyticsEvent extends EventBuilder {
    /**
     * The single Companion that send uses for the uuid and that callers use for the report
     * helpers; its monitor guards uuid creation.
     */
    public static final Companion Companion = new Companion();

    /**
     * Process-wide cache of the device event id, empty until getOrCreateUuid fills it; because it
     * is public and settable, whatever is stored here is what later sends report.
     */
    public static String eventUuid;

    /**
     * A null event leaves the code and name unset, which is what the no-argument constructor
     * relies on; the code goes into both tracking and regular params as a string, so code 1024 is
     * stored as "1024".
     */
    public AnalyticsEvent(TrackEvent event) {
        if (event != null) {
            getTrackingParams().put("code", String.valueOf(event.getCode()));
            getParams().put("code", String.valueOf(event.getCode()));
            setEventName(event.getKey());
        }
    }

    public static final String getEventUuid() {
        return eventUuid;
    }

    public static final void setEventUuid(String eventUuid) {
        AnalyticsEvent.eventUuid = eventUuid;
    }

    @Override
    public void send(Context context) {
        long nowMillis = System.currentTimeMillis();
        // Converts to seconds by integer division, so 5999 ms becomes 5; the same seconds value
        // goes into both maps and also drives the formatted date.
        getTrackingParams().put("t", nowMillis / 1000);
        getParams().put("t", nowMillis / 1000);
        getContextParams().put("date", TimeFormatter.showNormalFormat(nowMillis / 1000));
        Map<String, Object> contextParams = getContextParams();
        // Falls back to an empty string when no server user id is stored, so uid is always
        // present, possibly blank.
        String userId = PreferenceHelper.getInstance(context).getString("user_id_fromServer", "");
        contextParams.put("uid", userId);
        // The same id for every event in this process; see getOrCreateUuid for how it is found or
        // created.
        getContextParams().put("uuid", Companion.getOrCreateUuid());
        Map<String, Object> contextParams2 = getContextParams();
        String appName = DeviceUtils.getAppName(context);
        contextParams2.put("app", appName);
        getContextParams().put("os", "Android");
        getContextParams().put("vn", "1.3.3");
        getContextParams().put("vc", "10331");
        Map<String, Object> contextParams3 = getContextParams();
        String appKey = AppConfig.getValue(context, "APP_KEY");
        contextParams3.put("appKey", appKey);
        // Every context key is set just before EventBuilder.send, so the values describe the
        // moment of sending rather than of construction, and sending the same object again
        // refreshes them.
        super.send(context);
    }

    /** Chains as this event, so report() can follow it. */
    @Override
    public AnalyticsEvent putParam(String key, Object value) {
        return (AnalyticsEvent) super.putParam(key, value);
    }

    public AnalyticsEvent addParam(String key, Object value) {
        return (AnalyticsEvent) super.putParam(key, value);
    }

    /**
     * Uses the application object as the context, so events can be sent from code that holds no
     * activity.
     */
    public final void send() {
        send(MyApplication.getInstance());
    }

    /** Callers name send() report or track, and addParam put. */
    public final void report() {
        send();
    }

    public final void track() {
        send();
    }

    public AnalyticsEvent put(String key, Object value) {
        return addParam(key, value);
    }

    public AnalyticsEvent() {
        this(null);
    }

    /**
     * Gson cannot read a generic type from a plain class literal because of erasure; this subclass
     * captures Map<String, ?> so that fromJson produces a map.
     */
    private static final class MapTypeToken extends TypeToken<Map<String, ? extends Object>> {
    }

    public static final class Companion {
        public Companion() {
        }

        public final String getEventUuid() {
            return AnalyticsEvent.getEventUuid();
        }

        public final void setEventUuid(String eventUuid) {
            AnalyticsEvent.setEventUuid(eventUuid);
        }

        /**
         * Maps a page URL to a load-success event. A null or empty URL, or one without the fixed
         * prefix, sends nothing; a prefixed URL always sends exactly one event, with the index
         * event as the fallback. The checks run in order and the first match wins. For example, a
         * URL with routing=orderDetail&id=7 also contains routing=order, which is why the first
         * test excludes orderDetail; that URL falls to the second branch and sends
         * H5_CLOUD_ORDER_DETAIL_SUCCESS.
         */
        public final void reportOrderSuccessPage(String url) {
            TrackEvent trackEvent = null;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("https://boss")) {
                    if (url.contains("routing=order") && !url.contains("routing=orderDetail")) {
                        trackEvent = TrackEvent.H5_CLOUD_ORDER_SUCCESS;
                    } else if (url.contains("routing=orderDetail")) {
                        trackEvent = TrackEvent.H5_CLOUD_ORDER_DETAIL_SUCCESS;
                    } else if (url.contains("routing=coupons")) {
                        trackEvent = TrackEvent.H5_CLOUD_COUPONS_SUCCESS;
                    } else if (url.contains("routing=introduce")) {
                        trackEvent = TrackEvent.H5_CLOUD_INTRODUCE_SUCCESS;
                    } else if (url.contains("routing=introduce")) {
                        trackEvent = TrackEvent.H5_CLOUD_INTRODUCE_SUCCESS;
                    } else if (url.contains("routing=integralCoupons")) {
                        trackEvent = TrackEvent.H5_CLOUD_INTEGRAL_COUPONS_SUCCESS;
                    } else if (url.contains("routing=record")) {
                        trackEvent = TrackEvent.H5_CLOUD_RECORD_SUCCESS;
                    } else if (url.contains("routing=cloudStorage")) {
                        trackEvent = TrackEvent.H5_CLOUD_CLOUD_STORAGE_SUCCESS;
                    } else if (url.contains("routing=buy")) {
                        trackEvent = TrackEvent.H5_CLOUD_BUY_SUCCESS;
                    } else if (url.contains("routing=deviceService")) {
                        trackEvent = TrackEvent.H5_CLOUD_DEVICE_SERVICE_SUCCESS;
                    } else if (url.contains("routing=recfaceSetting")) {
                        trackEvent = TrackEvent.H5_CLOUD_RECFACE_SETTING_SUCCESS;
                    } else if (url.contains("routing=iccid")) {
                        trackEvent = TrackEvent.H5_CLOUD_ICCID_SUCCESS;
                    } else if (url.contains("routing=strangeCar")) {
                        trackEvent = TrackEvent.H5_CLOUD_STRANGE_CAR_SUCCESS;
                    } else if (url.contains("routing=activity")) {
                        trackEvent = TrackEvent.H5_CLOUD_ACTIVITY_SUCCESS;
                    } else if (url.contains("routing=index")) {
                        trackEvent = TrackEvent.H5_CLOUD_INDEX_SUCCESS;
                    } else {
                        trackEvent = TrackEvent.H5_CLOUD_INDEX_SUCCESS;
                    }
                }
            }
            if (trackEvent != null) {
                new AnalyticsEvent(trackEvent).send();
            }
        }

        /**
         * Uses the same URL routing as reportOrderSuccessPage but sends the page-view events
         * without the SUCCESS suffix; the two chains must be kept in step whenever a route is
         * added.
         */
        public final void reportOrderPage(String url) {
            TrackEvent trackEvent = null;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("https://boss")) {
                    if (url.contains("routing=order") && !url.contains("routing=orderDetail")) {
                        trackEvent = TrackEvent.H5_CLOUD_ORDER;
                    } else if (url.contains("routing=orderDetail")) {
                        trackEvent = TrackEvent.H5_CLOUD_ORDER_DETAIL;
                    } else if (url.contains("routing=coupons")) {
                        trackEvent = TrackEvent.H5_CLOUD_COUPONS;
                    } else if (url.contains("routing=introduce")) {
                        trackEvent = TrackEvent.H5_CLOUD_INTRODUCE;
                    } else if (url.contains("routing=introduce")) {
                        trackEvent = TrackEvent.H5_CLOUD_INTRODUCE;
                    } else if (url.contains("routing=integralCoupons")) {
                        trackEvent = TrackEvent.H5_CLOUD_INTEGRAL_COUPONS;
                    } else if (url.contains("routing=record")) {
                        trackEvent = TrackEvent.H5_CLOUD_RECORD;
                    } else if (url.contains("routing=cloudStorage")) {
                        trackEvent = TrackEvent.H5_CLOUD_CLOUD_STORAGE;
                    } else if (url.contains("routing=buy")) {
                        trackEvent = TrackEvent.H5_CLOUD_BUY;
                    } else if (url.contains("routing=deviceService")) {
                        trackEvent = TrackEvent.H5_CLOUD_DEVICE_SERVICE;
                    } else if (url.contains("routing=recfaceSetting")) {
                        trackEvent = TrackEvent.H5_CLOUD_RECFACE_SETTING;
                    } else if (url.contains("routing=iccid")) {
                        trackEvent = TrackEvent.H5_CLOUD_ICCID;
                    } else if (url.contains("routing=strangeCar")) {
                        trackEvent = TrackEvent.H5_CLOUD_STRANGE_CAR;
                    } else if (url.contains("routing=activity")) {
                        trackEvent = TrackEvent.H5_CLOUD_ACTIVITY;
                    } else if (url.contains("routing=index")) {
                        trackEvent = TrackEvent.H5_CLOUD_INDEX;
                    } else {
                        trackEvent = TrackEvent.H5_CLOUD_INDEX;
                    }
                }
            }
            if (trackEvent != null) {
                new AnalyticsEvent(trackEvent).send();
            }
        }

        /**
         * Turns a JSON object into a flat event: eventName becomes the event name and every other
         * key becomes a param, with from added first when given. Without an eventName key nothing
         * is sent. Gson reads JSON numbers as Double, so {"eventName":"x","n":3} sends n as 3.0.
         * Malformed JSON, a non-string eventName (which throws ClassCastException), or input that
         * parses to null all end in the catch, and nothing is sent.
         */
        public final void reportEventJson(String jsonData, String from) {
            if (TextUtils.isEmpty(jsonData)) {
                return;
            }
            try {
                Map<String, ? extends Object> map = (Map) new Gson().fromJson(jsonData, new MapTypeToken().getType());
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                boolean hasEventName = false;
                if (!TextUtils.isEmpty(from)) {
                    analyticsEvent.addParam("from", from);
                }
                for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
                    if (Objects.equals(entry.getKey(), "eventName")) {
                        analyticsEvent.setEventName((String) entry.getValue());
                        hasEventName = true;
                    } else {
                        analyticsEvent.addParam(entry.getKey(), entry.getValue());
                    }
                }
                if (hasEventName) {
                    analyticsEvent.send();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks in memory first, then in preferences under EVENT_LOG_UUID, and only then generates
         * a random UUID and writes it back under that same key, so later lookups reuse one id. It
         * is synchronized so that two concurrent first sends through the static Companion cannot
         * each generate a different id. It never returns null.
         */
        public final synchronized String getOrCreateUuid() {
            if (TextUtils.isEmpty(getEventUuid())) {
                setEventUuid(PreferenceHelper.getInstance(MyApplication.getInstance()).getString("EVENT_LOG_UUID", ""));
                if (TextUtils.isEmpty(getEventUuid())) {
                    setEventUuid(UUID.randomUUID().toString());
                    PreferenceHelper.getInstance(MyApplication.getInstance()).putString("EVENT_LOG_UUID", getEventUuid());
                }
            }
            String eventUuid = getEventUuid();
            return eventUuid == null ? "" : eventUuid;
        }
    }
}
