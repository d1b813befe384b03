/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location).
 */
package com.google.android.gms.location;

/**
 * How often and how many locations a listener wants.
 */
public class LocationRequest {

    /** Coarse, battery-saving locations: the network provider's are enough. */
    public static final int PRIORITY_LOW_POWER = 104;

    private long mInterval = 60 * 60 * 1000;
    private long mFastestInterval;
    private int mNumUpdates = Integer.MAX_VALUE;
    private long mExpirationDuration = Long.MAX_VALUE;
    /**
     * Google Play services defaults to balanced power accuracy rather than low power, as this stub
     * does.
     */
    private int mPriority = PRIORITY_LOW_POWER;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    /**
     * Unlike Google Play services, which throws for zero or fewer updates, this stub accepts any
     * count.
     */
    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        mExpirationDuration = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public int getNumUpdates() {
        return mNumUpdates;
    }

    public long getExpirationDuration() {
        return mExpirationDuration;
    }

    @Override
    public String toString() {
        return "LocationRequest[priority " + mPriority + ", interval " + mInterval + ", fastest " + mFastestInterval
                + ", updates " + mNumUpdates + ", expires after " + mExpirationDuration + "]";
    }
}
