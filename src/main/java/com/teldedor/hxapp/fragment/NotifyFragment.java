/*
 * Shows the notification tab with tip counters: initView marks the apply entry with a fixed count
 * text, and initTipNum passes an empty MessageNum to handleTip. A receiver for the action
 * "refresh" is registered in onResume and unregistered in onPause, and each broadcast reruns
 * initTipNum. onAttach stores the host MainActivity used for that registration.
 */
package com.teldedor.hxapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.base.HttpRequestActivity;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.MainActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.MessageNum;

public class NotifyFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout bidding_apply;
    private LinearLayout identify, bidding, deposit, surrender, rate, giveup, system;
    MainActivity activity;
    App app;
    /**
     * Set before registering in onResume and cleared in onPause, so onPause unregisters only after
     * a matching registration.
     */
    private boolean receiverRegistered;
    private TextView identifyNotify, systemNotify, biddingNotify, surrenderNotify, rateNotify, giveupNotify;
    private TextView identifyMessageTip, biddingMessageTip, depositMessageTip, systemMessageTip, surrenderMessageTip, rateMessageTip, giveupMessageTip, apply_message_tip;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initTipNum();
        }
    };

    private void handleTip(MessageNum tipNum) {

    }


    private void initTipNum() {
        handleTip(new MessageNum());
    }

    private void initView(View view) {
        bidding_apply = (RelativeLayout) view.findViewById(R.id.bidding_apply);
        apply_message_tip = (TextView) view.findViewById(R.id.apply_message_tip);
        // The apply tip is made visible with a fixed text, independent of any MessageNum.
        apply_message_tip.setVisibility(View.VISIBLE);
        apply_message_tip.setText("8");
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_notify;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        initTipNum();
    }

    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        activity = (MainActivity) attachedActivity;
        app = (App) attachedActivity.getApplication();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag before unregistering keeps a second pause from unregistering the same
        // receiver twice.
        if (receiverRegistered) {
            receiverRegistered = false;
            activity.unregisterReceiver(broadcastReceiver);
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        // Counts are refreshed before the receiver is registered, so a broadcast arriving
        // afterwards refreshes them again.
        initTipNum();
        IntentFilter intentFilter = new IntentFilter();
        if (intentFilter != null) {
            receiverRegistered = true;
            intentFilter.addAction("refresh");
            HttpRequestActivity.registerNotExported(activity, broadcastReceiver, intentFilter);
        }
        super.onResume();
    }
}
