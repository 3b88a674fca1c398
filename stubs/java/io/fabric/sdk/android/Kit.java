// Stand-in for Fabric's kit base class (io.fabric:fabric), which no registry serves.
package io.fabric.sdk.android;

public abstract class Kit {
}
