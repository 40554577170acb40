/*
 * Shows a list of settlement entries built from fixed sample rows and opens a detail screen when
 * an entry is tapped. onAttach keeps the host activity. onActivityCreated then runs initView,
 * which creates the adapter and the click handler, and after that initSettlementInfo, which fills
 * that adapter with four rows. The inner adapter inflates one item layout per row through
 * ViewHolder, which caches five text views. It binds each row's settlement number, project name,
 * address, company and submit time. The detail screen receives a Parcelable SettlementInfo under
 * the key "settlementInfo".
 */
package com.teldedor.hxapp.fragment.settlement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.settlement.SettlementActivity;
import com.teldedor.hxapp.activity.settlement.SettlementDetailActivity;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.entity.SettlementInfo;

import java.util.ArrayList;

public class FragmentSettlementNeedTo extends BaseFragment {
    /**
     * Host activity, set in onAttach; the adapter uses it as the inflater context, so item views
     * can only be created after attach.
     */
    SettlementActivity activity;
    App app;
    /**
     * Created in initView and filled in initSettlementInfo, so the second relies on the first
     * having run.
     */
    private SettlementApapter settlementApapter;
    private ListViewCannotScroll settlementList;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_settlement;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast requires the fragment to live inside SettlementActivity; any other host throws
        // ClassCastException here.
        this.activity = (SettlementActivity) activity;
        // Likewise requires the application object to be an App.
        this.app = (App) activity.getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the fragment's inflated view at this point; initView must run before
        // initSettlementInfo because the latter writes to the adapter the former creates.
        initView(getView());
        initSettlementInfo();
    }


    private void initView(View v) {
        // The fragment's layout must contain settlement_list as a ListViewCannotScroll, otherwise
        // the cast or the next call fails.
        settlementList = ((ListViewCannotScroll) v.findViewById(R.id.settlement_list));
        settlementList.setFocusable(false);
        settlementApapter = new SettlementApapter();
        settlementList.setAdapter(settlementApapter);

        // Every item opens the detail page with the same sample settlement
        settlementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettlementInfo mSettlementInfo = new SettlementInfo();
                SettlementInfo.RowsBean row1 = new SettlementInfo.RowsBean();
                row1.setSettlement_num("HXJS-20170623-000000000000001");
                row1.setProject_name("示例建筑公司示例项目钢材采购项目");
                row1.setProject_addr("示例市示例区示例大道");
                row1.setCompany_name("示例建筑公司");
                row1.setSubmit_time("2017-02-23 17:36:36");
                row1.setContacts("testuser");
                ArrayList<SettlementInfo.RowsBean> settlementInfos = new ArrayList<>();
                settlementInfos.add(row1);
                mSettlementInfo.setRows(settlementInfos);
                Intent intent  = new Intent();
                Bundle bundle = new Bundle();
                // The detail activity must read the extra under this same key; putParcelable
                // requires SettlementInfo to be Parcelable.
                bundle.putParcelable("settlementInfo",mSettlementInfo);
                intent.putExtras(bundle);
                intent.setClass(getContext(), SettlementDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initSettlementInfo() {
        // The rows are set on this object, but only the row list itself is handed to the adapter
        // below.
        SettlementInfo mSettlementInfo = new SettlementInfo();

        SettlementInfo.RowsBean row1 = new SettlementInfo.RowsBean();
        row1.setSettlement_num("HXJS-20170623-000000000000001");
        row1.setProject_name("示例建筑公司示例项目钢材采购项目");
        row1.setProject_addr("示例市示例区示例大道");
        row1.setCompany_name("示例建筑公司");
        row1.setSubmit_time("2017-02-23 17:36:36");

        SettlementInfo.RowsBean row2 = new SettlementInfo.RowsBean();
        row2.setSettlement_num("HXJS-20170623-000000000000001");
        row2.setProject_name("示例建筑公司示例项目钢材采购项目");
        row2.setProject_addr("示例市示例区示例大道");
        row2.setCompany_name("示例建筑公司");
        row2.setSubmit_time("2017-02-23 17:36:36");

        SettlementInfo.RowsBean row3 = new SettlementInfo.RowsBean();
        row3.setSettlement_num("HXJS-20170623-000000000000001");
        row3.setProject_name("示例建筑公司示例项目钢材采购项目");
        row3.setProject_addr("示例市示例区示例大道");
        row3.setCompany_name("示例建筑公司");
        row3.setSubmit_time("2017-02-23 17:36:36");

        SettlementInfo.RowsBean row4 = new SettlementInfo.RowsBean();
        row4.setSettlement_num("HXJS-20170623-000000000000001");
        row4.setProject_name("示例建筑公司示例项目钢材采购项目");
        row4.setProject_addr("示例市示例区示例大道");
        row4.setCompany_name("示例建筑公司");
        row4.setSubmit_time("2017-02-23 17:36:36");

        // All four rows hold identical values, so the list shows four matching entries.
        ArrayList<SettlementInfo.RowsBean> settlementInfos = new ArrayList<>();
        settlementInfos.add(row1);
        settlementInfos.add(row2);
        settlementInfos.add(row3);
        settlementInfos.add(row4);
        mSettlementInfo.setRows(settlementInfos);
        settlementApapter.setData(settlementInfos);
        // Tells the list to query the adapter again so the new rows are drawn.
        settlementApapter.notifyDataSetChanged();
    }

    class SettlementApapter extends CustomAdapter<SettlementInfo.RowsBean> {

        @Override
        public void onBindViewHolder(CustomAdapter.CustomViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only returns this ViewHolder type.
            ViewHolder vh = (ViewHolder) holder;
            vh.settlement_num.setText(getItem(position).getSettlement_num());
            vh.project_name.setText(getItem(position).getProject_name());
            vh.project_addr.setText(getItem(position).getProject_addr());
            vh.company_name.setText(getItem(position).getCompany_name());
            vh.submit_time.setText(getItem(position).getSubmit_time());
        }

        @Override
        public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with a null parent and the host activity as context, which is why onAttach
            // must have run first.
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.settlement_list_item, null, false));
        }
    }

    /**
     * Looks up the five text views once per inflated item, so binding only has to set text.
     */
    private class ViewHolder extends CustomAdapter.CustomViewHolder {
        private TextView settlement_num;
        private TextView project_name;
        private TextView project_addr;
        private TextView company_name;
        private TextView submit_time;

        public ViewHolder(View itemView) {
            super(itemView);
            settlement_num = (TextView) itemView.findViewById(R.id.settlement_num);
            project_name = (TextView) itemView.findViewById(R.id.project_name);
            project_addr = (TextView) itemView.findViewById(R.id.project_addr);
            company_name = (TextView) itemView.findViewById(R.id.company_name);
            submit_time = (TextView) itemView.findViewById(R.id.submit_time);
        }
    }
}
