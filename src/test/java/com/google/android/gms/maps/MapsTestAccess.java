package com.google.android.gms.maps;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.Marker;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What a test reads of the maps stand-in and how it touches it: the pins a map view shows, and a
 * finger tap on one of them.
 */
public final class MapsTestAccess {

    private MapsTestAccess() {
    }

    /**
     * @return the snippets of the markers the map view shows, in the order they were added
     */
    public static List<String> snippets(MapView view) {
        List<String> snippets = new ArrayList<>();
        for (Marker marker : map(view).getMarkers()) {
            snippets.add(marker.getSnippet());
        }
        return snippets;
    }

    /**
     * Taps, with a finger, the pin of the marker with that snippet.
     */
    public static void tapMarker(MapView view, String snippet) {
        GoogleMap map = map(view);
        for (Marker marker : map.getMarkers()) {
            if (snippet.equals(marker.getSnippet())) {
                PointF p = map.getProjection().toScreenLocation(marker.getPosition());
                touch(view, p.x, p.y - 2);
                return;
            }
        }
        throw new AssertionError("no marker " + snippet + " in " + snippets(view));
    }

    /**
     * Taps, with a finger, the map at that pixel of the view.
     */
    public static void touch(MapView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static GoogleMap map(MapView view) {
        final GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        ShadowLooper.idleMainLooper();
        if (map[0] == null) {
            throw new AssertionError("the map view has no map yet");
        }
        return map[0];
    }
}
