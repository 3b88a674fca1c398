/*
 * Application class that reads config.json from the assets once at startup, turning it into an
 * AppConfig with Gson. getConfig hands that AppConfig to any Context, and MultiDex is installed
 * before the app starts.
 */
package com.lorlazo.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrirex.app.VersionedApplication;
import com.zenrirex.util.ErrorHandler;
import com.zenrirex.util.StreamUtils;
import com.lorlazo.app.config.AppConfig;

import java.io.IOException;
import java.io.InputStreamReader;

public class MyApplication extends VersionedApplication {
    private AppConfig config;

    /**
     * The cast works only while this class is the one declared as the app's application.
     */
    public static MyApplication getInstance(Context context) {
        return (MyApplication)context.getApplicationContext();
    }

    public static AppConfig getConfig(Context context) {
        return getInstance(context).config;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        InputStreamReader reader = null;
        try {
            JsonParser parser = new JsonParser();
            reader = new InputStreamReader(getAssets().open("config.json"));
            JsonObject json = parser.parse(reader).getAsJsonObject();
            Gson gson = new Gson();
            config = gson.fromJson(json, AppConfig.class);
        }
        catch (IOException e) {
            // A read failure is reported, and config stays null, which getConfig then returns.
            ErrorHandler.report(e, true);
        }
        finally {
            StreamUtils.close(reader);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed in attachBaseContext so the secondary dex files are loaded before onCreate
        // runs.
        MultiDex.install(this);
    }
}
