/*
 * Shows the materials the server returns for the contract id passed in the intent, each with a
 * checkbox and editable quantity and price fields, and broadcasts the checked rows when saved. The
 * request starts when the view is built; its response fills materialData, creates one "false" flag
 * per row in the static isSelected list and builds the adapter. Typed text lives in the adapter's
 * numEditTextList and priceEditTextList, indexed by row, because list views are recycled. Save
 * walks the flags and sends four parallel lists (materials, ids, quantities, prices) under action
 * "material" to this app's own package.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.MaterialInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择材料
 */

public class SelectMaterialActivity extends BaseActivity {
    private ListViewCannotScroll materialListView;
    private ArrayList<MaterialInfo.Material> materialData;
    private MyMaterialAdapter mMaterialAdapter;

    private int pageIndex;
    private static final int PAGESIZE = 50;

    /**
     * Each entry is "true" or "false", one per material row, at the same index as materialData,
     * numEditTextList and priceEditTextList. Being static, it is shared by every instance of this
     * activity, so initViews clears the flags of an earlier screen.
     */
    private static ArrayList<String> isSelected;


    /**
     * Builds the title bar with a back view on the left, the title in the centre and a save text
     * on the right, and wires both side clicks.
     */
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerView.setText("选择材料");

        TextView rightView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        rightView.setText("保存");
        rightView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setRightView(rightView);

        titleBar.setCenterView(centerView);

        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            // Walks the flags in row order and, for each "true" row, adds its material, id,
            // quantity text and price text at the same position in four lists, so receivers can
            // pair entries by index. Example: flags [false, true, true] give four lists of two
            // entries each, from rows 1 and 2. A row's quantity is whatever MyWatcher last stored
            // for it, null if nothing was typed.
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent();
                intent.setAction("material");
                intent.setPackage(getPackageName());
                ArrayList<MaterialInfo.Material> selectMaterialList = new ArrayList<>();
                ArrayList<String> mymaterialIdData = new ArrayList<>();
                ArrayList<String> myquantitiesData = new ArrayList<>();
                ArrayList<String> mypricesData = new ArrayList<>();
                // isSelected stays null until the material list has been loaded
                if (isSelected != null && isSelected.size() > 0) {
                    for (int i = 0; i < isSelected.size(); i++) {
                        if (isSelected.get(i).equals("true")) {
                            selectMaterialList.add(materialData.get(i));
                            mymaterialIdData.add(materialData.get(i).getId());
                            myquantitiesData.add(mMaterialAdapter.numEditTextList[i]);
                            mypricesData.add(mMaterialAdapter.priceEditTextList[i]);
                        }
                    }
                    // At least one checked row is required. With none checked a toast is shown and
                    // the screen stays open.
                    if (selectMaterialList.size() > 0) {
                        intent.putParcelableArrayListExtra("selectMaterialList", selectMaterialList);
                        intent.putStringArrayListExtra("materialIdData", mymaterialIdData);
                        intent.putStringArrayListExtra("quantitiesData", myquantitiesData);
                        intent.putStringArrayListExtra("pricesData", mypricesData);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        Toast.makeText(SelectMaterialActivity.this, "还未选择任何材料，请选择！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached when the list never loaded (flags null) or the response failed
                    // (flags empty), so the screen closes without a broadcast.
                    finish();
                }
            }
        });

        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout bodyLayout) {
        // The layout must be set before initViews looks up the list, and materialData must exist
        // before the request whose response appends to it.
        setMyContentView(R.layout.activity_select_material);
        initViews();
        initMaterialInfo();
    }

    private void initViews() {
        materialListView = findViewById(R.id.material_list);
        materialListView.setFocusable(false);
        materialData = new ArrayList<>();
        // Resetting the shared flags means a save pressed before this screen's list has loaded
        // closes without sending anything from an earlier screen.
        isSelected = null;
    }

    /**
     * Builds a JSON body with user_id, group_value and the intent's contractId sent as "id",
     * passes it through RSAEncryptManager.getBodyStr and posts it. A failing put is only printed
     * and the request still goes out.
     */
    private void initMaterialInfo() {
        Intent requestIntent = getIntent();

        JSONObject object = new JSONObject();
        try {
            object.put("user_id", app.getUserID());
            object.put("group_value", app.getUserGroup());
            object.put("id", requestIntent.getStringExtra("contractId"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no network a toast is shown and no request is queued, so the list and the flags
        // stay empty.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<MaterialInfo> greq = new JsonPostFormRequest<>(new MaterialInfo(), " http://api.procurement.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(object.toString()), new TypeToken<MaterialInfo>() {
            }.getType(), new Response.Listener<MaterialInfo>() {
                @Override
                public void onResponse(MaterialInfo response) {
                    Log.e("biding", "onResponse: " + response.toString());
                    onMaterialResponse(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("biding", "error: " + error.toString());
                    onMaterialError();
                }
            });
            greq.setTag("Bidding");
            // Fifteen-second timeout, zero retries and a backoff multiplier of 1, so a timeout
            // goes straight to onMaterialError.
            greq.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(greq);
        }
    }

    /**
     * Success means ret_code is exactly "0". The adapter is created only after materialData is
     * filled, because its constructor sizes the text arrays from data.size(). Example: three
     * materials give three "false" flags and quantity and price arrays of length 3.
     */
    private void onMaterialResponse(MaterialInfo response) {
        Log.i("biding", "success");
        dismissProcessDialog();
        response.setPagecount("1");
        // The flags are replaced even when the response fails, leaving an empty list, which makes
        // save close the screen.
        isSelected = new ArrayList<>();
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            materialData.addAll(response.getData());
            for (int i = 0; i < materialData.size(); i++) {
                isSelected.add("false");

            }
            mMaterialAdapter = new MyMaterialAdapter(materialData);
            materialListView.setAdapter(mMaterialAdapter);
            mMaterialAdapter.setData(materialData);
            // Seeds each row's price text with the material's order price, so the price fields
            // start from the server value while quantities start empty.
            String[] list = new String[materialData.size()];
            for (int i = 0; i < list.length; i++) {
                list[i] = materialData.get(i).getOrder_price();
            }
            // Replaces the array the constructor allocated. It has the same length because both
            // come from materialData.size().
            mMaterialAdapter.priceEditTextList = list;
            mMaterialAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Volley failures end here: the dialog is closed and nothing is loaded.
     */
    private void onMaterialError() {
        Log.i("biding", "error");
        dismissProcessDialog();
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * A BaseAdapter over the material list. Row views are recycled, so typed text is kept in
     * arrays indexed by position and written back into the views when they are bound.
     */
    private class MyMaterialAdapter extends BaseAdapter {
        private MyWatcher numWatcher;
        private MyWatcher priceWatcher;

        public List<MaterialInfo.Material> data = new ArrayList<>();
        private LayoutInflater inflater = null;


        public String[] numEditTextList;
        public String[] priceEditTextList;
        public String[] manufactorEditTextList;

        /**
         * index records the row last touched or focused, focusIndex the field last touched.
         * MyWatcher writes into row index, and getView gives focus back to that field after a
         * rebind. Both start at 0.
         */
        private int index;
        private int focusIndex;
        private static final int NUMFOCUSINDEX = 1;
        private static final int PRICEFOCUSINDEX = 2;
        private static final int MANUFACTORFOCUSINDEX = 3;

        /**
         * The arrays are sized once from the list given here and setData does not resize them, so
         * any list passed later must have the same number of rows.
         */
        public MyMaterialAdapter(List<MaterialInfo.Material> data) {
            inflater = LayoutInflater.from(SelectMaterialActivity.this);
            this.data = data;
            numEditTextList = new String[data.size()];
            priceEditTextList = new String[data.size()];
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since rows are only ever addressed by index.
            return position;
        }

        /**
         * Reuses the holder stored in the tag of a recycled view, then fills name, specification,
         * the price from priceEditTextList and the checkbox from the shared flags.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_material_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.material_name.setText(data.get(position).getName());
            viewHolder.material_type.setText(data.get(position).getSpecification());
            viewHolder.material_price.setText(priceEditTextList[position]);
            Log.i("zzqtest", "material_price.setText: " + priceEditTextList[position]);
            viewHolder.material_select.setChecked(Boolean.parseBoolean(isSelected.get(position)));

            // Focus is cleared while the previous binding's focus listeners are still installed,
            // so a recycled view drops its watcher before it is bound to a new position.
            viewHolder.material_num.setEnabled(true);
            viewHolder.material_price.setEnabled(true);
            viewHolder.material_num.clearFocus();
            viewHolder.material_price.clearFocus();
            // On ACTION_UP the row and field are recorded for the focus restore below. Returning
            // false lets the EditText still handle the touch and take focus.
            viewHolder.material_num.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                        focusIndex = NUMFOCUSINDEX;
                    }
                    return false;
                }
            });
            viewHolder.material_price.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                        focusIndex = PRICEFOCUSINDEX;
                    }

                    return false;
                }
            });

            // Text watchers are only attached while a field has focus, so recycled rows don't write into other rows
            viewHolder.material_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // One watcher per field type is created lazily and shared by all rows. It
                    // writes to row index, which the focus sets to the row this view shows.
                    EditText et = (EditText)v;
                    if (numWatcher == null) {
                        numWatcher = new MyWatcher("material_num");
                    }
                    if (hasFocus) {
                        // The focused row is the one edited, whether a touch or the keyboard's
                        // next action moved the focus here.
                        index = position;
                        et.addTextChangedListener(numWatcher);
                    } else {
                        et.removeTextChangedListener(numWatcher);
                    }
                }
            });
            viewHolder.material_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText et = (EditText)v;
                    if (priceWatcher == null) {
                        priceWatcher = new MyWatcher("material_price");
                    }
                    if (hasFocus) {
                        index = position;
                        et.addTextChangedListener(priceWatcher);
                    } else {
                        et.removeTextChangedListener(priceWatcher);
                    }
                }
            });

            // Gives focus back to the field last touched in the row being rebound. Example: after
            // touching the price of row 4, index is 4 and focusIndex 2, so rebinding row 4
            // requests focus on its price. Until the first touch focusIndex is 0 and no field is
            // focused.
            if (index != -1) {
                if (index == position) {
                    if (NUMFOCUSINDEX == focusIndex) {
                        viewHolder.material_num.requestFocus();
                    } else if (PRICEFOCUSINDEX == focusIndex) {
                        viewHolder.material_price.requestFocus();
                    }
                }
            }


            // Flips the row's string flag. No rebind is needed because the checkbox toggles its
            // own checked state when clicked.
            viewHolder.material_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Boolean.parseBoolean(isSelected.get(position))) {
                        isSelected.set(position, "false");
                    } else {
                        isSelected.set(position, "true");
                    }
                }
            });
            return convertView;
        }

        /**
         * One instance per field kind, shared by all rows. The type string picks the array, and
         * index picks the row.
         */
        class MyWatcher implements TextWatcher {
            private String type;

            public MyWatcher(String type) {
                this.type = type;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * Stores the whole text after every change. Example: typing "12" into row 3's quantity
             * stores "1" and then "12" at numEditTextList[3].
             */
            @Override
            public void afterTextChanged(Editable s) {

                if ("material_num".equals(type)) {
                    numEditTextList[index] = s.toString();
                } else if ("material_price".equals(type)) {
                    priceEditTextList[index] = s.toString();
                }
            }
        }


        /**
         * Returns the adapter's list object itself, the same one the activity holds as
         * materialData.
         */
        public List<MaterialInfo.Material> getData() {
            return this.data;
        }

        public void setData(List<MaterialInfo.Material> data) {
            this.data = data;
        }
    }

    /**
     * Looks up the row's checkbox, two labels and two input fields once per created view, and
     * throws if no view is given.
     */
    private class ViewHolder {
        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }

            material_select = itemView.findViewById(R.id.material_select);
            material_name = (TextView) itemView.findViewById(R.id.material_name);
            material_num = (EditText) itemView.findViewById(R.id.material_num);
            material_type = (TextView) itemView.findViewById(R.id.material_type);
            material_price = (EditText) itemView.findViewById(R.id.material_price);
        }
        private CheckBox material_select;
        private TextView material_name;
        private EditText material_num;
        private TextView material_type;
        private EditText material_price;
    }

}
