package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for CheckVersionLib's VersionDialogActivity: a see-through activity showing a dialog
 * with the update's title and message. "立即更新" hands the download URL to the system (which
 * fetches the package) and closes; "以后再说" or backing out just closes. It reads the values
 * AVersionService.showVersionDialog put in its intent; declare it (or the subclass used) with a
 * translucent theme.
 */
public class VersionDialogActivity extends Activity {
    public static final String EXTRA_DOWNLOAD_URL = "downloadUrl";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";

    protected String downloadUrl;
    protected AlertDialog versionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);
        showVersionDialog();
    }

    /**
     * Shows the dialog; subclasses may change it after calling this.
     */
    protected void showVersionDialog() {
        versionDialog = new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_TITLE))
                .setMessage(getIntent().getStringExtra(EXTRA_TEXT))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                        finish();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .create();
        versionDialog.show();
    }
}
