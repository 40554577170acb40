/*
 * Lets a supplier user submit company certification: a company name, a registration number and one
 * picture. Tapping the image first checks both text fields, then an AvatarDialog offers camera or
 * gallery. Each path checks or requests runtime permissions, and the picture that comes back in
 * onActivityResult becomes uploadFile and the preview. The save view in the title bar runs a
 * two-step chain: uploadPic posts the file, and only a ret_code "0" reply leads to sendUserInfo.
 * sendUserInfo posts the text fields, the returned ret_string as the attachment and the Intent's
 * id; a successful reply opens LoginActivity and finishes this screen.
 */
package com.teldedor.hxapp.activity;

import android.Manifest;
import android.app.Activity;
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
import android.widget.EditText;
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
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.net.UploadPhotoPostFormRequest;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.entity.UserAuthentication;
import com.teldedor.hxapp.entity.UserUploadPicInfo;
import com.teldedor.hxapp.utils.ConstantUtils;
import com.teldedor.hxapp.utils.PhotoUtils;
import com.teldedor.hxapp.utils.ToastUtils;
import com.teldedor.hxapp.view.AvatarDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthenticationActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "UserAuthentication";

    private App app;
    private EditText company_name;
    private EditText company_code;
    private ImageView upload_img;
    private LinearLayout upload;
    private AvatarDialog avatarDialog;
    /**
     * Read from the launching Intent's "id" extra. It is passed as the first argument of the
     * upload request and sent again as user_id in sendUserInfo.
     */
    private String id;
    /**
     * These codes only need to be distinct, so that onActivityResult can tell gallery, camera and
     * crop results apart. The two permission codes are matched in a separate switch in
     * onRequestPermissionsResult.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;// 相机权限
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;// 存储权限

    /**
     * Computed once when the activity object is built. Every camera shot on this instance
     * therefore targets the same temp/<millis>.jpg under external storage and overwrites the
     * previous shot.
     */
    private String fileName = System.currentTimeMillis() + ".jpg";
    /**
     * imageUri is where the camera app is told to write. cropImageUri is the file URI read back
     * for previews.
     */
    private Uri imageUri;
    private File fileUri = new File(android.os.Environment.getExternalStorageDirectory(),
            "/temp/"+fileName);
    private Uri cropImageUri;
    /**
     * Stays null until a camera shot or gallery pick sets it; uploadPic refuses to send while it
     * is null.
     */
    private File uploadFile;

    @Override
    protected void initTitle(CustomTitleBar customTitleBar) {
        View mLeft = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_back, null);
        customTitleBar.setLeftView(mLeft);
        TextView mCenter = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_c_textview, null);
        mCenter.setText("用户认证");
        TextView tv_public_title_save = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_rl_textview, null);
        tv_public_title_save.setText("保存");
        tv_public_title_save.setTextColor(ContextCompat.getColor(this, R.color.white));
        // The right-hand text view acts as the save button: its click reaches onRightClick, which
        // starts uploadPic.
        customTitleBar.setRightView(tv_public_title_save);
        customTitleBar.setCenterView(mCenter);
        customTitleBar.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                uploadPic();
            }
        });
        customTitleBar.setBackgroundResource(R.drawable.hx_nav_bg);
        customTitleBar.setLineGone();
    }
    private void uploadPic() {
        // A picture is required before anything is sent. The text fields are not checked again
        // here; they were only checked when picture picking started.
        if (uploadFile == null) {
            Toast.makeText(this, "请先选择认证图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike sendUserInfo, this method does no network check first, so an offline device shows
        // up through the error listener. The picture name is taken from uploadFile's path by
        // PhotoUtils.getPicName and is sent with "cert" and ConstantUtils.USER_GROUP_SUPPLIER.
        UploadPhotoPostFormRequest<UserUploadPicInfo> jsonObjectPostRequest = new UploadPhotoPostFormRequest<>(id,ConstantUtils.USER_GROUP_SUPPLIER,
                "cert", PhotoUtils.getPicName(uploadFile.getPath()) , uploadFile, new UserUploadPicInfo(),
                "http://www.supplier-service.example/mobile/appupload.aspx",
                new TypeToken<UserUploadPicInfo>() {
                }.getType(),
                new Response.Listener<UserUploadPicInfo>() {
                    @Override
                    public void onResponse(final UserUploadPicInfo response) {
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
        jsonObjectPostRequest.setTag("UserAuthentication");
        // A 15 s timeout with no retry, so a failed upload is reported once and not posted again.
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
    }

    private void onUploadResponse(UserUploadPicInfo response) {
        Log.i(TAG,"success");
        // On success, ret_string is forwarded to sendUserInfo as the attachment value. On failure
        // the same field is shown to the user as the error text.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())){
            sendUserInfo(response.getRet_string());
        }
        else{
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }
    private void onUploadErrorResponse(VolleyError error) {
        Log.i(TAG,"error");
        Toast.makeText(this, "保存失败,请重试!", Toast.LENGTH_SHORT).show();
    }

    private void sendUserInfo(String attachement) {
        // The text fields are read now, after the upload has returned, so any edits made while it
        // was in flight are what gets sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyname",company_name.getText());
            jsonObject.put("regnumber",company_code.getText());
            Log.i(TAG,"attachement: " + attachement);
            jsonObject.put("attachement",attachement);// 附件
            jsonObject.put("user_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        // If the network is gone at this point, the picture is already uploaded but the form is
        // not sent. Saving again repeats the upload before the form is posted.
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<UserAuthentication> jsonObjectPostRequest = new JsonPostFormRequest<>(new UserAuthentication(),
                    " http://api.supplier-service.example/mobservice.ashx", RSAEncryptManager.getBodyStr(jsonObject.toString()),
                    new TypeToken<UserAuthentication>() {
                    }.getType(),
                    new Response.Listener<UserAuthentication>() {
                        @Override
                        public void onResponse(UserAuthentication response) {
                            Log.e("BiddingInfoDetail", "onResponse: " + response.toString());
                            onAuthResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onAuthErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("BiddingInfoDetailActivity");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }
    private void onAuthResponse(UserAuthentication response) {
        // Success opens LoginActivity and finishes this activity, so Back does not return to the
        // form. Any other ret_code keeps the form open and shows the server's ret_string.
        if (!TextUtils.isEmpty(response.getRet_code()) && "0".equals(response.getRet_code())){
            Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        else{
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_LONG).show();
        }
    }

    private void onAuthErrorResponse(VolleyError error) {
        Log.i("error",error.toString());
        Toast.makeText(this, "保存失败,请重试!", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void initView(RelativeLayout content_root_layout) {
        setMyContentView(R.layout.activity_user_auth);
        app = App.getInstance();
        id = getIntent().getStringExtra("id");
        initViews();
    }

    private void initViews() {
        company_name = findViewById(R.id.company_name);
        company_code = findViewById(R.id.company_code);
        upload_img = findViewById(R.id.upload_img);
        // upload_img is the only view wired to onClick, which starts the picture flow.
        upload_img.setOnClickListener(this);
        upload = findViewById(R.id.upload);


    }
    /**
     * Resumes the flows that had to ask for permission first. Only grantResults[0] is checked: for
     * the camera request that is CAMERA, because READ_EXTERNAL_STORAGE was requested second.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once access is granted, these are the same launch steps as in
                    // autoObtainCameraPermission.
                    if (hasSdcard()) {
                        fileUri.getParentFile().mkdirs();// the camera writes into temp/, which must exist
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(UserAuthenticationActivity.this, "com.teldedor.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(UserAuthenticationActivity.this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(UserAuthenticationActivity.this,"设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showShort(UserAuthenticationActivity.this,"请允许打开相机！！");
                }
                break;

            case STORAGE_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Gallery access is granted, so the picker opens directly; its result arrives
                    // under CODE_GALLERY_REQUEST.
                    PhotoUtils.openPic(UserAuthenticationActivity.this, CODE_GALLERY_REQUEST);
                } else {
                    ToastUtils.showShort(UserAuthenticationActivity.this,"请允许操作SDCard！！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so uploadFile and the preview keep whatever an
        // earlier pick set.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {

                        // This temp-file check only writes a log line.
                        if (fileUri.exists()){
                            Log.i("zzq","------CODE_GALLERY_REQUEST-exists------"+fileUri.getPath().toString());
                        }
                        cropImageUri = Uri.fromFile(fileUri);
                        // The picked URI is turned into a path by PhotoUtils.getPath and parsed
                        // back into a Uri. uploadFile is then set from getRealFilePath on that Uri
                        // before any preview is tried, so it is replaced even if the bitmap later
                        // fails to decode.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(UserAuthenticationActivity.this, data.getData()));
                        String realPath = PhotoUtils.getRealFilePath(UserAuthenticationActivity.this, newUri);
                        uploadFile = new File(realPath);
                        String path = PhotoUtils.getPath(UserAuthenticationActivity.this, newUri);
                        Log.i("zzq","----path1---"+realPath+"----path2----"+path);
                        File f = new File(realPath);
                        File f1 = new File(path);
                        if (f.exists()) Log.i("zzq","----file1---");
                        if (f1.exists()) Log.i("zzq","----file2---");
                        Log.i("zzq","------CODE_GALLERY_REQUEST-newUri-0000-----"+newUri.getPath().toString());
                        // On API 24 and above, the path is wrapped in a FileProvider content URI
                        // before PhotoUtils decodes it for the preview.
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(UserAuthenticationActivity.this, "com.teldedor.fileprovider", new File(newUri.getPath()));
                        }
                        Log.i("zzq","------CODE_GALLERY_REQUEST-newUri------"+newUri.getPath().toString());
                        Bitmap bitmap = PhotoUtils.getBitmapFromUri(newUri, this);
                        if (bitmap != null) {
                            showImages(bitmap);
                        }
                    } else {
                        ToastUtils.showShort(UserAuthenticationActivity.this,"设备没有SD卡！");
                    }
                    break;
                // 如果是调用相机拍照时
                case CODE_CAMERA_REQUEST:
                    // uploadFile is replaced only if the camera actually wrote the temp file.
                    // Otherwise it keeps its earlier value, which may still be null.
                    if (fileUri.exists()){
                        Log.i("zzq","----CODE_CAMERA_REQUEST---exists------"+fileUri.getPath().toString());
                        uploadFile = fileUri;
                    }
                    // The preview is read back from the same fixed temp file that the camera was
                    // told to write.
                    cropImageUri = Uri.fromFile(fileUri);
                    Log.i("zzq","----CODE_CAMERA_REQUEST---cropImageUri------"+cropImageUri.getPath().toString());
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);

                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;
                // 取得裁剪后的图片
                case CODE_RESULT_REQUEST:
                    bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    private void checkAndupload(View v) {
        // Both text fields must be non-empty before the picture dialog appears. The name is
        // checked first, so an empty name is reported and the code is not checked.
        String name = company_name.getText().toString();
        if (TextUtils.isEmpty(name)){
            Toast.makeText(getApplicationContext(), "请输入公司名称", Toast.LENGTH_SHORT).show();
        }
        else {
            String code = company_code.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getApplicationContext(), "请输入工商注册号", Toast.LENGTH_SHORT).show();
            }
            else {
                // A new dialog is built on each tap. The positive button leads to the camera and
                // the negative one to the gallery, and each dismisses the dialog after starting
                // its flow.
                avatarDialog = new AvatarDialog(UserAuthenticationActivity.this);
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
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload_img:
                checkAndupload(v);
                break;

        }
    }

    private void showImages(Bitmap bitmap) {
        upload_img.setImageBitmap(bitmap);
    }
    /**
     * 自动获取相机权限
     */
    private void autoObtainCameraPermission() {
        // The camera path needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing, both
        // are requested together under CAMERA_PERMISSIONS_REQUEST_CODE, and the launch resumes in
        // onRequestPermissionsResult.
        int check = ContextCompat.checkSelfPermission(UserAuthenticationActivity.this, Manifest.permission.CAMERA);
        int check1 = ContextCompat.checkSelfPermission(UserAuthenticationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (check == PackageManager.PERMISSION_GRANTED && check1 == PackageManager.PERMISSION_GRANTED) {
            if (hasSdcard()) {
                fileUri.getParentFile().mkdirs();// the camera writes into temp/, which must exist
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(UserAuthenticationActivity.this, "com.teldedor.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(UserAuthenticationActivity.this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtils.showShort(UserAuthenticationActivity.this,"设备没有SD卡！");
            }
        } else {
            // shouldShowRequestPermissionRationale returns true after an earlier denial that was
            // not marked "don't ask again". The toast only adds a hint; the request below still
            // runs.
            if (ActivityCompat.shouldShowRequestPermissionRationale(UserAuthenticationActivity.this, Manifest.permission.CAMERA)) {
                ToastUtils.showShort(UserAuthenticationActivity.this,"您已经拒绝过一次相机权限申请");
            }
            ActivityCompat.requestPermissions(UserAuthenticationActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }
    /**
     * 自动获取存储权限
     */
    private void autoObtainStoragePermission() {
        // Browsing the gallery needs only READ_EXTERNAL_STORAGE. When it is already held, the
        // picker opens at once.
        if (ContextCompat.checkSelfPermission(UserAuthenticationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(UserAuthenticationActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(UserAuthenticationActivity.this, CODE_GALLERY_REQUEST);
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED, meaning read-write storage, counts. Read-only or removed storage
        // returns false, which stops both camera launch and gallery handling.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
