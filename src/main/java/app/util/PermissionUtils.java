/*
 * Checks permission state and opens settings screens, with separate popup-permission probes for
 * several ROM types chosen through RomDetector. These probes read a vendor content provider or
 * call vendor or hidden app-op methods through reflection. They set the preference flag
 * local_support_bg_pop_windows to true when their lookup gets a result, and to false on most
 * failures. Privacy consent is stored as a preference flag. The user protocol and privacy URLs
 * share one base address, to which DeviceUtils.buildUrl appends package, OS, language, type and a
 * timestamp in seconds.
 */
package app.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import common.DeviceUtils;
import common.PreferenceHelper;

public class PermissionUtils {

    /**
     * Checks the runtime permission only on API 31 and above; older versions report it as granted.
     */
    public static boolean checkBluetoothScanPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN);
        }
        return true;
    }

    /**
     * NEW_TASK lets a non-Activity context start the main settings screen. Failures are only
     * printed.
     */
    public static void openSettings(Context context) {
        try {
            Intent appIntent = new Intent();
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.setAction(Settings.ACTION_SETTINGS);
            context.startActivity(appIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the standard notification-listener settings action first. When no activity handles it,
     * it tries a direct component in the settings app. Returns whether either start succeeded.
     * Only ActivityNotFoundException leads to the second attempt; other exceptions from the first
     * start propagate.
     */
    public static boolean openNotificationListenerSettings(Context context) {
        if (context == null) {
            return false;
        }

        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(
                        new ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings$NotificationAccessSettingsActivity"
                        )
                );
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Dispatches on the detected ROM type. For the provider-based probe, only state 0 counts as
     * allowed. ROM types with no branch, and the overlay branch below API 23, fall through to
     * true.
     */
    public static boolean canDrawPopupWindows(Context context) {
        if (RomDetector.getRomType() == RomDetector.RomType.VIVO) {
            int state = getVivoBgActivityState(context);
            return state == 0;
        } else if (RomDetector.getRomType() == RomDetector.RomType.OPPO) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                return android.provider.Settings.canDrawOverlays(context);
            }
        } else if (RomDetector.getRomType() == RomDetector.RomType.EMUI) {
            return checkHuaweiPopupPermission(context);
        } else if (RomDetector.getRomType() == RomDetector.RomType.MIUI) {
            return checkMiuiPopupPermission(context);
        }
        return true;
    }

    /**
     * Looks up this package's row in a vendor permission provider and returns its currentstate
     * column. No row, a null cursor, or any Throwable gives 1. The flag is set true when a row is
     * found and false when none is or on error. A null cursor leaves the flag unchanged.
     */
    public static int getVivoBgActivityState(Context context) {
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{packageName};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentErrorState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                     PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
                    return currentErrorState;
                }
                 PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
                return 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
             PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }

        return 1;
    }

    /**
     * Calls AppOpsManager.checkOp by reflection with the op number below, the calling uid and the
     * package. Returns true only for MODE_ALLOWED. A missing service or any reflection or
     * invocation failure gives false.
     */
    public static boolean checkOverlayOp(Context context) {
        try {
            Object service = context.getSystemService(Context.APP_OPS_SERVICE);
            if (service == null) {
                return false;
            }
            Class<?> clazz = service.getClass();
            Method checkOp = clazz.getMethod("checkOp", int.class, int.class, String.class);
            if (checkOp == null) {
                return false;
            }
            int op = 24;
            int result = (int) checkOp.invoke(service, op, Binder.getCallingUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the OS brand from a vendor build class by reflection and compares it, ignoring case,
     * with a fixed brand name. A missing class or method, or a null brand, is caught and gives
     * false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Invokes a vendor app-ops extension method by reflection on a new instance of that class. It
     * passes the system AppOpsManager, a vendor op number, this process's uid and the package.
     * Only MODE_ALLOWED counts as allowed. When the reflection fails the method still returns true
     * and records the flag as false.
     */
    public static boolean checkHuaweiPopupPermission(Context context) {
        boolean canDrawOverlays = true;
        try {
            Class appOpsManagerExClass = Class.forName("com.huawei.android.app.AppOpsManagerEx");
            Class[] checkHwOpNoThrowParameterTypes = {
                    AppOpsManager.class,
                    int.class,
                    int.class,
                    String.class
            };
            Method checkHwOpNoThrowMethod = appOpsManagerExClass.getDeclaredMethod("checkHwOpNoThrow", checkHwOpNoThrowParameterTypes);
            String packageName = context.getPackageName();

            int huaweiOps = 100000;
            int uId = android.os.Process.myUid();
            int result = (int) checkHwOpNoThrowMethod.invoke(
                    appOpsManagerExClass.newInstance(),
                    (AppOpsManager) (context.getSystemService(Context.APP_OPS_SERVICE)),
                    huaweiOps,
                    uId,
                    packageName
            );
            canDrawOverlays = result == AppOpsManager.MODE_ALLOWED;

            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
        } catch (Exception e) {
            e.printStackTrace();
            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
        }
        return canDrawOverlays;
    }

    /**
     * Calls the hidden checkOpNoThrow by reflection with a vendor op number. Like the other vendor
     * probe, it returns true when the call fails. A null service or a null result fails inside the
     * try and counts as a failure.
     */
    public static boolean checkMiuiPopupPermission(Context context) {
        boolean canDrawOverlays = true;
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            int op = 10021; // 浮窗权限
            int uId = android.os.Process.myUid();
            Method m = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Integer result = (Integer) m.invoke(ops, op, uId, context.getPackageName());
            canDrawOverlays = result == AppOpsManager.MODE_ALLOWED;

            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
        } catch (Exception e) {
            e.printStackTrace();
            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
        }
        return canDrawOverlays;
    }

    /**
     * Reads the secure setting that lists enabled notification listener components and checks it
     * for this package name as a plain substring. A null setting gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = DeviceUtils.getPackageName(context);
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null ? flat.contains(pkgName) : false;
    }

    /**
     * Returns false with a null context or when consent was never stored.
     */
    public static boolean isPrivacyAgreed(Context context) {
        if (context == null) {
            return false;
        }

        return PreferenceHelper.getInstance(context).getBoolean("is_agree_app_privacy", false);
    }

    /**
     * A null context stores nothing.
     */
    public static void setPrivacyAgreed(Context context, boolean isAgree) {
        if (context == null) {
            return;
        }
         PreferenceHelper.getInstance(context).putBoolean("is_agree_app_privacy", isAgree);
    }

    /**
     * A null context or a failure in building the URL returns the base address unchanged. The tm
     * value is the current Unix time in seconds, so the URL changes from call to call.
     */
    public static String getUserProtocolUrl(Context context) {
        var baseUrl = "https://pub-privacy.vendor.example/app";
        if (context == null) {
            return baseUrl;
        }

        try {
            Map<String, String> mParams = new LinkedHashMap<>();
            mParams.put("pkg", DeviceUtils.getPackageName(context));
            mParams.put("os", "android");
            mParams.put("lan", DeviceUtils.getLanguage());
            mParams.put("type", "protocol");
            mParams.put("tm", "" + System.currentTimeMillis() / 1000);
            baseUrl = DeviceUtils.buildUrl(baseUrl, mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseUrl;
    }

    /**
     * Works the same as getUserProtocolUrl except that the type parameter is privacy.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        var baseUrl = "https://pub-privacy.vendor.example/app";
        if (context == null) {
            return baseUrl;
        }

        try {
            Map<String, String> mParams = new LinkedHashMap<>();
            mParams.put("pkg", DeviceUtils.getPackageName(context));
            mParams.put("os", "android");
            mParams.put("lan", DeviceUtils.getLanguage());
            mParams.put("type", "privacy");
            mParams.put("tm", "" + System.currentTimeMillis() / 1000);
            baseUrl = DeviceUtils.buildUrl(baseUrl, mParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseUrl;
    }
}
