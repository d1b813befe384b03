/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric): keeps and starts the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts kits such as Crashlytics and Twitter.
 */
public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private final List<Kit> mKits = new ArrayList<>();
    private boolean mInitialized;

    /**
     * Starts the kits with the application context and keeps them. Each call adds its kits.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        Context applicationContext = context.getApplicationContext();
        for (Kit kit : kits) {
            kit.start(applicationContext);
            INSTANCE.mKits.add(kit);
        }
        INSTANCE.mInitialized = true;
        return INSTANCE;
    }

    /**
     * @return whether {@link #with} has been called
     */
    public static synchronized boolean isInitialized() {
        return INSTANCE.mInitialized;
    }
}
