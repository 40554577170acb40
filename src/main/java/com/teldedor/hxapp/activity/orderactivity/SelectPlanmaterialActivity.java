/*
 * Lets the user pick materials from a purchase plan, then hands the picks back by broadcast.
 * initView sets the layout, resets the list state and posts one encrypted form request built from
 * the user and the intent's contractId. The response fills materialData and the static isSelected
 * flags, and builds the adapter. The adapter keeps its typed quantities and prices in arrays
 * indexed by row, so materialData, isSelected and those arrays must all stay the same length. Save
 * walks the flags and broadcasts the chosen rows with their ids, quantities and prices as parallel
 * lists.
 */
package com.teldedor.hxapp.activity.orderactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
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
import com.teldedor.common.ui.CustomTitleBar.TitleClickListener;
import com.teldedor.common.ui.cannotscroll.ListViewCannotScroll;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.MatetialPlanInfo;
import com.teldedor.hxapp.entity.MatetialPlanInfo.Material;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择采购计划中的材料
 * 
 */
public class SelectPlanmaterialActivity extends BaseActivity {

	/**
	 * Rows shown by the list. Positions here match isSelected and the adapter's arrays. initViews
	 * makes a new empty list, so it holds only the rows of the latest response.
	 */
	private ArrayList<MatetialPlanInfo.Material> materialData;
	private ListViewCannotScroll materialListView;
	private MyMaterialAdapter mMaterialAdapter;
	/**
	 * Static, so it outlives this instance; initViews clears the flags of an earlier screen. It
	 * holds "true" or "false" per row, matched by position to materialData, and is replaced on
	 * every response.
	 */
	private static ArrayList<String> isSelected;
	private int pageIndex;
	private static final int PAGESIZE = 50;

	/**
	 * Builds a title bar with a back view on the left, a title in the centre and a Save text on
	 * the right. The right click gathers the selection.
	 */
	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View leftView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.title_back, null);
		titleBar.setLeftView(leftView);
		TextView textTitle = (TextView) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.title_c_textview,
				null);

		textTitle.setText("选择材料");

		// 右侧保存按钮
		TextView rightTv = (TextView) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.title_rl_textview,
				null);
		rightTv.setText("保存");
		rightTv.setTextColor(ContextCompat.getColor(this, R.color.white));

		titleBar.setRightView(rightTv);
		titleBar.setCenterView(textTitle);
		titleBar.setOnTitleListener(new TitleClickListener() {
			@Override
			public void onLeftClick(View v) {
				onBackPressed();
			}

			@Override
			public void onRightClick(View v) {
				Intent intent = new Intent();
				intent.setAction("material");
				ArrayList<MatetialPlanInfo.Material> selectMaterialList = new ArrayList<MatetialPlanInfo.Material>();
				ArrayList<String> mymaterialIdData = new ArrayList<String>();
				ArrayList<String> myquantitiesData = new ArrayList<String>();
				ArrayList<String> mypricesData = new ArrayList<String>();

				// isSelected stays null when no request was sent or only an error came back. It is
				// empty when the response had no rows or a non-"0" code. In either case Save
				// closes the screen and broadcasts nothing.
				if (isSelected != null && isSelected.size() > 0) {
					for (int i = 0; i < isSelected.size(); i++) {
						// For example, flags ["false","true","true"] collect rows 1 and 2, so each
						// of the four lists gets two entries in the same order.
						if (isSelected.get(i).equals("true")) {
							selectMaterialList.add(materialData.get(i));
							mymaterialIdData.add(materialData.get(i).getId());
							// Quantities start as null and are filled only when that row's field
							// is edited; prices start as the row's order price.
							myquantitiesData
									.add(mMaterialAdapter.numEditTextList[i]);
							mypricesData
									.add(mMaterialAdapter.priceEditTextList[i]);
						}
					}

					if (selectMaterialList.size() > 0) {
						intent.putParcelableArrayListExtra("selectMaterialList",
								selectMaterialList);
						intent.putStringArrayListExtra("materialIdData",
								mymaterialIdData);
						intent.putStringArrayListExtra("quantitiesData",
								myquantitiesData);
						intent.putStringArrayListExtra("pricesData",
								mypricesData);
						// Broadcasts with action "material", so a receiver must read the four
						// extras as parallel lists. The screen closes only after the send.
						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(SelectPlanmaterialActivity.this,
								"还未选择任何材料，请选择！", Toast.LENGTH_LONG).show();
					}
				} else {
					finish();
				}
			}
		});
		titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
		titleBar.setLineGone();
	}

	/**
	 * The layout must be set before initViews looks up the list. The state must be reset before
	 * the request's callbacks use it.
	 */
	@Override
	protected void initView(RelativeLayout rl_container) {
		setMyContentView(R.layout.activity_select_material);
		initViews();
		initMaterialInfo();
	}

	private void initViews() {

		materialListView = (ListViewCannotScroll) this
				.findViewById(R.id.material_list);
		materialListView.setFocusable(false);
		materialData = new ArrayList<MatetialPlanInfo.Material>();
		isSelected = null;
	}

	/**
	 * 材料列表
	 * 
	 */
	private void initMaterialInfo() {
		Intent intent = getIntent();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", app.getUserID());
			jsonObject.put("group_value", app.getUserGroup());
			jsonObject.put("id", intent.getStringExtra("contractId"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The JSON is built before this check. Returning here leaves isSelected null and no
		// adapter set.
		if (!NetWorkStatus.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
			return;
		}

		// The JSON body is passed through RSAEncryptManager.getBodyStr. The reply is parsed into
		// MatetialPlanInfo by the TypeToken type, then routed to onMaterialResponse or
		// onMaterialError.
		JsonPostFormRequest<MatetialPlanInfo> jsonObjectPostRequest = new JsonPostFormRequest<MatetialPlanInfo>(
				new MatetialPlanInfo(), " http://api.service.example/mobservice.ashx",
				RSAEncryptManager.getBodyStr(jsonObject.toString()),

				new TypeToken<MatetialPlanInfo>() {
				}.getType(),

				new Response.Listener<MatetialPlanInfo>() {
					@Override
					public void onResponse(MatetialPlanInfo response) {
						Log.e("biding", "onResponse: " + response.toString());
						SelectPlanmaterialActivity.this
								.onMaterialResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("biding", "error: " + error.toString());
						SelectPlanmaterialActivity.this.onMaterialError();
					}
				});
		// Volley can cancel queued requests by this tag.
		jsonObjectPostRequest.setTag("Bidding");
		// Sets a 15000 ms timeout with 0 retries, so there is a single attempt and any failure
		// goes straight to onMaterialError.
		jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		HttpClientManager.getInstance(
				App.getInstance().getApplicationContext()).getRequestQueue()
				.add(jsonObjectPostRequest);
	}

	/**
	 * 材料详情成功
	 * 
	 * @param response
	 */
	private void onMaterialResponse(MatetialPlanInfo response) {
		Log.i("biding", "success");
		dismissProcessDialog();
		// Overwrites the page count with "1", whatever the server sent.
		response.setPagecount("1");
		// The flag list is replaced before the return code is checked. So after any response it is
		// non-null, and empty unless rows arrive.
		isSelected = new ArrayList<String>();

		if (!TextUtils.isEmpty(response.getRet_code())
				&& "0".equals(response.getRet_code())) {
			// With no rows, the adapter is built over the empty list, so its arrays have length 0
			// and nothing is shown.
			if (response.getData() == null || response.getData().size() == 0) {
				mMaterialAdapter = new MyMaterialAdapter(materialData);
				materialListView.setAdapter(mMaterialAdapter);
				mMaterialAdapter.setData(materialData);
				String[] priceList = new String[materialData.size()];
				for (int i = 0; i < priceList.length; i++) {
					priceList[i] = materialData.get(i).getOrder_price();
				}

				mMaterialAdapter.priceEditTextList = priceList;
				mMaterialAdapter.notifyDataSetChanged();
			} else {
				// Rows are appended, and a "false" flag is then added for every row in
				// materialData, so isSelected has exactly one entry per row.
				materialData.addAll(response.getData());
				for (int i = 0; i < materialData.size(); i++) {
					isSelected.add("false");
				}

				// The adapter must be created after the rows are added, because its constructor
				// sizes the quantity and price arrays from the list's length at that moment.
				mMaterialAdapter = new MyMaterialAdapter(materialData);
				materialListView.setAdapter(mMaterialAdapter);
				mMaterialAdapter.setData(materialData);
				// Each price field starts with the row's order price, as in the branch above.
				String[] priceList = new String[materialData.size()];
				for (int i = 0; i < priceList.length; i++) {
					priceList[i] = materialData.get(i).getOrder_price();
				}
				mMaterialAdapter.priceEditTextList = priceList;
				mMaterialAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(SelectPlanmaterialActivity.this, "网络错误,请重试!",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 材料详情失败
	 * 
	 */
	private void onMaterialError() {
		Log.i("biding", "error");
		dismissProcessDialog();
		Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("InflateParams")
	private class MyMaterialAdapter extends BaseAdapter {

		public List<Material> data = new ArrayList<Material>();
		private LayoutInflater inflater = null;
		public String[] numEditTextList;
		public String[] priceEditTextList;
		public String[] manufactorEditTextList;
		/**
		 * The row of the last touched or focused input field. The shared watchers write into the
		 * arrays at this position. It starts at 0.
		 */
		private int index;
		/**
		 * Which field of the row at index was last touched: 0 before any touch, 1 for quantity, 2
		 * for price.
		 */
		private int focusIndex;
		/**
		 * Created on first focus and shared by every row of their kind. Each is added when a field
		 * gains focus and removed when it loses it, so only the focused field feeds it.
		 */
		private MyWatcher priceWatcher;
		private MyWatcher numWatcher;
		private static final int PRICEFOCUSINDEX = 2;
		private static final int NUMFOCUSINDEX = 1;
		private static final int MANUFACTORFOCUSINDEX = 3;

		/**
		 * Both arrays get one slot per row and start as all nulls. The caller then replaces the
		 * price array with the order prices.
		 */
		public MyMaterialAdapter(List<MatetialPlanInfo.Material> data) {
			inflater = LayoutInflater.from(SelectPlanmaterialActivity.this);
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
			return position;
		}

		/**
		 * Reuses an inflated row when one is given. Every listener is set again on each bind, so
		 * the captured position always matches the current row.
		 */
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.select_material_list_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.material_name.setText(data.get(position).getName());
			viewHolder.material_type.setText(data.get(position)
					.getSpecification());
			// Price text comes from the array, so an edited price survives scrolling or rebinding.
			viewHolder.material_price.setText(priceEditTextList[position]);
			Log.i("zzqtest", "material_price.setText: "
					+ priceEditTextList[position]);
			// Reads the row's "true"/"false" flag. It needs a flag at every position, which the
			// response handler ensures.
			viewHolder.material_select.setChecked(Boolean
					.parseBoolean(isSelected.get(position)));
			viewHolder.material_num.setEnabled(true);
			viewHolder.material_price.setEnabled(true);
			// Focus is cleared here so that only the check below gives it back, to the one field
			// last used.
			viewHolder.material_num.clearFocus();
			viewHolder.material_price.clearFocus();

			viewHolder.material_num.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Records the row and field on finger-up. Returning false lets the EditText
					// still handle the touch and take focus.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
						focusIndex = NUMFOCUSINDEX;
					}
					return false;
				}
			});

			viewHolder.material_price.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
						focusIndex = PRICEFOCUSINDEX;
					}
					return false;
				}
			});
			viewHolder.material_num
					.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							EditText et = (EditText) v;
							if (numWatcher == null) {
								numWatcher = new MyWatcher("material_num");
							}
							if (hasFocus) {
								// The focused row is the one edited, whether a touch or the
								// keyboard's next action moved the focus here.
								index = position;
								et.addTextChangedListener(numWatcher);

							} else {
								et.removeTextChangedListener(numWatcher);
							}
						}
					});
			viewHolder.material_price
					.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							EditText et = (EditText) v;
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

			// Gives focus back when the list rebinds rows. For example, touching the price of row
			// 3 sets index 3 and focusIndex 2, so the next bind of row 3 refocuses its price.
			// Before any touch, focusIndex is 0 and nothing is refocused.
			if (index != -1 && index == position) {
				if (NUMFOCUSINDEX == focusIndex) {
					viewHolder.material_num.requestFocus();
				} else if (PRICEFOCUSINDEX == focusIndex) {
					viewHolder.material_price.requestFocus();
				}
			}

			// The CheckBox toggles its own checked look. This click flips the stored flag to
			// match, which getView and Save read.
			viewHolder.material_select.setOnClickListener(new OnClickListener() {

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

		public List<Material> getData() {
			return data;
		}

		/**
		 * Replaces only the list. The arrays keep the length they got in the constructor.
		 */
		public void setData(List<Material> data) {
			this.data = data;
		}

		/**
		 * One TextWatcher whose type string picks the array it writes to.
		 */
		class MyWatcher implements TextWatcher {
			private String type;

			public MyWatcher(String type) {
				this.type = type;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The type must equal "material_num" or "material_price", the strings passed where
				// the watchers are created; any other value writes nothing.
				if ("material_num".equals(type)) {
					// Writes at index, the row whose field has the focus.
					numEditTextList[index] = s.toString();
				} else if ("material_price".equals(type)) {
					// The whole current text replaces the row's price, so clearing the field
					// stores an empty string.
					priceEditTextList[index] = s.toString();
					Log.i("zzqtest",
							" --index-- : " + index
									+ "  ---priceEditTextList[index]-- :  "
									+ priceEditTextList[index] + " -- s -- : "
									+ s.toString());
				}
			}
		}
	}

	/**
	 * Holds the row's five views, so each inflated row looks them up by id only once.
	 */
	private class ViewHolder {
		private TextView material_name;
		private TextView material_type;
		private CheckBox material_select;
		private EditText material_num;
		private EditText material_price;

		public ViewHolder(View itemView) {
			// Fails at once on a null row rather than later on a missing view.
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}

			material_select = (CheckBox) itemView
					.findViewById(R.id.material_select);
			material_name = (TextView) itemView
					.findViewById(R.id.material_name);
			material_num = (EditText) itemView.findViewById(R.id.material_num);
			material_type = (TextView) itemView
					.findViewById(R.id.material_type);
			material_price = (EditText) itemView
					.findViewById(R.id.material_price);

		}
	}
}
