/*
 * Shows a search screen whose history and result screen both depend on the int search type passed
 * in the intent. A search can come from the keyboard action, the search button, a hot-search label
 * or a history row; all of them go through search(). search() reorders the stored history for that
 * type with SearchHistoryManager, saves it, and opens the matching result activity with the key as
 * an extra. History is read under the type's string form, stripped of empty entries and shown in
 * ListAdapter. onResume reloads it, so the order saved by the last search appears on return.
 */
package com.teldedor.hxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.orderactivity.OrderSearchResultActivity;
import com.teldedor.hxapp.activity.price.PriceSelectMaterialActivity;
import com.teldedor.hxapp.adapter.BiddingInfoAdapter;
import com.teldedor.hxapp.adapter.CustomAdapter;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.DataUtils;
import com.teldedor.hxapp.utils.SearchHistoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private static final int MARGIN_TOP_BOTTOM = 20;
    private static final int MARGIN_LEFT_RIGHT = 15;
    private static final int PADING_TOP_BOTTOM = 15;
    private static final int PADING_LEFT_RIGHT = 20;

    private ListAdapter adapter;
    private TextView hot_search1, hot_search2, hot_search3;
    private TextView hotTitle;
    private EditText searchEdit;
    private ImageView searchBtn;
    private LinearLayout hotSearch;
    private TextView cancel;
    private ListView search_list;
    private ImageView title_back;
    /**
     * Backing list handed to the adapter; initHistoryData clears and refills it.
     */
    private List<String> historyList = new ArrayList<String>();
    private String searchItem = "";
    /**
     * Chooses both the history key (through String.valueOf) and the result activity. It is read
     * from the intent in initView and falls back to TYPE_SEARCH_DEFAULT.
     */
    private int searchType = ConstantUtils.TYPE_SEARCH_DEFAULT;

    /**
     * Removes one entry from the adapter's list and redraws. position must be in range or remove
     * throws. The stored history is not changed here.
     */
    private void delectHistoryWord(int position) {
        Log.i("adapter",adapter.getData().size()+"---"+position);
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * For example, stored ["steel", "", "pipe"] becomes the two rows steel and pipe, because empty
     * slots are skipped.
     */
    private void initHistoryData(int type) {
        String[] searchwords = SearchHistoryManager.getInstance(App.getInstance()).getHistory(String.valueOf(type));
        historyList.clear();
        for (int i = 0; i < searchwords.length; i++) {
            if (!TextUtils.isEmpty(searchwords[i])) {
                historyList.add(searchwords[i]);
            }
        }
        adapter.setData(historyList);
        adapter.notifyDataSetChanged();
    }

    private void initviews() {
        hotTitle = (TextView) findViewById(R.id.hot_title);
        hot_search1 = (TextView) findViewById(R.id.hot_search1);
        hot_search2 = (TextView) findViewById(R.id.hot_search2);
        hot_search3 = (TextView) findViewById(R.id.hot_search3);
        // Each hot-search label searches for whatever text it currently shows.
        hot_search1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView serch = (TextView) v;
                search(serch.getText().toString());
            }
        });
        hot_search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView serch = (TextView) v;
                search(serch.getText().toString());
            }
        });
        hot_search3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView serch = (TextView) v;
                search(serch.getText().toString());
            }
        });
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        hotSearch = (LinearLayout) findViewById(R.id.hot_search);
        search_list = (ListView) findViewById(R.id.search_list);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a history row stores its word through DataUtils before searching; the other
                // entry points call search directly.
                DataUtils.setSearch_text(SearchActivity.this, adapter.getData().get(position).toString());
                search(adapter.getData().get(position).toString());
            }
        });
        adapter = new ListAdapter();
        search_list.setAdapter(adapter);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchStr = searchEdit.getText().toString();
                if (TextUtils.isEmpty(searchStr)) {
                    showToast("请输入品种搜索");
                } else {
                    search(searchStr);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private String loadData(Context ctx, String key) {
        // Returns "" when the key is missing from the "config" preferences.
        return ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, "");
    }

    private void saveHistoryData(String key, String[] searchwords) {
        SearchHistoryManager.getInstance(App.getInstance()).setHistory(key, searchwords);
    }

    /**
     * When searchType matches no case, intent stays null: the history is still reordered and
     * saved, but no screen opens.
     */
    private void search(String key) {
        Intent intent = null;
        switch (searchType) {
            case ConstantUtils.TYPE_SEARCH_BIDDING:
                // 竞价
                intent = new Intent(SearchActivity.this, BiddingInfoActivity.class);
                break;

            case ConstantUtils.TYPE_SEARCH_SUPPLIER:
                intent = new Intent(SearchActivity.this, SupplierActivity.class);
                break;

            case ConstantUtils.TYPE_SEARCH_BID_PUBLIC:
                intent = new Intent(SearchActivity.this, BidPublicityActivity.class);
                break;
            case ConstantUtils.TYPE_SEARCH_PRICE_MATERIAL:
                intent = new Intent(SearchActivity.this, PriceSelectMaterialActivity.class);
                break;
            case ConstantUtils.TYPE_SEARCH_ORDER:
                intent = new Intent(SearchActivity.this, OrderSearchResultActivity.class);
                break;
        }
        // sortHistory gets the key and the rows the adapter currently holds. Its result is saved
        // under the same type key that initHistoryData reads back.
        String[] searchwords = SearchHistoryManager.getInstance(App.getInstance()).sortHistory(key,
                convertlist(adapter.getData()));
        saveHistoryData(String.valueOf(searchType), searchwords);
        if (intent != null) {
            intent.putExtra(ConstantUtils.SEARCH_KEY, key);
            startActivity(intent);
        }
    }

    /**
     * Copies the entries in list order; an empty list gives an empty array.
     */
    private String[] convertlist(List<String> data) {
        String[] words = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            words[i] = data.get(i);
        }
        return words;
    }

    @Override
    protected void initTitle(CustomTitleBar title) {
        // The bar is hidden; the layout's own title_back view acts as the back control instead.
        title.setVisibility(View.GONE);

    }

    @Override
    protected void initView(RelativeLayout rl) {
        setMyContentView(R.layout.activity_search);
        initviews();
        // searchType is read after initviews but before initHistoryData, so the first history load
        // uses the intent's type.
        searchType = getIntent().getIntExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_DEFAULT);
        initHistoryData(searchType);
    }

    @Override
    public void onClick(View v) {
        // Only the search button is routed here; hot-search labels, history rows and the back view
        // have their own listeners.
        switch (v.getId()) {
            case R.id.search_btn:
                String searchStr = searchEdit.getText().toString();
                if (TextUtils.isEmpty(searchStr)) {
                    showToast("请输入搜索关键词");
                } else {
                    search(searchStr);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history so a search made before leaving shows up in its new position on return.
        initHistoryData(searchType);
    }

    /**
     * Adapter for history words: each row inflates history_search_list_item and shows one word in
     * history_text.
     */
    class ListAdapter extends BiddingInfoAdapter<String> {

        @Override
        public CustomAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // The layout is inflated with a null parent, so layout params declared on the item's
            // root in XML are not applied.
            return new ViewHolder(LayoutInflater.from(SearchActivity.this).inflate(R.layout.history_search_list_item,
                    null, false));
        }

        @Override
        public void onBindViewHolder(CustomAdapter.CustomViewHolder _holder, int position) {
            ViewHolder holder = ((ViewHolder) _holder);

            String value = getItem(position);
            holder.historyText.setText(value);

        }

        /**
         * Keeps the row's TextView, so binding does not look it up again for each position.
         */
        class ViewHolder extends CustomAdapter.CustomViewHolder {

            private TextView historyText;

            public ViewHolder(View itemView) {
                super(itemView);
                historyText = (TextView) itemView.findViewById(R.id.history_text);
            }
        }
    }

}
