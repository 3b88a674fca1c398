package com.zenrirex.testing;

import android.app.Activity;

/**
 * Hook for a test harness. The app never starts one, so getInstance() is null unless a harness
 * created an instance.
 */
public class RBAppTestService {
    private static RBAppTestService instance;

    private Activity destroyedActivity;

    /**
     * Each new instance replaces the static one, so only the latest harness gets callbacks.
     */
    public RBAppTestService() {
        instance = this;
    }

    public static RBAppTestService getInstance() {
        return instance;
    }

    /**
     * Does nothing until a harness exists; only the last destroyed activity is kept.
     */
    public static void onActivityDestroyed(Activity activity) {
        if (instance != null) {
            instance.destroyedActivity = activity;
        }
    }

    public Activity getDestroyedActivity() {
        return destroyedActivity;
    }
}
