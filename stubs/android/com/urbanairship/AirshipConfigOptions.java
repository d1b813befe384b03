/*
 * Stand-in for Urban Airship's AirshipConfigOptions (com.urbanairship).
 */
package com.urbanairship;

/**
 * Urban Airship settings the app may change after take-off.
 */
public class AirshipConfigOptions {

    /** Whether opening a notification starts the app's launcher activity. */
    public boolean autoLaunchApplication = true;
}
