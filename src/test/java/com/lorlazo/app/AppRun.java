package com.lorlazo.app;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lorlazo.server.ShulServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a run of the app needs: the stand-in server on a free port with site.url pointed at it,
 * Play services on the device, and a way to wait for answers that come back on the main thread.
 */
public final class AppRun {
    private AppRun() {}

    /**
     * The JSON path is relative to the working directory; site.url is pointed at the server so the
     * app calls it.
     */
    public static ShulServer startServer() throws Exception {
        ShulServer server = new ShulServer(new File("stubs/shuls.json"));
        server.start();
        // Must run before an activity starts, since the app reads site.url from config.
        MyApplication.getConfig(RuntimeEnvironment.getApplication()).site.url = server.getUrl();
        return server;
    }

    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        // Only the package name is registered, which is enough for a presence check.
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts MainActivity and waits until the shul's data has loaded. */
    public static MainActivity startHome() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(activity::hasLoadedData);
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline; the 10 ms sleeps let server threads post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first, so work already queued runs before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting on the main looper");
            Thread.sleep(10);
        }
    }
}
