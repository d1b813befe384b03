/*
 * Stand-in for Google Maps' GoogleMapOptions (com.google.android.gms.maps): settings a MapView can be
 * made with. The code sets none, so the stand-in holds none.
 */
package com.google.android.gms.maps;

/**
 * Settings of a {@link MapView} made in code.
 */
public class GoogleMapOptions {
}
