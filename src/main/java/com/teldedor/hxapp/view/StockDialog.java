/*
 * Shows a stock-entry dialog with a title, an image, an editable number and read-only
 * material-type and unit labels. The title, button names and image are stored by the constructors
 * and setters and only applied when onCreate inflates the layout. Button clicks report to
 * OnCloseListener whether the user confirmed, along with the typed number.
 */
package com.teldedor.hxapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldedor.hxapp.R;

public class StockDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Receives both button clicks; when null, clicks are ignored except that cancel still
     * dismisses.
     */
    private OnCloseListener listener;
    private String positiveName;
    private String negativeName;
    private String title;

    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView dialog_title;

    private EditText material_number;
    private TextView material_type;
    private TextView unit;
    private ImageView dialog_img;

    private String materialType;
    private String unitStr;

    /**
     * Only the four-argument constructor sets this; the other constructors leave it at 0.
     */
    private int    dialogImg;
    private String content;

    public StockDialog(Context context) {
        super(context);
        mContext = context;
    }

    public StockDialog(Context context, int themeResId,String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public StockDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
    }

    public StockDialog(Context context, int themeResId, OnCloseListener listener,int dialogImg) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
        this.dialogImg = dialogImg;
    }

    protected StockDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * The title and button names are read only in initView, so set them before the dialog is first
     * shown.
     */
    public StockDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public StockDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public StockDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stock);
        // A touch outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        dialog_title = (TextView) findViewById(R.id.dialog_title);

        submitTxt = (TextView)findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);

        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        material_number = (EditText) findViewById(R.id.material_number);
        material_type = (TextView) findViewById(R.id.material_type);
        unit = (TextView) findViewById(R.id.unit);

        dialog_img = (ImageView) findViewById(R.id.dialog_img);
        dialog_img.setImageResource(dialogImg);

        // A null or empty name keeps the text defined in the layout.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }

        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }

        if (!TextUtils.isEmpty(title)) {
            dialog_title.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit reports confirm as true but leaves the dialog open, so the listener has to
            // dismiss it.
            case R.id.submit:
                if (listener != null) {
                    // The number is the raw field text and may be empty or non-numeric.
                    listener.onClick(this, true, material_number.getText().toString());
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false, material_number.getText().toString());
                }
                // Cancel dismisses even when no listener is set.
                this.dismiss();
                break;
        }
    }

    public String getMaterialType() {
        return materialType;
    }

    /**
     * The label is updated only once initView has found it; before that, only the field is stored.
     */
    public void setMaterialType(String materialType) {
        this.materialType = materialType;
        if (material_type != null) {
            material_type.setText(materialType);
        }
    }

    public String getUnitStr() {
        return unitStr;
    }

    public void setUnitStr(String unitStr) {
        this.unitStr = unitStr;
        if (unit != null) {
            unit.setText(unitStr);
        }
    }

    /**
     * confirm is true for the submit button and false for cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm,String number);
    }
}
