/*
 * Builds the requests the congregation server accepts. Each request is a LoginRequest with a
 * form-field map, sent to the site URL plus "api/app/" plus a method name. The stored session goes
 * with the login and track calls, and setSession saves it in the default shared preferences.
 */
package com.lorlazo.app.api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorlazo.app.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls to the congregation server. Each call sends the session stored by setSession.
 */
public class LoginApi {
    private static final String PREF_KEY_SESSION = "PREF_KEY_SESSION";

    public static LoginRequest login(Context context) {
        // A LinkedHashMap keeps insertion order, so the form fields are encoded in this order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app", context.getPackageName());
        // The session is null until setSession has run. The encoder skips null values, so the
        // first login sends no session field.
        params.put("session", getSession(context));
        return new LoginRequest(getApiUrl(context, "login"), params);
    }

    public static LoginRequest trackOpen(Context context, String uuid, String url) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uuid", uuid);
        params.put("url", url);
        params.put("session", getSession(context));
        return new LoginRequest(getApiUrl(context, "track"), params);
    }

    /**
     * apply() writes to disk in the background. The in-memory preferences change at once, so the
     * next getSession already returns the new value.
     */
    public static void setSession(Context context, String session) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_KEY_SESSION, session)
                .apply();
    }

    private static String getSession(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY_SESSION, null);
    }

    private static String getApiUrl(Context context, String method) {
        // site.url must end with "/": for a site URL ending "/", the method "login" gives
        // ".../api/app/login".
        return MyApplication.getConfig(context).site.url + "api/app/" + method;
    }
}
