package com.unity3d.ads.properties;

/**
 * Stand-in for the Unity ad service's state: whether it was initialized.
 */
public class SdkProperties {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        SdkProperties.initialized = initialized;
    }
}
