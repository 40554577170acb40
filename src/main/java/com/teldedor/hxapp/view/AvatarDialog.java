package com.teldedor.hxapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.teldedor.hxapp.R;

/**
 * Dialog offering 拍照 (positive listener) or 相册 (negative listener), plus 取消. The listeners
 * are called with this dialog and do not dismiss it; 取消 dismisses it.
 */
public class AvatarDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public AvatarDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Called when 拍照 is tapped.
     */
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * Called when 相册 is tapped.
     */
    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_avatar);
        findViewById(R.id.avatar_camera).setOnClickListener(this);
        findViewById(R.id.avatar_gallery).setOnClickListener(this);
        findViewById(R.id.avatar_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_camera:
                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.avatar_gallery:
                if (negativeListener != null) {
                    negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case R.id.avatar_cancel:
                this.dismiss();
                break;
        }
    }
}
