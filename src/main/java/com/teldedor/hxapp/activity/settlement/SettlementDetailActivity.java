/*
 * Shows the details of one settlement record that the caller passes in the Intent extra
 * "settlementInfo" as a Parcelable SettlementInfo. initView sets the detail layout and then calls
 * initViews. initViews fills six text fields from the first entry of the record's rows, then
 * appends a row of three text cells to the table in the layout.
 */
package com.teldedor.hxapp.activity.settlement;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.SettlementInfo;

public class SettlementDetailActivity extends BaseActivity {

    /**
     * These six labels are filled once in initViews and are not updated afterwards.
     */
    private TextView settlement_num;
    private TextView project_name;
    private TextView project_addr;
    private TextView company_name;
    private TextView submit_time;
    private TextView contacts;


    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_back, null));

        final TextView center = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.title_c_textview, null);
        center.setText("结算详情");
        titleBar.setCenterView(center);
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
            @Override
            public void onRightClick(View v) {
            }
        });
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }
    @Override
    protected void initView(RelativeLayout content) {
        setMyContentView(R.layout.activity_settlement_info_detail);
        // initViews calls findViewById, so the content layout has to be set before it runs.
        initViews();
    }
    private void initViews() {
        settlement_num = (TextView) findViewById(R.id.settlement_num);
        project_name = (TextView) findViewById(R.id.project_name);
        project_addr = (TextView) findViewById(R.id.project_addr);
        company_name = (TextView) findViewById(R.id.company_name);
        submit_time = (TextView) findViewById(R.id.submit_time);
        contacts = (TextView) findViewById(R.id.contacts);



        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is missing, which makes the next line
        // fail. The caller must also supply at least one row, because only index 0 is read.
        SettlementInfo settlementInfo = intent.getParcelableExtra("settlementInfo");
        settlement_num.setText(settlementInfo.getRows().get(0).getSettlement_num());
        project_name.setText(settlementInfo.getRows().get(0).getProject_name());
        project_addr.setText(settlementInfo.getRows().get(0).getProject_addr());
        company_name.setText(settlementInfo.getRows().get(0).getCompany_name());
        submit_time.setText(settlementInfo.getRows().get(0).getSubmit_time());
        contacts.setText(settlementInfo.getRows().get(0).getContacts());

        TableLayout tablelayout;
        tablelayout = (TableLayout) findViewById(R.id.tablelayout);
        // Stretching all columns makes the three cells of each row share the table width.
        tablelayout.setStretchAllColumns(true);

        // The outer loop runs once, with i equal to 0, and the inner loop runs for j equal to 0, 1
        // and 2. The result is one row whose three cells all read "shijian".
        for (int i = 0; i < 1; i++) {
            TableRow tablerow = new TableRow(this);
            // The row colour shows through behind the cells, which use the table_bg drawable as
            // their background.
            tablerow.setBackgroundColor(Color.rgb(222, 220, 210));
            for (int j = 0; j <= 2; j++) {
                TextView tv = new TextView(this);
                tv.setBackgroundResource(R.drawable.table_bg);
                if (i == 0) {
                    tv.setText("shijian");
                } else {
                    tv.setText("null");
                }
                tablerow.addView(tv);
            }
            // FILL_PARENT is the older name for MATCH_PARENT, so the row spans the table width and
            // is as tall as its cells.
            tablelayout.addView(tablerow, new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }


    }
}
