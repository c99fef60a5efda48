/*
 * Collects small static view helpers: dp-to-pixel conversion, file-name cleanup, Glide image
 * loading with rounded corners and optional signature re-encoding, colored text spans, visibility
 * switches and password masking. loadImageWithDefaults fills in defaults and calls loadImage,
 * which uses dpToPx to turn the corner radius into pixels.
 */
package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;

import com.sydevia.widget.CornerTransform;

/**
 * 视图相关工具方法（Java 版）
 */
public final class ViewUtilsKt {

    /** dp 转 px */
    public static final int dpToPx(int dp) {
        // Uses the system Resources' display metrics, so no Context is needed. The cast truncates
        // the float, e.g. 3 dp at density 2.75 is 8.25 and becomes 8.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics()
        );
    }

    /** 将文件名中的空格/短横/冒号替换为下划线 */
    public static final String sanitizeFileName(File file) {
        String name = file.getName();
        // Literal, case-sensitive replacements run for spaces, then hyphens, then colons, e.g.
        // "clip 12-30:05.mp4" becomes "clip_12_30_05.mp4".
        return kotlin.text.StringsKt.replace(
                kotlin.text.StringsKt.replace(
                        kotlin.text.StringsKt.replace(name, " ", "_", false),
                        "-", "_", false
                ),
                ":", "_", false
        );
    }

    /**
     * 加载图片，可选圆角与占位图；支持签名串二次编码
     */
    public static final void loadImage(
            ImageView view,
            String url,
            int radius,
            boolean needSign,
            Integer placeholderId
    ) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (view.getContext() == null) {
            return;
        }

        // The radius argument is in dp and is converted to pixels here before it shapes the
        // corners.
        com.bumptech.glide.request.RequestOptions opt = com.bumptech.glide.request.RequestOptions.bitmapTransform(new CornerTransform(dpToPx(radius)));
        if (placeholderId != null) {
            opt.placeholder(placeholderId);
        }

        // 如需要签名，对 Signature 字段做一次 URL 编码
        if (needSign) {
            try {
                // Everything after the first Signature= is URL-encoded as UTF-8 and the part
                // before it is kept, e.g. Signature=a+b/c becomes Signature=a%2Bb%2Fc. Without the
                // marker, indexOf gives -1, substring(0, -1) throws, and the URL is loaded
                // unchanged.
                int idx = url.indexOf("Signature=");
                String sig = url.substring(idx + "Signature=".length());
                String base = url.substring(0, idx);
                url = base + "Signature=" + URLEncoder.encode(sig, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (view.getContext() instanceof Activity) {
            com.bumptech.glide.Glide.with(view.getContext())
                    .load(url)
                    .apply(opt)
                    .into(view);
        } else {
            com.bumptech.glide.Glide.with(view.getContext())
                    .load(url)
                    .apply(opt)
                    .into(view);
        }
    }

    /** 默认参数重载：mask 的 2/4/8 位分别表示 radius、needSign、placeholderId 取默认值 */
    public static void loadImageWithDefaults(ImageView view, String url, int radius, boolean needSign,
                                             Integer placeholderId, int mask, Object unused) {
        // Each set mask bit replaces one argument with its default: 2 sets radius 4, 4 sets
        // needSign false, 8 drops the placeholder. E.g. mask 6 with radius 10 and needSign true
        // loads at radius 4 without re-encoding.
        loadImage(view, url, (mask & 2) != 0 ? 4 : radius, (mask & 4) != 0 ? false : needSign,
                (mask & 8) != 0 ? null : placeholderId);
    }

    /** 给指定区间上色的文本设置 */
    public static final void setColoredText(
            TextView view,
            String text,
            int color,
            int start,
            int end
    ) {
        SpannableString ss = new SpannableString(text);
        // start and end are character offsets, with end exclusive, e.g. "Hello world" with 0 and 5
        // colors "Hello"; an out-of-range pair makes setSpan throw.
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);
    }

    /** 可见/不占位不可见 */
    public static final void setVisibleOrInvisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** 切换密码可见性 */
    public static final void togglePasswordVisibility(EditText input, boolean show) {
        // Masking is applied only when no transformation is set, so a hide call on a field that
        // already has one does nothing, while show always clears it. Both branches put the cursor
        // back at the end of the text.
        if (input.getTransformationMethod() == null && !show) {
            input.setTransformationMethod(new PasswordTransformationMethod());
            input.setSelection(input.getText().toString().length());
        } else if (show) {
            input.setTransformationMethod(null);
            input.setSelection(input.getText().toString().length());
        }
    }

    /** 可见/完全隐藏 */
    public static final void setVisibleOrGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
