// Stand-in for the Maps SDK's MapView (play-services-maps): the real one draws only through the device's
// signed Google Play services app. This one is an empty view holding one GoogleMap that keeps its state.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap();
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    public void onResume() {
        // nothing is drawn, so there is nothing to resume
    }

    public void onDestroy() {
        map = null;
        pendingCallbacks.clear();
    }

    public void onLowMemory() {
        // no tiles are cached, so there is nothing to free
    }

    /** Calls back on the main thread once the map exists (after onCreate). */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap target = map;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map == target) {
                    callback.onMapReady(target);
                }
            }
        });
    }
}
