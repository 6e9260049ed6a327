package cn.galretia.dybus.moon.common.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Common WebView settings for the app's H5 pages.
 */
public class MKWebViewSettings {

    /**
     * Turns on JavaScript and DOM storage, fits the page to the screen width and lets an https
     * page load http content (the help pages are plain http).
     */
    public static void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}
