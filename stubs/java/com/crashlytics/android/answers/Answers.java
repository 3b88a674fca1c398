// Stand-in for Answers (com.crashlytics.sdk.android:answers), which no registry serves: events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.getName() + " " + event.getCustomAttributes());
    }
}
