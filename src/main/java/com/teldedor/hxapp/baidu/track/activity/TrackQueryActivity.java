/*
 * Loads a delivery's whole route once, in initView. It picks the time window from the extras,
 * queries TraceService synchronously on the main thread and shows the point count and one line per
 * point. describe is static and also formats the single latest point shown by TracingActivity.
 */
package com.teldedor.hxapp.baidu.track.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.trace.TraceService;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A delivery's recorded route: the track service's points of delivery "id" from send_time to
 * arrive_time (check_time, or now, while it has not arrived), listed in order.
 */
public class TrackQueryActivity extends BaseActivity {

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLeftView(LayoutInflater.from(this).inflate(R.layout.title_back, null));
        TextView title = (TextView) LayoutInflater.from(this).inflate(R.layout.title_c_textview, null);
        title.setText("物流轨迹");
        titleBar.setCenterView(title);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
            }
        });
    }

    @Override
    protected void initView(RelativeLayout content) {
        setMyContentView(R.layout.activity_track);
        String sendTime = getIntent().getStringExtra("send_time");
        String endTime = getIntent().getStringExtra("arrive_time");
        // arrive_time wins; without it check_time is used, and with neither the window runs to the
        // current time.
        if (TextUtils.isEmpty(endTime)) {
            endTime = getIntent().getStringExtra("check_time");
        }
        // The end time names whole seconds: the fixes within its last second belong to the route.
        long end = TextUtils.isEmpty(endTime) ? System.currentTimeMillis() : TimeUtils.timeStringToDateLong(endTime) + 999;
        // Points are looked up with the delivery id as the entity name. For the end computed
        // above, a string naming second S parses to S*1000 ms, so end is S*1000+999 and a fix
        // stamped S*1000+400 is still included.
        List<TraceService.TracePoint> points = TraceService.queryHistoryTrack(getIntent().getStringExtra("id"),
                TimeUtils.timeStringToDateLong(sendTime), end);
        ((TextView) findViewById(R.id.track_summary)).setText("共" + points.size() + "个轨迹点");
        ((ListView) findViewById(R.id.track_points)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, describe(points)));
    }

    /** One line a point: its time and position. */
    public static List<String> describe(List<TraceService.TracePoint> points) {
        // A new SimpleDateFormat per call, since one instance must not be shared across threads;
        // times are shown in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        List<String> lines = new ArrayList<String>();
        for (TraceService.TracePoint point : points) {
            // point.time is read as epoch milliseconds; the lines keep the input order.
            lines.add(format.format(new Date(point.time)) + "  " + point.latitude + ", " + point.longitude);
        }
        return lines;
    }
}
