/*
 * Stand-in for Google Maps' MapView (com.google.android.gms.maps): a plain view that draws the
 * map's camera, markers and polygons on a plain background with the 256-pixel tile grid, pans
 * when dragged, and hands taps and long presses to its GoogleMap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that shows a {@link GoogleMap}. Its owner calls {@link #onCreate(Bundle)}; the map is
 * handed to the {@link #getMapAsync} callbacks after that, once the view is laid out.
 */
public class MapView extends FrameLayout {

    private static final String KEY_CAMERA = "com.google.android.gms.maps.MapView.camera";
    private static final int TILE_SIZE = 256;
    private static final int BACKGROUND_COLOR = 0xFFE8E4DA;
    private static final int TILE_LINE_COLOR = 0xFFD6D0C2;
    private static final int PLAIN_MARKER_COLOR = 0xFFE53935;
    private static final int MARKER_SIZE_DP = 32;

    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private final SparseArray<Drawable> mIcons = new SparseArray<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector mGestureDetector;
    private GoogleMap mMap;
    private boolean mPanned;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The options are ignored in this stub, unlike Google Maps, whose MapView applies the
     * GoogleMapOptions it is made with.
     */
    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        // the map takes every tap (a scripted tap on it lands on its centre, see performClick)
        setClickable(true);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mMap.click(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.longClick(e.getX(), e.getY());
            }

            // Dragging to pan is the only gesture this stub acts on, and nothing changes the zoom,
            // unlike Google Maps, where pinching and double-tapping zoom the map by default.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mMap.getUiSettings().areGesturesEnabled()) {
                    LatLng target = mMap.getProjection().fromScreenLocation(getWidth() / 2.0 + distanceX, getHeight() / 2.0 + distanceY);
                    mMap.moveCamera(new CameraPosition(target, mMap.getCameraPosition().zoom));
                    mPanned = true;
                }
                return true;
            }
        });
    }

    /**
     * Hands the map to the callback on the main thread, once {@link #onCreate(Bundle)} has made it
     * and the view is laid out.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap == null) {
            mPendingCallbacks.add(callback);
        } else {
            deliverMap(callback);
        }
    }

    /**
     * Makes the map, with the camera saved by {@link #onSaveInstanceState(Bundle)} if any.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(this);
        }
        double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(KEY_CAMERA) : null;
        if (camera != null) {
            mMap.moveCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            deliverMap(callback);
        }
        mPendingCallbacks.clear();
    }

    /**
     * The stand-in draws whenever the view does, so there is nothing to resume.
     */
    public void onResume() {
    }

    /**
     * Saves the camera for {@link #onCreate(Bundle)}.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mMap != null) {
            CameraPosition camera = mMap.getCameraPosition();
            outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
        }
    }

    private void deliverMap(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMap == null) {
            return super.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPanned) {
            mPanned = false;
            mMap.onCameraMoved();
        }
        return true;
    }

    /**
     * A click without a touch point (accessibility, a scripted tap) is a tap at the map's centre.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        if (mMap != null) {
            mMap.click(getWidth() / 2f, getHeight() / 2f);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMap == null) {
            return;
        }
        Projection projection = mMap.getProjection();
        canvas.drawColor(BACKGROUND_COLOR);

        PointF origin = projection.toScreenLocation(new LatLng(0, 0));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(TILE_LINE_COLOR);
        for (float x = ((origin.x % TILE_SIZE) + TILE_SIZE) % TILE_SIZE; x < getWidth(); x += TILE_SIZE) {
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        for (float y = ((origin.y % TILE_SIZE) + TILE_SIZE) % TILE_SIZE; y < getHeight(); y += TILE_SIZE) {
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }

        for (Polygon polygon : mMap.getPolygons()) {
            Path path = new Path();
            for (LatLng point : polygon.getPoints()) {
                PointF p = projection.toScreenLocation(point);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
            mPaint.setColor(polygon.getStrokeColor());
            mPaint.setStrokeWidth(polygon.getStrokeWidth());
            canvas.drawPath(path, mPaint);
        }

        int size = markerSize();
        mPaint.setStyle(Paint.Style.FILL);
        for (Marker marker : mMap.getMarkers()) {
            PointF p = projection.toScreenLocation(marker.getPosition());
            int alpha = Math.round(marker.getAlpha() * 255);
            Drawable icon = icon(marker.getIcon());
            if (icon != null) {
                icon.setBounds(Math.round(p.x - size / 2f), Math.round(p.y - size), Math.round(p.x + size / 2f), Math.round(p.y));
                icon.setAlpha(alpha);
                icon.draw(canvas);
            } else {
                mPaint.setColor(PLAIN_MARKER_COLOR);
                mPaint.setAlpha(alpha);
                canvas.drawCircle(p.x, p.y - size / 2f, size / 4f, mPaint);
            }
        }
    }

    /**
     * @return the top marker whose image covers the pixel, or null
     */
    Marker markerAt(float x, float y) {
        Projection projection = mMap.getProjection();
        int size = markerSize();
        List<Marker> markers = mMap.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            PointF p = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.abs(x - p.x) <= size / 2f && y <= p.y && y >= p.y - size) {
                return markers.get(i);
            }
        }
        return null;
    }

    Bitmap drawToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private int markerSize() {
        return Math.round(MARKER_SIZE_DP * getResources().getDisplayMetrics().density);
    }

    private Drawable icon(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        Drawable icon = mIcons.get(descriptor.getResourceId());
        if (icon == null) {
            icon = ContextCompat.getDrawable(getContext(), descriptor.getResourceId()).mutate();
            mIcons.put(descriptor.getResourceId(), icon);
        }
        return icon;
    }
}
