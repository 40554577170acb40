package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for CheckVersionLib's AVersionService: on start it requests the params' request URL
 * (GET, on a worker thread) and hands the answer's body, or null when the request fails, to
 * {@link #onResponses} on the main thread. The subclass decides from it and calls
 * {@link #showVersionDialog} to offer the update.
 */
public abstract class AVersionService extends Service {
    static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";
    private static final String TAG = "AVersionService";

    protected VersionParams versionParams;

    /**
     * Receives the answer to the request URL.
     *
     * @param service  this service, for calling showVersionDialog
     * @param response the answer's body, or null when the request failed
     */
    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        versionParams = (VersionParams) intent.getSerializableExtra(VERSION_PARAMS_KEY);
        final String url = versionParams.getRequestUrl();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = request(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponses(AVersionService.this, response);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static String request(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            if (AllenChecker.isDebug()) {
                Log.e(TAG, "version request failed", e);
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The params the check was started with.
     */
    public VersionParams getVersionParams() {
        return versionParams;
    }

    /**
     * Opens the params' dialog activity, which offers the update, and stops this service.
     *
     * @param downloadUrl where the new package is fetched from
     * @param title       the dialog's title
     * @param updateMsg   the dialog's message
     */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        Intent intent = new Intent(this, versionParams.getCustomDownloadActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(VersionDialogActivity.EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(VersionDialogActivity.EXTRA_TITLE, title);
        intent.putExtra(VersionDialogActivity.EXTRA_TEXT, updateMsg);
        intent.putExtra(VERSION_PARAMS_KEY, versionParams);
        startActivity(intent);
        stopSelf();
    }
}
