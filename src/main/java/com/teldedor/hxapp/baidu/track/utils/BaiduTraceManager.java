/*
 * One shared instance holds the name of the next delivery and, while a trace runs, the name it was
 * started with. startTrace copies entityName into tracingEntity and registers for GPS fixes, and
 * each fix is stored under tracingEntity. stopTrace unregisters and clears it, which
 * TracingActivity reads as nothing being traced. Changing entityName during a trace affects only
 * the next startTrace.
 */
package com.teldedor.hxapp.baidu.track.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.baidu.trace.TraceService;

/**
 * Records the driver's location fixes for the delivery named by App.initBaiduTraceService, from
 * startTrace until stopTrace, and hands them to the track service.
 */
public class BaiduTraceManager implements LocationListener {
    private static BaiduTraceManager instance;
    private final Context context;
    private String entityName;
    private String tracingEntity;

    private BaiduTraceManager(Context context) {
        // Only the application context is kept, so the process-wide instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot create two instances; the context of later calls is
     * ignored.
     */
    public static synchronized BaiduTraceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduTraceManager(context);
        }
        return instance;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /** The delivery being traced now, or null. */
    public String getTracingEntity() {
        return tracingEntity;
    }

    public void startTrace() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the call returns quietly and tracingEntity keeps its old
            // value.
            return;
        }
        tracingEntity = entityName;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS only, with fixes at least 5000 ms apart and no minimum distance; this overload
        // delivers them on the calling thread's Looper.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
    }

    public void stopTrace() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(this);
        tracingEntity = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (tracingEntity != null) {
            TraceService.addPoint(tracingEntity, new TraceService.TracePoint(
                    location.getLatitude(), location.getLongitude(), location.getTime()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
