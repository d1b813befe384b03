/*
 * Stand-in for Google Maps' Projection (com.google.android.gms.maps): Web Mercator arithmetic for a
 * view of the map's size, with 256-pixel tiles (the world is 256 × 2^zoom pixels wide).
 */
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Turns screen pixels of the map into positions and back, for one camera position and view size.
 */
public class Projection {

    private static final double TILE_SIZE = 256;

    private final double mWorldSize;
    /** The camera's centre in world pixels, from the antimeridian and the north edge. */
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mWorldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        mCenterX = (camera.target.longitude + 180) / 360 * mWorldSize;
        mCenterY = mercatorY(camera.target.latitude) * mWorldSize;
        mWidth = width;
        mHeight = height;
    }

    /**
     * @return the corners of the view, and their bounds
     */
    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(0, 0);
        LatLng farRight = fromScreenLocation(mWidth, 0);
        LatLng nearLeft = fromScreenLocation(0, mHeight);
        LatLng nearRight = fromScreenLocation(mWidth, mHeight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    LatLng fromScreenLocation(double x, double y) {
        double worldX = mCenterX + x - mWidth / 2.0;
        double worldY = Math.max(0, Math.min(mWorldSize, mCenterY + y - mHeight / 2.0));
        return new LatLng(latitude(worldY / mWorldSize), worldX / mWorldSize * 360 - 180);
    }

    /**
     * @return the pixel of the position, taking the copy of the world nearest the centre
     */
    PointF toScreenLocation(LatLng latLng) {
        double dx = (latLng.longitude + 180) / 360 * mWorldSize - mCenterX;
        dx -= Math.rint(dx / mWorldSize) * mWorldSize;
        double dy = mercatorY(latLng.latitude) * mWorldSize - mCenterY;
        return new PointF((float) (mWidth / 2.0 + dx), (float) (mHeight / 2.0 + dy));
    }

    /** 0 at the north edge of the world, 1 at the south edge. */
    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
