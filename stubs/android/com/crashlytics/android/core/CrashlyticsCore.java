/*
 * Stand-in for Crashlytics' CrashlyticsCore (com.crashlytics.android.core). The stand-in sends no
 * reports anywhere, so the core's settings change nothing.
 */
package com.crashlytics.android.core;

/**
 * Crash reporting settings of the Crashlytics kit.
 */
public class CrashlyticsCore {

    private CrashlyticsCore() {
    }

    /**
     * Builds a {@link CrashlyticsCore}.
     */
    public static class Builder {

        /**
         * @param disabled whether crash reports are sent; the stand-in sends none either way
         */
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
