package com.teldedor.hxapp.version;

import android.content.DialogInterface;
import android.view.View;

import com.allenliu.versionchecklib.core.VersionDialogActivity;

/**
 * The update dialog of the version check. When isForceUpdate is set the update cannot be put
 * off: the dialog has no cancel button and cannot be backed out of.
 */
public class CustomVersionDialogActivity extends VersionDialogActivity {
    public static boolean isForceUpdate = false;

    @Override
    protected void showVersionDialog() {
        super.showVersionDialog();
        if (isForceUpdate) {
            versionDialog.setCancelable(false);
            versionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
    }
}
