package com.baidu.trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Baidu's track service, which can't be had here: it keeps each entity's (each
 * delivery's) location points in memory and answers them by time range.
 */
public class TraceService {
    private static final Map<String, List<TracePoint>> tracks = new HashMap<String, List<TracePoint>>();

    public static class TracePoint {
        public final double latitude;
        public final double longitude;
        /** Milliseconds since the epoch. */
        public final long time;

        public TracePoint(double latitude, double longitude, long time) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.time = time;
        }
    }

    public static synchronized void addPoint(String entityName, TracePoint point) {
        List<TracePoint> track = tracks.get(entityName);
        if (track == null) {
            track = new ArrayList<TracePoint>();
            tracks.put(entityName, track);
        }
        track.add(point);
    }

    /** The entity's points with startTime <= time <= endTime, oldest first. */
    public static synchronized List<TracePoint> queryHistoryTrack(String entityName, long startTime, long endTime) {
        List<TracePoint> result = new ArrayList<TracePoint>();
        List<TracePoint> track = tracks.get(entityName);
        if (track != null) {
            for (TracePoint point : track) {
                if (point.time >= startTime && point.time <= endTime) {
                    result.add(point);
                }
            }
        }
        return result;
    }

    /** The entity's latest point, or null when it has none. */
    public static synchronized TracePoint queryLatestPoint(String entityName) {
        List<TracePoint> track = tracks.get(entityName);
        return track == null || track.isEmpty() ? null : track.get(track.size() - 1);
    }
}
