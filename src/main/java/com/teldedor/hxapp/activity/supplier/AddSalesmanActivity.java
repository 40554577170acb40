/*
 * Adds a salesman: the screen takes a name, phone number and email, validates them, and posts them
 * to the mobile service as a form request. The confirm button calls submit, which validates, opens
 * a progress dialog, builds the JSON parameters and queues a Volley request. The reply arrives at
 * onAddSalesmanInfoResponse, which returns RESULT_OK and the name only when ret_code is "0". A
 * transport failure goes to onAddSalesmanInfoErrorResponse. Both handlers dismiss the dialog that
 * submit opened.
 */
package com.teldedor.hxapp.activity.supplier;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.AddSalesmanInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSalesmanActivity extends BaseActivity {
	/**
	 * The fields are prefilled from the intent, read by submit for validation and the body, and
	 * the name is read again for the result.
	 */
	private EditText name, phone, mail;
	private Button confirm;
	/**
	 * These clickable rows clear their fields; mail_img clears the email.
	 */
	private LinearLayout name_del;
	private LinearLayout phone_del;
	private LinearLayout mail_img;

	@Override
	protected void initTitle(CustomTitleBar titleBar) {
		View leftView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.title_back, null);
		titleBar.setLeftView(leftView);
		TextView center = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
		center.setText("新增业务员");
		titleBar.setCenterView(center);
		// The left view acts as back navigation; the right side has no action.
		titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

			@Override
			public void onRightClick(View v) {

			}

			@Override
			public void onLeftClick(View v) {
				onBackPressed();

			}
		});
		titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
	}

	@Override
	protected void initView(RelativeLayout content) {
		// This is the same layout the dispatcher and driver screens use, so initViews relies on
		// the same view ids.
		setMyContentView(R.layout.activity_modify_dispatcher);
		initViews();
	}

	private void initViews() {
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		mail = (EditText) findViewById(R.id.mail);
		confirm = (Button) findViewById(R.id.confirm);
		name_del = (LinearLayout) findViewById(R.id.name_del);
		phone_del = (LinearLayout) findViewById(R.id.phone_del);
		mail_img = (LinearLayout) findViewById(R.id.mail_img);

		// Each extra fills its field, and an absent one leaves the field empty.
		Intent intent = getIntent();
		name.setText(intent.getStringExtra("contactperson"));
		phone.setText(intent.getStringExtra("mobile"));
		mail.setText(intent.getStringExtra("email"));

		name_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name.setText("");
			}
		});

		phone_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone.setText("");
			}
		});

		mail_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mail.setText("");
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submit();
			}
		});

	}

	private void submit() {
		getIntent().getStringExtra("id");
		// The checks are tried in order, and the first one that fails shows its toast and ends the
		// method without sending.
		if (TextUtils.isEmpty(name.getText().toString())) {
			Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(phone.getText().toString())) {
			Toast.makeText(getApplicationContext(), "手机号不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (phone.getText().toString().length() != 11
				|| phone.getText().toString().matches("^1\\d{10}$") == false) {
			// This toast appears when the text is not 11 characters long or not "1" plus ten
			// digits. For example, "138123456789" (12 characters) fails here.
			Toast.makeText(getApplicationContext(), "手机号码不正确，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mail.getText().toString())) {
			// Only emptiness is checked for the email.
			Toast.makeText(getApplicationContext(), "邮箱不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// The dialog must be dismissed on every later exit, including the offline return
			// below.
			showProcessDialog("");
			JSONObject params = new JSONObject();
			// A failed put is only printed, and the request continues with the keys already set.
			try {
				params.put("email", mail.getText().toString());
				params.put("phone", phone.getText().toString());
				params.put("realname", name.getText().toString());
				// user_id is taken from the app object provided by BaseActivity.
				params.put("user_id", app.getUserID());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Going offline here closes the dialog and returns, so no request is queued.
			if (NetWorkStatus.isNetworkAvailable(AddSalesmanActivity.this) == false) {
				dismissProcessDialog();
				Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
				return;
			}
			// getBodyStr's output for the JSON text becomes the body, and the TypeToken makes the
			// request parse the reply as an AddSalesmanInfo.
			JsonPostFormRequest<AddSalesmanInfo> jsonObjectPostRequest = new JsonPostFormRequest<AddSalesmanInfo>(
					new AddSalesmanInfo(), " http://api.vendor.example/mobservice.ashx", RSAEncryptManager.getBodyStr(params.toString()),
					new TypeToken<AddSalesmanInfo>() {
					}.getType(),
					new com.android.volley.Response.Listener<AddSalesmanInfo>() {
						@Override
						public void onResponse(AddSalesmanInfo response) {
							Log.e("biding",
									"onResponse: " + response.toString());
							onAddSalesmanInfoResponse(response);
						}
					},
					new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("biding", "error: " + error.toString());
							onAddSalesmanInfoErrorResponse();
						}
					});
			jsonObjectPostRequest.setTag("Bidding");
			// The timeout is 15000 ms with no retries, so the error listener fires once if the
			// server takes longer than that.
			jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
					0, 1f));
			// The request goes onto the RequestQueue that HttpClientManager returns for the
			// application context.
			HttpClientManager
					.getInstance(App.getInstance().getApplicationContext())
					.getRequestQueue().add(jsonObjectPostRequest);
		}

	}

	private void onAddSalesmanInfoResponse(AddSalesmanInfo response) {
		dismissProcessDialog();
		Log.i("biding", "success");
		// Success means a non-empty ret_code equal to "0"; anything else shows the server message.
		if (TextUtils.isEmpty(response.getRet_code()) == false && "0".equals(response.getRet_code())) {
			Intent i = new Intent();
			// The caller gets the entered name under "content" with RESULT_OK.
			i.putExtra("content", name.getText().toString());
			setResult(RESULT_OK, i);
			Toast.makeText(this, "新增业务员成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The form stays open so the user can correct the input and resubmit.
			Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
		}
	}

	private void onAddSalesmanInfoErrorResponse() {
		// After a network error the typed values remain, and confirm can be pressed again to
		// resend them.
		dismissProcessDialog();
		Log.i("biding", "error");
		Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
	}
}
