/*
 * Opens outside targets from the game and builds ad request URLs. Rating, URI opening and app
 * launching each post a Runnable to the engine activity's UI thread and start an activity there.
 * When no handler exists they log the failure instead of throwing, and a rating link is tried as
 * an app URI first, then as a web URI. fillVastTags turns a template with {{{name}}} placeholders
 * into a request URL, encoding free-text device values and inserting the others as they are.
 */
package com.sylarix.fishdomdd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sylarix.engine.Engine;

import java.net.URLEncoder;
import java.util.List;

public class Marketing {

    static final String TAG = "Marketing";

    //==========================================
    // Rate Game
    //==========================================

    public static void rateGame(String buildUrl, String backupBuildUrl) {
        // buildUrl is passed as the app URI and backupBuildUrl as the web fallback, so the order
        // of the arguments decides which one is tried first.
        openInBrowserOrApp(buildUrl, backupBuildUrl);
    }

    public static void openInBrowserOrApp(final String uriApp, final String uriHttp) {
        // Work is posted to the UI thread, so the call returns at once and any failure is only
        // logged, never reported to the caller.
        Engine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Open app if appUri is available, otherwise open by http in browser
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(uriApp));
                    // Only activities that accept the default category are counted, which are the
                    // ones an implicit ACTION_VIEW start would reach; an empty match list sends
                    // control to the fallback URI.
                    if (isIntentAvailable(marketIntent)) {
                        Engine.getActivity().startActivity(marketIntent);
                    } else {
                        // The same intent is reused with only its data swapped; if nothing handles
                        // the fallback either, the exception below is logged.
                        marketIntent.setData(Uri.parse(uriHttp));
                        Engine.getActivity().startActivity(marketIntent);
                    }
                } catch (android.content.ActivityNotFoundException e) {
                    Log.e(Marketing.TAG, "Can't open URI: " + e.getMessage());
                }
            }
        });
    }

    private static boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = Engine.getContext().getPackageManager();
        final List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    //==========================================
    // Open uri or launch app
    //==========================================


    public static void handleOpenUrl(Uri uri) {
        if (uri == null)
            return;

        // Deep links are accepted and logged but not acted on; a null URI returns before any
        // logging.
        Log.d(Marketing.TAG, "Received deeplink URI (ignored here): " + uri.toString());
    }

    public static void openUrl(final Uri uri) {
        if (uri == null)
            return;

        Engine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(uri);
                    Engine.getActivity().startActivity(marketIntent);
                } catch (android.content.ActivityNotFoundException e) {
                    Log.e(Marketing.TAG, "Can't open URI: " + e.getMessage());
                }
            }
        });
    }

    public static void launchApp(final String appPackageName) {
        Engine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final PackageManager packageManager = Engine.getContext().getPackageManager();
                    // Null when the package is not installed or has no launchable activity, and
                    // that case is logged instead of started.
                    final Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);
                    if (intent != null) {
                        Engine.getActivity().startActivity(intent);
                    } else {
                        Log.e(Marketing.TAG, "Can't found app: " + appPackageName);
                    }
                } catch (android.content.ActivityNotFoundException e) {
                    Log.e(Marketing.TAG, "Can't launch app: " + e.getMessage());
                }
            }
        });
    }

    public static String fillVastTags(String vastUrl, String aaid, String deviceLanguage) {
        // Runs before any value is inserted, so HTML-escaped separators in the template become
        // real ones, e.g. "a=1&amp;b=2" becomes "a=1&b=2".
        vastUrl = vastUrl.replace("&amp;","&");

    	// An empty string tells the caller that no usable URL exists when the template needs an
    	// advertising ID that is not available; the check runs before any other substitution.
    	if (vastUrl.contains("{{{aaid}}}") && aaid.isEmpty()) {
    		return "";
    	}

        final Context context = Engine.getContext();

        // Free-text values go through replaceEncoded so spaces and symbols cannot break the query
        // string; the web user agent is empty until Utils.initializeWebViewUserAgent has run.
        vastUrl = replaceEncoded(vastUrl, "{{{aaid}}}",            aaid);
        vastUrl = replaceEncoded(vastUrl, "{{{webview_ua}}}",      Utils.getWebViewUserAgentString());
        vastUrl = replaceEncoded(vastUrl, "{{{system_ua}}}",       System.getProperty("http.agent"));

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        vastUrl = vastUrl.replace("{{{screen_width}}}",  Integer.toString(metrics.widthPixels));
        vastUrl = vastUrl.replace("{{{screen_height}}}", Integer.toString(metrics.heightPixels));

        vastUrl = replaceEncoded(vastUrl, "{{{model}}}",          Build.MODEL);
        vastUrl = replaceEncoded(vastUrl, "{{{vendor}}}",         Build.MANUFACTURER);
        vastUrl = replaceEncoded(vastUrl, "{{{os_version}}}",     Build.VERSION.RELEASE);
        vastUrl = replaceEncoded(vastUrl, "{{{os_version_int}}}", Integer.toString(Build.VERSION.SDK_INT));

        // Seconds since the epoch, e.g. 1234567890123 ms gives 1234567890, so requests made in
        // different seconds differ.
        vastUrl = vastUrl.replace("{{{cache_breaker}}}", Long.toString(System.currentTimeMillis() / 1000));
        vastUrl = vastUrl.replace("{{{bundleid}}}",      Utils.getPackageName());
        vastUrl = vastUrl.replace("{{{appversion}}}",    Engine.getAppVersion());
        vastUrl = vastUrl.replace("{{{device_lang}}}",   deviceLanguage);

        String androidId = Engine.getAndroidId();
        // Both placeholders come from the same Android ID: one as a 32-character lowercase hex
        // MD5, the other raw.
        vastUrl = vastUrl.replace("{{{aid_md5}}}", Utils.getMD5(androidId));
        vastUrl = vastUrl.replace("{{{aid}}}", androidId);

        return vastUrl;
    }

    private static String replaceEncoded(String template, String search, String param) {
        try{
            // URLEncoder applies form encoding, e.g. "Model X/2" becomes "Model+X%2F2".
            return template.replace(
                    search,
                    URLEncoder.encode(param, "utf-8"));
        }catch(Exception e) {
            Log.e(Marketing.TAG, "ReplaceEncoded exception: " + e.getMessage());
            // If encoding fails, the raw value is inserted so the placeholder is still filled.
            return template.replace(search, param);
        }
    }

}
