/*
 * Polls for the latest fix while the screen is in front: onResume posts refresh, which runs
 * showLatestPoint on the main thread and schedules itself again five seconds later, and onPause
 * removes it. Each pass reads the entity BaiduTraceManager is tracing and asks TraceService for
 * that entity's latest point. It then rebuilds the summary and the one-line list, formatting the
 * point with TrackQueryActivity.describe.
 */
package com.teldedor.hxapp.baidu.track.activity;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.trace.TraceService;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.baidu.track.utils.BaiduTraceManager;
import com.teldedor.hxapp.base.BaseActivity;

import java.util.Collections;

/**
 * The live trace of the delivery being driven: its latest point, refreshed every few seconds.
 */
public class TracingActivity extends BaseActivity {
    /**
     * Milliseconds between refreshes, equal to the minimum time BaiduTraceManager asks for between
     * GPS fixes.
     */
    private static final long REFRESH_INTERVAL = 5000;
    /**
     * Made with the activity on the main thread, so the posted runnable runs there and may touch
     * the views.
     */
    private final Handler handler = new Handler();
    private TextView summary;
    private ListView pointList;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showLatestPoint();
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLeftView(LayoutInflater.from(this).inflate(R.layout.title_back, null));
        TextView title = (TextView) LayoutInflater.from(this).inflate(R.layout.title_c_textview, null);
        title.setText("实时轨迹");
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
        summary = (TextView) findViewById(R.id.track_summary);
        pointList = (ListView) findViewById(R.id.track_points);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        // Without this the loop would keep running, and keep the activity referenced, after the
        // screen leaves the front.
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    private void showLatestPoint() {
        String entity = BaiduTraceManager.getInstance(this).getTracingEntity();
        TraceService.TracePoint point = entity == null ? null : TraceService.queryLatestPoint(entity);
        // No entity means nothing is being traced; an entity with no point means no fix is stored
        // yet; otherwise the point's line is shown.
        summary.setText(entity == null ? "当前没有发车中的运单" : point == null ? "等待定位..." : "运单 " + entity + " 的最新位置");
        pointList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                point == null ? Collections.<String>emptyList()
                        : TrackQueryActivity.describe(Collections.singletonList(point))));
    }
}
