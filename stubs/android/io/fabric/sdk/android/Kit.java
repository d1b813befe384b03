/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android): a library that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * A library that Fabric starts and gives the application context.
 */
public abstract class Kit {

    private Context mContext;

    void start(Context context) {
        mContext = context;
    }

    /**
     * @return the application context, once {@link Fabric#with} has started the kit; else null
     */
    public Context getContext() {
        return mContext;
    }
}
