/*
 * Adjusts the status bar of activities and dialogs: the colour of its icons and text, its
 * background colour, its translucency, and top padding so content drawn under the bar is not
 * hidden. Text colour goes one of two ways, chosen by RomUtils.getRomType: vendor window flags
 * reached by reflection, or the platform system UI visibility flags. The padding helpers turn off
 * fitsSystemWindows on a root view, then walk its children to pad a title bar by the status bar
 * height. readBitmap separately decodes a picture scaled to a bounded size.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cz.czeye.R;
import com.ui.controls.XTitleBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import common.DeviceUtils;

/**
 * 状态栏工具类
 * <p>
 * 通用方法使用顺序：
 * 1. setMiuiDarkModeForActivity() / setMiuiDarkModeForDialog() 设置状态栏黑色字体【MIUI】
 * <p>
 * 不支持MIUI的通用实现（Android原生），需要调用
 * 2. applyPaddingToChildren() 增加内边距
 * 3. setDarkFlagForActivity() / setDarkFlagForDialog 设置状态栏黑色字体
 * <p>
 * 设置状态栏透明色【可选】
 * 4. setTranslucentStatusBar() / setTranslucentStatusBarDialog() 或者 setDialogStatusBarColor()
 * <p>
 * <p>
 * <p>
 * 设置状态栏黑色字体
 * 2.applyLayoutRootFitsWindow(); 3.setDarkFlagForActivity；或者 2.applyFitsSystemWindows(); 3.setDarkFlagForActivity
 */
public class StatusBarUtils {

    /**
     * 设置MIUI小米手机黑色字体，仅Activity使用
     */
    public static boolean setMiuiDarkModeForActivity(Activity context, boolean darkmode) {
        if (context == null)
            return false;

        boolean result = false;
        try {
            Window window = context.getWindow();
            if (window != null) {
                Class clazz = context.getWindow().getClass();
                // The vendor layout-params class is looked up by name. Where it does not exist the
                // lookup throws, the catch logs it and false is returned, which tells callers this
                // route is unavailable.
                Class miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag is a static field, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(miuiLayoutParams);
                // setExtraFlags takes a value and a mask. Passing the flag as both sets it, and
                // passing 0 with the flag as the mask clears only that bit, leaving other extra
                // flags alone.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体

                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

                result = true;

                // On API 23 and later the platform light-status-bar flag is set or cleared too, so
                // both mechanisms agree; this replaces the whole visibility mask.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (RomUtils.isMiui()) {//只要是MIUI，一律使用深色状态栏
                        if (darkmode) {
                            Activity activity = context;
                            if (activity != null) {
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                        } else {
                            Activity activity = context;
                            if (activity != null) {
                                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                        }
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置MIUI小米手机黑色字体，仅Dialog使用
     */
    public static boolean setMiuiDarkModeForDialog(Dialog dialog, boolean darkmode) {
        // Follows the same steps as the activity version on the dialog's window; a null window
        // returns false with nothing changed.
        if (dialog == null)
            return false;

        boolean result = false;
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                Class clazz = window.getClass();
                Class miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(miuiLayoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体

                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

                result = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (RomUtils.isMiui()) {//只要是MIUI，一律使用深色状态栏
                        if (darkmode) {
                            if (dialog != null) {
                                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                        } else {
                            if (dialog != null) {
                                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                        }
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 动态计算布局高度，将布局内的第一个控件设置paddingTop值，以此来适应 fitsSystem效果
     */
    public static boolean applyPaddingToChildren(Context context, ViewGroup parentView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        // Children are visited in order, and this level stops at the first FrameLayout, which is
        // left alone, or the first XTitleBar. A title bar that is the first child gets the status
        // bar height as its own top padding; otherwise the parent gets it. Other view groups are
        // searched recursively. Every path returns false, so the caller keeps scanning its
        // remaining siblings.
        int count = parentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parentView.getChildAt(i);
            // FrameLayout is tested before ViewGroup, so frame layouts are never descended into.
            if (view instanceof FrameLayout) {
                //布局里面内容是FrameLayout的不处理
                return false;
            } else if (view instanceof XTitleBar) {
                if (i == 0) {
                    // setPadding replaces all four paddings, so any left, right or bottom padding
                    // becomes zero.
                    view.setPadding(0, DeviceUtils.getStatusBarHeight(context), 0, 0);
                } else {
                    parentView.setPadding(0, DeviceUtils.getStatusBarHeight(context), 0, 0);
                }
                return false;
            } else if (view instanceof ViewGroup) {
                boolean isAddPadding = applyPaddingToChildren(context, ((ViewGroup) view));
                if (isAddPadding) {
                    view.setPadding(0, DeviceUtils.getStatusBarHeight(context), 0, 0);
                }
            }
        }
        return false;
    }

    /**
     * 设置兼容M的状态栏黑色字体，仅Activity使用
     */
    public static void setDarkFlagForActivity(Activity context, boolean darkmode) {
        if (context == null)
            return;

        try {
            // LAYOUT_FULLSCREEN keeps content drawn under the bar in both modes, and
            // LIGHT_STATUS_BAR asks for dark icons. The call replaces every other visibility flag,
            // and an activity without a window ends in the logged exception.
            View decorView = context.getWindow().getDecorView();
            if (darkmode) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置兼容M的状态栏黑色字体，仅Dialog使用
     */
    public static void setDarkFlagForDialog(Dialog dialog, boolean darkmode) {
        if (dialog == null)
            return;

        try {
            View decorView = dialog.getWindow().getDecorView();
            if (darkmode) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏字体颜色[通用版本]，仅Activity使用（这里是黑色字体需要根据情况调用）
     */
    public static void setStatusBarDarkMode(Activity context, boolean isDark) {
        // Type 1 takes the reflection route and types 2 and 3 the platform flags; any other value
        // leaves the status bar unchanged.
        int pdRom = RomUtils.getRomType();
        if (pdRom == 1) {//小米的系统
            StatusBarUtils.setMiuiDarkModeForActivity(context, isDark);
        } else if (pdRom == 2 || pdRom == 3) {
            //修改状态栏的字体的颜色
            StatusBarUtils.setDarkFlagForActivity(context, isDark);
        }
    }

    /**
     * 设置状态栏字体颜色[通用版本]，仅Dialog使用（这里是黑色字体需要根据情况调用）
     */
    public static void setStatusBarDarkModeForDialog(Dialog dialog, boolean isDark) {
        int pdRom = RomUtils.getRomType();
        if (pdRom == 1) {//小米的系统
            StatusBarUtils.setMiuiDarkModeForDialog(dialog, isDark);
        } else if (pdRom == 2 || pdRom == 3) {
            //修改状态栏的字体的颜色
            StatusBarUtils.setDarkFlagForDialog(dialog, isDark);
        }
    }

    /**
     * 设置layout_root的父布局不处理fitSystemWindows
     */
    public static void applyLayoutRootFitsWindow(Activity activity) {
        try {
            // R.id.layoutRoot is preferred, with the platform content frame as the fallback.
            // Disabling fitsSystemWindows stops the platform from insetting the root, and turning
            // off clipToPadding lets children still draw into the padded strip under the bar.
            ViewGroup contentView = activity.findViewById(R.id.layoutRoot);
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
                contentView.setClipToPadding(false);
                applyPaddingToChildren(activity, contentView);
            } else {
                //如果没有找到R.id.layoutRoot 就设置根布局
                contentView = activity.findViewById(android.R.id.content);
                if (contentView != null) {
                    contentView.setFitsSystemWindows(false);
                    contentView.setClipToPadding(false);
                    applyPaddingToChildren(activity, contentView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置父布局不处理fitSystemWindows
     */
    public static void applyFitsSystemWindows(ViewGroup contentView) {
        try {
            if (contentView != null) {
                // Prepares the given root the same way; a null view does nothing.
                contentView.setFitsSystemWindows(false);
                contentView.setClipToPadding(false);
                applyPaddingToChildren(contentView.getContext(), contentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置状态栏背景色，只对Activity有效
     */
    public static void setStatusBarColor(Activity activity, int id) {
        if (activity == null)
            return;

        try {
            // On API 21 and later the translucent flag is cleared and system bar backgrounds are
            // enabled, both needed for setStatusBarColor to show. id is a colour resource, and an
            // unknown id throws into the catch. Earlier versions keep their bar as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Dialog状态栏背景色
     */
    public static void setDialogStatusBarColor(Dialog dialog, int id) {
        if (dialog == null)
            return;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Resolves the colour through the dialog's context; otherwise it matches
                // setStatusBarColor.
                window.setStatusBarColor(dialog.getContext().getResources().getColor(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态计算布局高度，设置paddingTop值，以此来适应 fitsSystem效果
     */
    public static void applyStatusBarPadding(Context context, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        // Pads only the given view and zeroes its other paddings; below API 23, or with a null
        // view, nothing changes.
        if (view != null) {
            view.setPadding(0, DeviceUtils.getStatusBarHeight(context), 0, 0);
        }
    }

    /**
     * 设置状态栏透明色，适用于Activity使用
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        // API 21 and later get a fully transparent colour on a drawn bar background, API 19 and 20
        // fall back to the translucent flag, and older versions are unchanged. The activity must
        // not be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏透明色，适用于Dialog使用
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBarDialog(Dialog dialog) {
        // Works like the activity version on the dialog's window; the dialog must not be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the picture file at the path, scaled down by powers of two until its longer side is
     * at most 1024 pixels; null when there is no path or the file is no picture.
     */
    public static Bitmap readBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight. Example: at 4000 by 3000 the longer
        // side divides to 4000, 2000, then 1000, so sample is 4 and the result is about 1000 by
        // 750. An unreadable file reports sizes of -1, keeps sample at 1, and the second decode
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > 1024) {
            sample *= 2;
        }
        // This must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
