/*
 * Stand-in for the Baidu map SDK's map view (a renderer: no map engine or tiles can be had here).
 * A plain View that layouts can hold: it fills itself with a flat land colour and draws each
 * marker's icon above its point, placed by a simple projection round the camera centre. A tap on
 * an icon reaches BaiduMap.OnMarkerClickListener. There are no other gestures.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private static final int LAND_COLOUR = 0xFFE9E5DC;

    private final BaiduMap map = new BaiduMap(this);
    private final int touchSlop;
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This does nothing, and the view draws no zoom buttons, unlike the Baidu SDK's MapView, where
     * this call shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * This is empty, like onResume and onDestroy, unlike the Baidu SDK's MapView, where these
     * pause, resume and release its map engine.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LAND_COLOUR);
        Rect bounds = new Rect();
        for (Marker marker : map.markers) {
            Bitmap icon = place(marker, bounds);
            if (icon != null) {
                canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            }
        }
    }

    /**
     * Puts in bounds where the marker's icon goes, its bottom centre on the point, and returns the
     * icon, or null when there is nothing to draw.
     */
    Bitmap place(Marker marker, Rect bounds) {
        Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
        if (icon == null || marker.position == null) {
            return null;
        }
        LatLng target = map.getTarget();
        double pixelsPerDegree = 256 * Math.pow(2, map.getZoom()) / 360;
        double latScale = pixelsPerDegree / Math.cos(Math.toRadians(target.latitude));
        int x = (int) Math.round(getWidth() / 2.0
                + (marker.position.longitude - target.longitude) * pixelsPerDegree);
        int y = (int) Math.round(getHeight() / 2.0
                - (marker.position.latitude - target.latitude) * latScale);
        int left = x - icon.getWidth() / 2;
        bounds.set(left, y - icon.getHeight(), left + icon.getWidth(), y);
        return icon;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop
                        && Math.abs(event.getY() - downY) <= touchSlop) {
                    map.tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
