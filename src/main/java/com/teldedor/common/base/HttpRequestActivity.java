/*
 * Base activity that registers itself with the activity manager and hears a fixed set of
 * package-scoped broadcasts. It also offers a tip dialog, a loading dialog and toasts. In onCreate
 * it pushes itself onto the manager's stack and registers its receiver. onDestroy reverses those
 * steps, closes the loading dialog and cancels unfinished tasks. Subclasses put their AsyncTasks
 * in TaskList so that they are cancelled when the activity is destroyed.
 */
package com.teldedor.common.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldedor.common.constant.BaseAction;
import com.teldedor.hxapp.R;

import java.util.ArrayList;

public abstract class HttpRequestActivity extends AppCompatActivity {
	/**
	 * Tasks added here are cancelled in onDestroy if they have not finished; null entries are
	 * skipped.
	 */
	protected ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>> TaskList = new ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>>();
	Dialog loadingDialog;
	Animation hyperspaceJumpAnimation;
	public AlertDialog tipDialog;
	protected IntentFilter intentFilter;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}

	};

	/**
	 * 注册广播
	 */
	protected void addAction(IntentFilter intentFilter) {
		// Each action is prefixed with the package name by BaseAction.getAction; subclasses may
		// override this to add more actions before the filter is registered.
		intentFilter.addAction(BaseAction.getAction(this,
				BaseAction.ACTION_SHOW_PROGRESS_DIALOG));
		intentFilter.addAction(BaseAction.getAction(this,
				BaseAction.ACTION_DISMISS_PROGRESS_DIALOG));
		intentFilter.addAction(BaseAction.getAction(this,
				BaseAction.ACTION_SHOW_TIP_DIALOG));
		intentFilter.addAction(BaseAction.getAction(this,
				BaseAction.ACTION_DISMISS_TIP_DIALOG));
		intentFilter.addAction(BaseAction.getAction(this,
				BaseAction.ACTION_SHOW_NETWORK_TIMEOUT));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivityManager.getInstance().pushActivity(this);
		intentFilter = new IntentFilter();
		addAction(intentFilter);
		// The filter must be filled before registration, because actions added later are not
		// heard.
		registerNotExported(this, receiver, intentFilter);
	};

	/**
	 * Registers a receiver of the app's own broadcasts. From Android 13 it is registered as not
	 * exported, so other apps cannot send to it.
	 */
	public static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		BaseActivityManager.getInstance().popActivity(this);
		// Unregistering matches the registration in onCreate.
		unregisterReceiver(receiver);
		dismissProcessDialog();
		for (int i = 0; i < TaskList.size(); i++) {
			AsyncTask task = TaskList.get(i);
			if (task == null)
				continue;
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
	};

	/**
	 * 显示提示框
	 */
	public void showTipDialog(final String message, final int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this exact message opens a login activity, named by a string, before the
				// dialog closes.
				if(message.equals("登录过期")){
					Intent intent = new Intent();
					intent.setClassName(HttpRequestActivity.this, "com.kapp.dadijianzhu.activity.LoginActivity");
					startActivity(intent);
				}
				tipDialog.dismiss();
				// Runs after the dismiss, with the requestCode given when the dialog was shown, so
				// subclasses can react to each dialog separately.
				doAfterDialogDismiss(requestCode);
			}

		});
		tipDialog = builder.create();
		
		tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.show();

	}

	/**
	 * 关闭提示框
	 */
	public void closeTipDialog() {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
	}

	/**
	 * 显示加载框
	 */
	public void showProcessDialog(String tip) {
		// A new view and animation are made on each call, but the Dialog object is kept and
		// reused, so a second call swaps the content of the open dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog,
				null);
		// main布局
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.dialog_view);
		// 旋转图片
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// 进度提示
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		// 加载动画
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		img.startAnimation(hyperspaceJumpAnimation);
		// 创建自定义样式dialog
		if (loadingDialog == null)
			// 定义布局的样式，和弹出框自身的属性
			loadingDialog = new Dialog(this, R.style.loading_dialog);
		// A null or empty tip falls back to the default loading text.
		if (TextUtils.isEmpty(tip))
			tipTextView.setText("努力加载中...");
		else
			tipTextView.setText(tip);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Guards against calling show() twice while the dialog is already showing.
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	public void dismissProcessDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// The animation is set whenever the dialog is shown, so it is not null here.
			hyperspaceJumpAnimation.cancel();
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param message
	 */
	public void showToast(String message) {
		Toast.makeText(HttpRequestActivity.this, message, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 对话框消失后需要做的事情（一般需要在子类重写）
	 */
	protected void doAfterDialogDismiss(int requestCode) {

	}
}
