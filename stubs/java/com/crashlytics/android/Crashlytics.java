// Stand-in for the Crashlytics kit (com.crashlytics.sdk.android), which no registry serves: a kit Fabric.with logs.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
