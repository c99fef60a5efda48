/*
 * Receives page HTML from a WebView's JavaScript bridge and extracts the first button link whose
 * href contains "/hermes". showSource does nothing until setReady is called. The first link found
 * is stored, linkFound is set, and the listener is told once. Later calls are ignored until reset
 * clears all three fields.
 */
package com.sydevia.activity.cloud.presenter;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class PayPalJavaScriptParser {

    public interface LinkListener {
        void onLinkFound(PayPalJavaScriptParser payPalJavaScriptParser, String link);
    }

    public boolean ready = false;
    public boolean linkFound = false;
    public String link = null;
    public LinkListener listener = null;

    public String getLink() {
        return link;
    }

    public boolean hasLink() {
        // True only when a non-empty link was stored and linkFound is set.
        return (link == null || link.length() == 0) ? false : linkFound;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Scans anchors with role=button in document order and skips empty and "#" hrefs. It returns
     * the first href containing "/hermes", or null when none matches or parsing throws.
     */
    public final String findHermesLink(String src) {
        String result = null;
        try {
            for (Element element : Jsoup.parse(src).select("a[role=button]")) {
                String buttonLink = element.attr("href");
                if (buttonLink == null || buttonLink.length() == 0) {
                    continue;
                }
                if (buttonLink.equals("#")) {
                    // 有，表示不在该国家的列表中
                    Log.d("WEB_VIEW_TEST", "maybe not support in this country.");
                    continue;
                }
                if (buttonLink.contains("/hermes")) {
                    result = buttonLink;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("WEB_VIEW_TEST", "parse failed: " + e.toString());
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public void reset() {
        ready = false;
        linkFound = false;
        link = null;
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    public void setReady() {
        Log.i("WEB_VIEW_TEST", "PayPalInJavaScriptParser.setReady()");
        ready = true;
    }

    @JavascriptInterface
    public void showDescription(String str) {}

    // 这个可能有多次调用
    @JavascriptInterface
    public void showSource(String src) {
        if (!ready || linkFound) {
            return;
        }
        String buttonLink = findHermesLink(src);
        Log.i("WEB_VIEW_TEST", "buttonLink: " + buttonLink);
        if (buttonLink != null && buttonLink.length() > 0) {
            if (!buttonLink.startsWith("https")) {
                buttonLink = "https://www.paypal.com" + buttonLink;
            }
            link = buttonLink;
            linkFound = true;
            if ( listener != null ) {
                listener.onLinkFound(this, buttonLink);
            }
        }
    }

}
