/*
 * Lets the user pick a new avatar from the camera or the gallery, previews it in upload_img, and
 * uploads it as a form POST when the title bar's right button is tapped. Tapping the image opens
 * AvatarDialog. Its positive button follows the camera permission path and its negative button the
 * storage path. Each path either launches the picker at once or requests permissions and resumes
 * in onRequestPermissionsResult. onActivityResult sets uploadFile from the returned image and
 * shows its bitmap, and submitting is refused while uploadFile is still null.
 */
package com.teldedor.hxapp.activity.mineactivity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.UploadPhotoPostFormRequest;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.UserUploadPicInfo;
import com.teldedor.hxapp.utils.PhotoUtils;
import com.teldedor.hxapp.utils.ToastUtils;
import com.teldedor.hxapp.view.AvatarDialog;

import java.io.File;

public class ModifyHeadImgActivity extends BaseActivity implements View.OnClickListener {

    private App app;
    private static final String TAG = "UserAuthentication";
    /**
     * File sent by uploadPic; stays null until a gallery pick or camera capture succeeds, and the
     * submit handler checks it for null before uploading.
     */
    private File uploadFile;
    private LinearLayout upload;
    /**
     * Permission request codes, told apart in onRequestPermissionsResult, so the two values must
     * differ.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    private Uri imageUri;
    /**
     * Points at fileUri once a picker branch has run; the camera and result branches of
     * onActivityResult decode the bitmap from it.
     */
    private Uri cropImageUri;
    private AvatarDialog avatarDialog;

    private ImageView upload_img;

    /**
     * Activity request codes passed to PhotoUtils and matched in onActivityResult; they must
     * differ from each other.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Built once per activity instance from the current time in milliseconds, so a time of 1234 ms
     * gives "1234.jpg".
     */
    private String fileName = System.currentTimeMillis() + ".jpg";
    /**
     * Capture file under the external storage root's temp folder; the gallery branch also points
     * cropImageUri at this same path.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory(), "/temp/" + fileName);


    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setLeftView(LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_back, null));
        TextView centerTextView = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_c_textview, null);
        centerTextView.setText("修改头像");
        titleBar.setCenterView(centerTextView);
        TextView rightTextView = (TextView) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        rightTextView.setText("提交");
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setRightView(rightTextView);
        // The right button only uploads once uploadFile exists; the left button behaves like the
        // back key.
        titleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {

            @Override
            public void onRightClick(View v) {
                if (uploadFile == null) {
                    Toast.makeText(ModifyHeadImgActivity.this, "请先选择头像", Toast.LENGTH_SHORT).show();
                } else {
                    uploadPic();
                }

            }

            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        titleBar.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout content) {
        // Cached so uploadPic can read the user id and user group.
        app = App.getInstance();
        this.setMyContentView(R.layout.activity_modify_head_img);
        initViews();
    }

    private void initViews() {
        upload_img = (ImageView) findViewById(R.id.upload_img);
        upload_img.setOnClickListener(this);
        upload = (LinearLayout) findViewById(R.id.upload);
    }


    /**
     * Sends user id, group, the field name "userimg", a file name that PhotoUtils.getPicName
     * derives from the path, and the file itself. Gson parses the reply into UserUploadPicInfo.
     * The progress dialog opened here is dismissed in both the success and the error handler.
     */
    private void uploadPic() {
        showProcessDialog("");
        UploadPhotoPostFormRequest<UserUploadPicInfo> jsonObjectPostRequest = new UploadPhotoPostFormRequest<UserUploadPicInfo>(app.getUserID(),app.getUserGroup(),"userimg",PhotoUtils.getPicName(uploadFile.getPath()), uploadFile, new UserUploadPicInfo(),
                "http://app.example/mobile/appupload.aspx", new TypeToken<UserUploadPicInfo>() {
        }.getType(), new Response.Listener<UserUploadPicInfo>() {
            @Override
            public void onResponse(UserUploadPicInfo response) {
                Log.e(TAG, "onResponse: " + response.toString());
                onUploadResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "error: " + error.toString());
                onUploadErrorResponse(error);
            }
        });
        // Tagging with TAG lets the shared request queue cancel these requests by tag.
        jsonObjectPostRequest.setTag(TAG);
        // 15-second timeout with zero retries, so a slow upload is never resent; the backoff
        // multiplier has no effect without retries.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }


    /**
     * Success requires ret_code to be exactly "0"; the isEmpty check also covers a null code. On
     * success it returns RESULT_OK with an empty intent and closes.
     */
    private void onUploadResponse(UserUploadPicInfo response) {
        dismissProcessDialog();
        Log.i(TAG, "success");
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())) {
            Toast.makeText(ModifyHeadImgActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();

        } else {
            // Any other code shows the server's ret_string as the message.
            Toast.makeText(ModifyHeadImgActivity.this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every Volley failure ends here, whether a timeout, no connection or an HTTP error, and each
     * one shows the same retry toast.
     */
    private void onUploadErrorResponse(VolleyError error) {
        dismissProcessDialog();
        Log.i(TAG, "error");
        Toast.makeText(ModifyHeadImgActivity.this, "提交失败,请重试!", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        // Only upload_img registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.upload_img:
                checkAndupload(v);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        fileUri.getParentFile().mkdirs();// the camera writes into temp/, which must exist
                        imageUri = Uri.fromFile(fileUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(ModifyHeadImgActivity.this, "com.teldedor.fileprovider", fileUri);
                        }
                        //拍照
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }

                } else {
                    //拒绝授权
                    ToastUtils.showShort(this, "请允许打开相机！！");
                }
                break;
            // A storage grant opens the gallery picker directly.
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(ModifyHeadImgActivity.this, CODE_GALLERY_REQUEST);
                } else {
                    //拒绝授权
                    ToastUtils.showShort(this, "请允许操作SDCard！！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored, so uploadFile and
        // the preview stay as they were.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap mBitmap;
            switch (requestCode) {
                // The picked item's URI is resolved to a path by PhotoUtils.getPath and again by
                // getRealFilePath, and that second path becomes uploadFile. This branch reads
                // data.getData(), so it needs a non-null result intent.
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        //设置裁剪之后的图片路径文件
                        if (fileUri.exists()) {
                            Log.i("zzq", "------CODE_GALLERY_REQUEST-exists------" + fileUri.getPath().toString());
                        }
                        // cropImageUri points at the capture file, which CODE_RESULT_REQUEST later
                        // decodes.
                        cropImageUri = Uri.fromFile(fileUri);

                        // Parsing a plain path gives a URI whose getPath() returns that path, and
                        // the code later builds a File from it.
                        Uri uri_temp = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        String path1 = PhotoUtils.getRealFilePath(this, uri_temp);
                        uploadFile = new File(path1);

                        // Resolves the path a second time and checks that both files exist, for
                        // logging only; the outcome doesn't change.
                        String path = PhotoUtils.getPath(this, uri_temp);
                        Log.i("zzq", "----path1---" + path1 + "----path2----" + path);
                        File file1 = new File(path1);
                        File file2 = new File(path);
                        if (file1.exists()) {
                            Log.i("zzq", "----file1---");
                        }
                        if (file2.exists()) {
                            Log.i("zzq", "----file2---");
                        }

                        Log.i("zzq", "------CODE_GALLERY_REQUEST-newUri-0000-----" + uri_temp.getPath().toString());
                        // The same API 24 FileProvider rule is applied to the chosen file before
                        // it is decoded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri_temp = FileProvider.getUriForFile(ModifyHeadImgActivity.this, "com.teldedor.fileprovider", new File(uri_temp.getPath()));
                        }

                        Log.i("zzq", "------CODE_GALLERY_REQUEST-newUri------" + uri_temp.getPath().toString());
                        //设置到ImageView上
                        mBitmap = PhotoUtils.getBitmapFromUri(uri_temp, ModifyHeadImgActivity.this);
                        // A null bitmap leaves the preview unchanged.
                        if (mBitmap != null) {
                            showImages(mBitmap);
                        }
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                    break;

                // The camera writes to fileUri. uploadFile is set only if that file exists, so a
                // capture that produced no file keeps the earlier selection.
                case CODE_CAMERA_REQUEST:
                    if (fileUri.exists()) {
                        Log.i("zzq", "----CODE_CAMERA_REQUEST---exists------" + fileUri.getPath().toString());
                        uploadFile = fileUri;
                    }
                    //设置裁剪之后的图片路径文件
                    cropImageUri = Uri.fromFile(fileUri);

                    Log.i("zzq", "----CODE_CAMERA_REQUEST---cropImageUri------" + cropImageUri.getPath().toString());
                    //设置到ImageView上
                    mBitmap = PhotoUtils.getBitmapFromUri(cropImageUri, ModifyHeadImgActivity.this);
                    if (mBitmap != null) {
                        showImages(mBitmap);
                    }
                    break;

                case CODE_RESULT_REQUEST:
                    // Decodes whatever cropImageUri currently points at, which a picker branch
                    // must have set earlier.
                    mBitmap = PhotoUtils.getBitmapFromUri(cropImageUri, ModifyHeadImgActivity.this);
                    if (mBitmap != null) {
                        //显示到ImageView上
                        showImages(mBitmap);
                    }
                    break;
            }
        }
    }

    /**
     * Builds and shows the chooser dialog. The positive button starts the camera path and the
     * negative button the gallery path, and each dismisses the dialog after starting its step.
     */
    private void checkAndupload(View v) {
        avatarDialog = new AvatarDialog(ModifyHeadImgActivity.this);
        avatarDialog.setCancelable(true);
        avatarDialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoObtainCameraPermission();
                avatarDialog.dismiss();
            }
        });
        avatarDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoObtainStoragePermission();
                avatarDialog.dismiss();
            }
        });
        avatarDialog.show();

    }

    private void showImages(Bitmap bitmap) {
        upload_img.setImageBitmap(bitmap);
    }


    /**
     * The camera path needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing, both are
     * requested under CAMERA_PERMISSIONS_REQUEST_CODE and the flow continues in
     * onRequestPermissionsResult.
     */
    private void autoObtainCameraPermission() {
        if (ContextCompat.checkSelfPermission(ModifyHeadImgActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ModifyHeadImgActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (hasSdcard()) {
                fileUri.getParentFile().mkdirs();// the camera writes into temp/, which must exist
                imageUri = Uri.fromFile(fileUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(ModifyHeadImgActivity.this, "com.teldedor.fileprovider", fileUri);
                }
                //拍照
                PhotoUtils.takePicture(ModifyHeadImgActivity.this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtils.showShort(ModifyHeadImgActivity.this, "设备没有SD卡！");
            }

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(ModifyHeadImgActivity.this, Manifest.permission.CAMERA)) {
            // The rationale check is true after an earlier camera refusal without "don't ask
            // again". A toast notes the refusal before requesting again.
            ToastUtils.showShort(ModifyHeadImgActivity.this, "您已经拒绝过一次相机权限申请");
            ActivityCompat.requestPermissions(ModifyHeadImgActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(ModifyHeadImgActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * The gallery needs only READ_EXTERNAL_STORAGE. If it is already granted the picker opens at
     * once; otherwise the request result reaches the STORAGE case.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(ModifyHeadImgActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ModifyHeadImgActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(ModifyHeadImgActivity.this, CODE_GALLERY_REQUEST);
        }
    }


    /**
     * True only when the state equals MEDIA_MOUNTED, so storage mounted read-only returns false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

}
