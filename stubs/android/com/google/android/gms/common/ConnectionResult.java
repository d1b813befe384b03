/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the reason a
 * GoogleApiClient could not connect. The stand-in client always connects, so none is ever made.
 */
package com.google.android.gms.common;

/**
 * Why a connection to Google Play services failed.
 */
public class ConnectionResult {

    private final String mErrorMessage;

    /**
     * @param errorMessage what went wrong
     */
    public ConnectionResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    /**
     * @return what went wrong
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }
}
