/*
 * Runs a password-change screen in two modes chosen by the launching intent's "type" extra. In
 * "modify" mode the logged-in user's phone and group come from the App instance. In "forget" mode
 * the user types a phone number and picks one of two groups with the tabs. The code button posts
 * an SMS request and keeps the returned SmsInfo; the confirm button checks the typed code against
 * that stored reply and the two password fields, then posts the reset. Both requests go as
 * RSAEncryptManager bodies through the shared Volley queue, and a successful reset clears the
 * login flags and opens LoginActivity.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.android.volley.Response;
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
import com.teldedor.hxapp.entity.ModifyAccountInfo;
import com.teldedor.hxapp.entity.SmsInfo;
import com.teldedor.hxapp.view.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends BaseActivity implements View.OnClickListener {
	private App app;
	private TextView company_left, supplier_right;

	private TextView phone_hint;
	private TextView newpassword_hint;
	private TextView password_hint;
	private TextView code_hint;

	private EditText account;// 账号
	private LinearLayout account_domin;
	private EditText verticodeEdit;
	private EditText newpassword;
	private EditText password;
	private Button confirm;
	private LinearLayout tab_type;
	private TimeButton veriCode;
	/**
	 * Set only by initViews, to "modify" or "forget"; onClick and checkAndReset branch on it to
	 * decide where the phone number comes from.
	 */
	private String op_type;
	/**
	 * Last SMS reply whose ret_code was "0". While it is null, checkAndReset rejects every code;
	 * it also supplies user_id to resetPsw.
	 */
	private SmsInfo smsInfo;
	/**
	 * The two group values sent as group_value; setSelectType accepts only these.
	 */
	private static final String COMPANY = "0";
	private static final String SUPPLIER = "1";
	/**
	 * Group value sent to the server: COMPANY or SUPPLIER from the tabs in forget mode, the user's
	 * group (copied in initViews) in modify mode.
	 */
	private String type;

	/**
	 * Builds {Phone, group_value} and posts it to request an SMS code. The reply is handed to
	 * onSmsResponse, and a Volley failure to onSmsErrorResponse. When the network is unavailable,
	 * nothing is sent and the countdown is not started.
	 */
	private void getVericode(final String phone) {

		// This local shadows the field: it holds the intent extra that selects the mode, while
		// this.type holds the tab choice read in forget mode.
		String type = getIntent().getStringExtra("type");
		JSONObject args = new JSONObject();
		try {
			Log.i("ResetActivity", "type: " + this.type);
			args.put("Phone", phone);
			String group_value = "";
			// Modify mode reads the group from App again, and initViews copied that same value
			// into the field, so both sources agree. A mode other than these two sends an empty
			// group_value.
			if ("modify".equals(type)) {
				group_value = app.getUserGroup();
			} else if ("forget".equals(type)) {
				group_value = this.type;
			}
			args.put("group_value", group_value);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!NetWorkStatus.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
		} else {

			JsonPostFormRequest<SmsInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(new SmsInfo(),
					" http://api.example/mobservice.ashx", RSAEncryptManager.getBodyStr(args.toString()),
					new TypeToken<SmsInfo>() {
					}.getType(), new Response.Listener<SmsInfo>() {
						@Override
						public void onResponse(SmsInfo bean) {
							Log.e("ResetActivity", "onResponse: " + bean.toString());
							onSmsResponse(bean);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("ResetActivity", "error: " + error.toString());
							onSmsErrorResponse(error);
						}
					});
			// The tag groups this request with the reset request, so Volley can cancel both by one
			// tag.
			jsonObjectPostRequest.setTag("ResetActivity");
			// 15000 ms timeout, zero retries, backoff multiplier 1: a slow server produces one
			// error callback after 15 s rather than a second SMS request.
			jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
			HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue()
					.add(jsonObjectPostRequest);
			// The countdown starts as soon as the request is queued, whatever the server answers
			// later.
			veriCode.startCountdown();
		}

	}

	/**
	 * Only ret_code "0" counts as success. Any other code shows the server's ret_string and leaves
	 * an earlier smsInfo in place, so a code from an earlier successful request still passes
	 * checkAndReset.
	 */
	private void onSmsResponse(SmsInfo bean) {
		if (!TextUtils.isEmpty(bean.getRet_code()) && ("0".equals(bean.getRet_code()))) {
			this.smsInfo = bean;
			Log.i("ResetActivity", "success");
		} else {
			Toast.makeText(this, bean.getRet_string(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Transport failures such as a timeout get a generic toast; smsInfo is not touched.
	 */
	private void onSmsErrorResponse(VolleyError error) {
		Log.i("ResetActivity", "error");
		Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Binds the views and listeners, then configures the mode. All four hints start INVISIBLE and
	 * are shown by the text watchers once their fields have text. app must already be set, because
	 * modify mode reads the user group.
	 */
	private void initViews() {
		phone_hint = (TextView) findViewById(R.id.phone_hint);
		phone_hint.setVisibility(View.INVISIBLE);
		newpassword_hint = (TextView) findViewById(R.id.newpassword_hint);
		newpassword_hint.setVisibility(View.INVISIBLE);
		password_hint = (TextView) findViewById(R.id.password_hint);
		password_hint.setVisibility(View.INVISIBLE);
		code_hint = (TextView) findViewById(R.id.code_hint);
		code_hint.setVisibility(View.INVISIBLE);

		account = ((EditText) this.findViewById(R.id.account));
		account.addTextChangedListener(new AcountEditTextChangeListener());
		account_domin = (LinearLayout) findViewById(R.id.account_domin);
		veriCode = (TimeButton) findViewById(R.id.veri_code);
		veriCode.setOnClickListener(this);
		// Paired with veriCode.onDestroy() in onDestroy.
		veriCode.onCreate();
		verticodeEdit = ((EditText) this.findViewById(R.id.code));
		verticodeEdit.addTextChangedListener(new CodeTextChangeListener());
		newpassword = ((EditText) this.findViewById(R.id.newpassword));
		newpassword.addTextChangedListener(new NewPswEditTextChangeListener());
		password = ((EditText) this.findViewById(R.id.password));
		password.addTextChangedListener(new PSWEditTextChangeListener());
		confirm = ((Button) this.findViewById(R.id.confirm));
		confirm.setOnClickListener(this);
		company_left = (TextView) this.findViewById(R.id.company_left);
		company_left.setOnClickListener(this);
		supplier_right = (TextView) this.findViewById(R.id.supplier_right);
		supplier_right.setOnClickListener(this);
		tab_type = (LinearLayout) findViewById(R.id.tab_type);
		String type = getIntent().getStringExtra("type");
		// Modify mode hides the group tabs and the account entry, because phone and group come
		// from the logged-in user.
		if ("modify".equals(type)) {
			op_type = "modify";
			tab_type.setVisibility(View.GONE);
			this.type = app.getUserGroup();
			account_domin.setVisibility(View.GONE);
		} else if ("forget".equals(type)) {
			op_type = "forget";
			setSelectType(COMPANY);
		}
	}

	/**
	 * Sets type and both tab views together, so the highlighted tab always matches the group that
	 * is sent.
	 */
	private void setSelectType(String type) {
		if (COMPANY.equals(type)) {
			this.type = COMPANY;
			company_left.setSelected(true);
			company_left.setTextColor(Color.WHITE);
			supplier_right.setSelected(false);
			supplier_right.setTextColor(ContextCompat.getColor(this, R.color.bg_kselectoe));
		} else if (SUPPLIER.equals(type)) {
			this.type = SUPPLIER;
			company_left.setTextColor(ContextCompat.getColor(this, R.color.bg_kselectoe));
			company_left.setSelected(false);
			supplier_right.setSelected(true);
			supplier_right.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Checks, in this order, the phone (forget mode only), the code, the new password and the
	 * confirmation, stopping at the first failure with a toast. The typed code must equal
	 * smsInfo.getSmscode(): if the last reply carried 1234 and the user types 1243, no reset is
	 * sent.
	 */
	private void checkAndReset() {
		String phone = null;
		if (op_type.equals("forget")) {
			phone = account.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (op_type.equals("modify")) {
			// In modify mode the stored phone is used without an emptiness check.
			phone = app.getUserPhone();
		}
		String vertiCode = verticodeEdit.getText().toString();
		if (TextUtils.isEmpty(vertiCode)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (smsInfo == null || !vertiCode.equals(smsInfo.getSmscode())) {
			Toast.makeText(getApplicationContext(), "验证码错误,注册失败.", Toast.LENGTH_SHORT).show();
			return;
		}

		String newpwd = newpassword.getText().toString();
		String confirmpwd = password.getText().toString();

		if (TextUtils.isEmpty(newpwd)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The comparison is exact, including case and spaces; an empty confirmation fails here
		// because newpwd is already known to be non-empty.
		if (!newpwd.equals(confirmpwd)) {
			Toast.makeText(getApplicationContext(), "两次密码不一样", Toast.LENGTH_SHORT).show();
			return;
		}

		resetPsw(phone, vertiCode, newpwd);
	}

	/**
	 * Each of the four watchers toggles one hint: INVISIBLE when its field is empty, VISIBLE
	 * otherwise. Only afterTextChanged does any work.
	 */
	public class AcountEditTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String edit = s.toString();
			if (TextUtils.isEmpty(edit)) {
				phone_hint.setVisibility(View.INVISIBLE);
			} else {
				phone_hint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same rule, applied to the verification code hint.
	 */
	public class CodeTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String edit = s.toString();
			if (TextUtils.isEmpty(edit)) {
				code_hint.setVisibility(View.INVISIBLE);
			} else {
				code_hint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same rule, applied to the new-password hint.
	 */
	public class NewPswEditTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String edit = s.toString();
			if (TextUtils.isEmpty(edit)) {
				newpassword_hint.setVisibility(View.INVISIBLE);
			} else {
				newpassword_hint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same rule, applied to the confirmation hint.
	 */
	public class PSWEditTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String edit = s.toString();
			if (TextUtils.isEmpty(edit)) {
				password_hint.setVisibility(View.INVISIBLE);
			} else {
				password_hint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Posts user_id from the stored SMS reply (empty if there is none), the group in type, the new
	 * password, the phone and the code. When offline it only shows a toast.
	 */
	private void resetPsw(String phone, String vertiCode, String newpwd) {
		JSONObject args = new JSONObject();

		try {
			String user_id = "";
			if (smsInfo != null) {
				user_id = smsInfo.getUser_id();
			}
			Log.i("ResetActivity", "type: " + this.type);
			args.put("user_id", user_id);
			args.put("group_value", this.type);
			// The logged JSON holds only user_id and group_value, because newpwd, Phone and
			// smscode are added after this line.
			Log.i("ResetActivity", " --------- : " + args.toString());
			args.put("newpwd", newpwd);
			// the server resets only with the code it sent to this phone
			args.put("Phone", phone);
			args.put("smscode", vertiCode);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!NetWorkStatus.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
		} else {
			JsonPostFormRequest<ModifyAccountInfo> jsonObjectPostRequest = new JsonPostFormRequest<>(
					new ModifyAccountInfo(), " http://api.example/mobservice.ashx",
					RSAEncryptManager.getBodyStr(args.toString()),
					new TypeToken<ModifyAccountInfo>() {
					}.getType(), new Response.Listener<ModifyAccountInfo>() {
						@Override
						public void onResponse(ModifyAccountInfo bean) {
							Log.e("ResetActivity", "onResponse: " + bean.toString());
							onResetResponse(bean);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("ResetActivity", "error: " + error.toString());
							onResetErrorResponse(error);
						}
					});
			jsonObjectPostRequest.setTag("ResetActivity");
			// Same single-attempt policy as the SMS request, so a timed-out reset is not sent
			// twice.
			jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
			HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue()
					.add(jsonObjectPostRequest);
		}
	}

	/**
	 * On ret_code "0" the activity finishes, App's login and remember-password flags are cleared,
	 * and LoginActivity is opened. finish() only schedules the close, so the lines after it still
	 * run. Any other code shows ret_string and leaves the form filled in.
	 */
	private void onResetResponse(ModifyAccountInfo bean) {
		if (!TextUtils.isEmpty(bean.getRet_code()) && ("0".equals(bean.getRet_code()))) {

			Log.i("ResetActivity", "success");
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			finish();
			app.setIsLogin(false);
			app.setRememberPsw(false);
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
		} else {
			Toast.makeText(this, bean.getRet_string(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The form keeps its input, so confirm can be pressed again.
	 */
	private void onResetErrorResponse(VolleyError error) {

		Log.i("ResetActivity", "error");
		Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initTitle(CustomTitleBar title) {
		String type = getIntent().getStringExtra("type");
		Log.i("ResetActivity", "code : " + type);
		View backView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.title_back, null);
		title.setLeftView(backView);
		TextView titleView = (TextView) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.title_c_textview, null);
		if ("modify".equals(type)) {
			titleView.setText("修改密码");
		} else if ("forget".equals(type)) {
			titleView.setText("忘记密码");
		}
		title.setCenterView(titleView);
		title.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

			@Override
			public void onRightClick(View view) {

			}

			@Override
			public void onLeftClick(View view) {
				onBackPressed();

			}
		});
		title.setBackgroundResource(R.drawable.hx_nav_bg);
	}

	@Override
	protected void initView(RelativeLayout rl) {
		// app must be assigned before initViews, whose modify branch calls app.getUserGroup().
		app = App.getInstance();
		setMyContentView(R.layout.activity_reset);
		initViews();
	}

	@Override
	public void onClick(View view) {
		// The code button finds the phone the same way checkAndReset does, so the SMS request and
		// the reset use the same number unless the account field is edited in between.
		switch (view.getId()) {
		case R.id.confirm:
			checkAndReset();
			break;
		case R.id.veri_code:
			String phone = null;
			if (op_type.equals("forget")) {
				phone = account.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (op_type.equals("modify")) {
				phone = app.getUserPhone();
			}
			getVericode(phone);
			break;
		case R.id.company_left:
			setSelectType(COMPANY);
			break;
		case R.id.supplier_right:
			setSelectType(SUPPLIER);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with veriCode.onCreate() in initViews.
		veriCode.onDestroy();
	}
}
