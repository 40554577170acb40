package com.teldedor.hxapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldedor.hxapp.R;

/**
 * Dialog with a title, a text input and two buttons. It reports the entered text through
 * OnCloseListener; the listener dismisses it.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private OnCloseListener listener;
    private String title;

    private TextView dialog_title;
    private EditText content;

    public CommomDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    /**
     * Read in initView, which runs when the dialog is first shown, so set it before showing.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        content = (EditText) findViewById(R.id.dialog_content);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            dialog_title.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.submit:
                listener.onClick(this, true, content.getText().toString());
                break;
            case R.id.cancel:
                listener.onClick(this, false, content.getText().toString());
                break;
        }
    }

    /**
     * confirm is true for submit and false for cancel; content is the text entered.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String content);
    }
}
