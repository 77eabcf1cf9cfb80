/*
 * Draws the map itself on a View. MapController keeps the camera (center and zoom), the overlay
 * list and my-location data, and this view reads all of it in onDraw. Overlays become polylines or
 * point markers through x and y, which project longitude and latitude linearly around the camera
 * center. getMapAsync hands out the controller on the main thread. The display setters record
 * flags and redraw, but only the my-location flag changes the picture.
 */
package com.garvoza.client.lib.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.garvoza.client.lib.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图View, 代替地图渲染器: 在一块素色底上按MapController的镜头画出覆盖物(点和折线)和我的位置.
 * 投影是简单的经纬度平面: 缩放级别z时一度占 256 * 2^z / 360 像素.
 */
public class EMapView extends View {

    public interface MapReadyCallback {
        void onMapReady(MapController mapController);
    }

    /**
     * A single controller per view, shared with every getMapAsync caller.
     */
    private final MapController controller = new MapController(this);
    /**
     * Keys are the strings used by the setters. A missing key reads as off in onDraw.
     */
    private final Map<String, Boolean> settings = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EMapView(Context context) {
        super(context);
    }

    public EMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 地图准备好后在主线程交出MapController
     */
    public void getMapAsync(final MapReadyCallback callback) {
        // Posting delays the callback until the current main-thread work finishes, such as an
        // activity's setup. Each call posts again with the same controller.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(controller));
    }

    // 显示设置: 只有我的位置影响这里的绘制, 其余只记下

    public EMapView setMyLocationEnabled(boolean enabled) {
        return set("myLocation", enabled);
    }

    public EMapView setZoomControlsEnabled(boolean enabled) {
        return set("zoomControls", enabled);
    }

    public EMapView setTrafficEnabled(boolean enabled) {
        return set("traffic", enabled);
    }

    public EMapView setIndoorEnabled(boolean enabled) {
        return set("indoor", enabled);
    }

    public EMapView setCompassEnabled(boolean enabled) {
        return set("compass", enabled);
    }

    public EMapView setScaleControlEnabled(boolean enabled) {
        return set("scaleControl", enabled);
    }

    public EMapView setRotateGesturesEnabled(boolean enabled) {
        return set("rotateGestures", enabled);
    }

    public EMapView showLocationButton(boolean show) {
        return set("locationButton", show);
    }

    public EMapView showDrivingTraffic(boolean show) {
        return set("drivingTraffic", show);
    }

    public EMapView showSatellite(boolean show) {
        return set("satellite", show);
    }

    public EMapView enable3d(boolean enabled) {
        return set("3d", enabled);
    }

    /**
     * invalidate schedules onDraw so a changed flag shows on the next frame.
     */
    private EMapView set(String key, boolean value) {
        settings.put(key, value);
        invalidate();
        return this;
    }

    // 渲染器的生命周期: 这里没有要暂停或释放的东西

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order: background, then overlays in list order so later ones cover earlier ones,
        // then my location on top.
        canvas.drawColor(0xFFF2EFE9);
        for (MapOverlay overlay : controller.overlays) {
            // An overlay with polyline options is drawn as a line, and any other overlay as a
            // point item.
            if (overlay.options != null) {
                drawLine(canvas, overlay);
            } else {
                drawItem(canvas, overlay.item);
            }
        }
        MapOptions me = controller.locationData;
        // Shown only when location data exists and setMyLocationEnabled(true) has been called.
        if (me != null && Boolean.TRUE.equals(settings.get("myLocation"))) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF2F80ED);
            canvas.drawCircle(x(me.longitude), y(me.latitude), 10, paint);
        }
    }

    private void drawLine(Canvas canvas, MapOverlay overlay) {
        Path path = new Path();
        for (LatLng p : overlay.options.points) {
            // moveTo is used while the path is still empty, and lineTo for later points.
            if (path.isEmpty()) {
                path.moveTo(x(p.longitude), y(p.latitude));
            } else {
                path.lineTo(x(p.longitude), y(p.latitude));
            }
        }
        // The shared paint is reset before each use, because drawItem and the location dot change
        // it too.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFF3385FF);
        canvas.drawPath(path, paint);
    }

    private void drawItem(Canvas canvas, MapItem item) {
        int x = (int) x(item.position.longitude);
        int y = (int) y(item.position.latitude);
        Drawable icon = item.icon;
        if (icon != null) {
            // 图标底边中点落在位置上
            int w = icon.getIntrinsicWidth() / 2;
            // Example: a 40x60 icon at (100,200) gets bounds (80,140,120,200), so its
            // bottom-center sits on the position.
            icon.setBounds(x - w, y - icon.getIntrinsicHeight(), x + w, y);
            icon.draw(canvas);
            return;
        }
        // With no icon, the item becomes a 12-pixel dot, with its title, if any, to the right.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE5533D);
        canvas.drawCircle(x, y, 12, paint);
        if (item.title != null) {
            paint.setTextSize(28);
            canvas.drawText(item.title, x + 16, y + 10, paint);
        }
    }

    private float x(double lng) {
        // Example at zoom 15: scale is 256*32768/360 ≈ 23301.7 px per degree. On a 1080-wide view,
        // a point 0.01° east of center lands at 540+233 = 773.
        return getWidth() / 2f + (float) ((lng - controller.center.longitude) * scale());
    }

    private float y(double lat) {
        // Subtracted because screen y grows downward, so points north of the center are drawn
        // above it.
        return getHeight() / 2f - (float) ((lat - controller.center.latitude) * scale());
    }

    private double scale() {
        // Doubles with each zoom level. At zoom 0, 360 degrees span 256 pixels.
        return 256 * Math.pow(2, controller.zoom) / 360;
    }
}
