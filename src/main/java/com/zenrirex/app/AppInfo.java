/*
 * Fills shared static fields with facts about the running app and device, read from the package
 * manager and the Build constants. init must run before any field is read; VersionedApplication
 * calls it from onCreate. A failure in the main lookup goes to ErrorHandler and stops init at that
 * step, so fields assigned later keep their earlier values (null or 0 on a first run).
 */
package com.zenrirex.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zenrirex.util.AppUtils;
import com.zenrirex.util.ErrorHandler;

import java.util.Locale;

/**
 * Loads and stores basic information about the running host application
 */
public final class AppInfo {
    public static String deviceInfo;
    public static String packageName;
    public static String appLabel;
    public static String osName;
    public static String versionName;
    public static int versionCode;
    public static Integer webViewVersion;

    public static void init(Context context) {
        try {
            // Get package info
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Failures looking up the WebView package are ignored
                    webViewVersion = context.getPackageManager().getPackageInfo("com.google.android.webview", 0).versionCode;
                } catch (Exception e) {
                    // A missing WebView package leaves this null. Below Lollipop this branch is
                    // skipped entirely, so the field keeps whatever value it already had.
                    webViewVersion = null;
                }
            }
            packageName = context.getApplicationContext().getPackageName();
            // If this lookup throws, the outer catch reports it and every field from versionCode
            // onward is left unset.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            // Populate basic info
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            appLabel = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();

            String baseOs = "Android";
            osName = baseOs;
            // osName keeps the plain base name, while the local os may have the platform's base OS
            // appended below.
            String os = osName;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // BASE_OS exists only from API 23, hence the version check. It is appended only
                // when it is non-empty and differs from "Android".
                if (!TextUtils.isEmpty(Build.VERSION.BASE_OS) && !AppUtils.areEqual(baseOs, Build.VERSION.BASE_OS)) {
                    os += " " + Build.VERSION.BASE_OS;
                }
            }

            // Populate detailed device info
            String format = "%s %s %s %s %s %s(%d)";
            // For example, os "Android", release "9", manufacturer "Acme", model "X1", package
            // "com.acme.app", versionName "1.2" and versionCode 12 give "Android 9 Acme X1
            // com.acme.app 1.2(12)".
            deviceInfo = String.format(Locale.US,
                    format,
                    os,
                    Build.VERSION.RELEASE,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    packageName,
                    versionName,
                    versionCode);

            // Shorten "Google" in the device info
            if (AppInfo.deviceInfo.contains("Google")) {
                // Every occurrence is replaced, including any inside the model or package name.
                AppInfo.deviceInfo = AppInfo.deviceInfo.replace("Google", "Ggl");
            }
        } catch (Exception err) {
            ErrorHandler.report(err, true);
        }
    }
}
