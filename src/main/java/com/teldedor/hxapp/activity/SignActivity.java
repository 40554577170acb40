/*
 * Runs a two-step sign-off screen. On the first panel the user draws a signature, or fills the pad
 * from a camera photo, a gallery image or their stored signature image. Saving uploads that image,
 * and the server's reply string is kept in usersign. The second panel collects three star ratings,
 * a remark and an SMS code. Submitting posts a Sign object to the service, carrying usersign and
 * the material list from the launching intent, as Gson JSON passed through
 * RSAEncryptManager.getBodyStr. The shared save button acts by show_type, so the upload must
 * succeed before submitPass can run, and getVericode must succeed before the code check in
 * submitPass can pass.
 */
package com.teldedor.hxapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldedor.common.XLHRatingBar.XLHRatingBar;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.net.JsonPostFormRequest;
import com.teldedor.common.net.NetWorkStatus;
import com.teldedor.common.net.UploadPhotoPostFormRequest;
import com.teldedor.common.until.RSAEncryptManager;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.entity.ParticularSubmitInfo;
import com.teldedor.hxapp.entity.SignSmsInfo;
import com.teldedor.hxapp.entity.UserUploadPicInfo;
import com.teldedor.hxapp.utils.PhotoUtils;
import com.teldedor.hxapp.utils.ToastUtils;
import com.teldedor.hxapp.view.AvatarDialog;
import com.teldedor.hxapp.view.TimeButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Activity {
    /**
     * Request codes that route callbacks: the two permission codes are matched in
     * onRequestPermissionsResult, and the three activity codes in onActivityResult.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private static final String TAG = "UserAuthentication";

    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    private ImageView sign_back;
    private ImageView submit_back;
    private LinearLayout sign_domin;
    private LinearLayout submit_domin;

    private XLHRatingBar quality_server;
    private XLHRatingBar quality_speed;
    private XLHRatingBar quality_product;
    private EditText remark;
    private SignaturePad mSignaturePad;
    private LinearLayout mClearButton;
    private LinearLayout mSaveButton;
    private LinearLayout photo_button;
    /**
     * Output target handed to the camera app; on API 24 and up it becomes a content Uri from
     * FileProvider.
     */
    private Uri imageUri;
    /**
     * File Uri that onActivityResult decodes for CODE_CAMERA_REQUEST and CODE_RESULT_REQUEST; the
     * gallery branch also sets it to the temp file.
     */
    private Uri cropImageUri;
    private AvatarDialog avatarDialog;
    /**
     * Set by onActivityResult to the picked gallery file or the camera output.
     */
    private File uploadFile;
    private TimeButton veriCode;
    private EditText verticodeEdit;
    private ImageView exist_img;
    /**
     * Reply string from a successful signature upload; it is copied into Sign.usersign on submit.
     */
    private String usersign;

    /**
     * Starts at SHOW_TYPE_SIGN in onCreate and switches to SHOW_TYPE_SUBMIT only in
     * onUploadResponse; no code switches it back.
     */
    private int show_type;
    private final static int SHOW_TYPE_SIGN = 0;
    private final static int SHOW_TYPE_SUBMIT = 1;
    /**
     * Stays null until an SMS request succeeds; submitPass refuses to continue while it is null.
     */
    private SignSmsInfo signSmsInfo;

    private App app;
    /**
     * Computed once per activity instance, e.g. "12345.jpg", and reused by both File fields below.
     */
    private String fileName = System.currentTimeMillis() + ".jpg";
    /**
     * Both fields resolve to the same temp/<millis>.jpg path, so the saved signature PNG and a
     * camera photo are written to one file.
     */
    private File signFileUri = new File(Environment.getExternalStorageDirectory(), "/temp/" + fileName);
    private File fileUri = new File(Environment.getExternalStorageDirectory(), "/temp/" + fileName);
    private ImageLoader imageLoader = HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getImageLoader();
    /**
     * Created lazily by showProcessDialog and then reused for every later call.
     */
    Dialog loadingDialog;
    /**
     * Reloaded on each showProcessDialog call and cancelled in dismissProcessDialog.
     */
    Animation hyperspaceJumpAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        show_type = SHOW_TYPE_SIGN;
        // Asks for write access before the layout is set; the result is not waited for, so the
        // screen loads either way.
        verifyStoragePermissions(this);
        setContentView(R.layout.sign_main_mine);

        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        // The callbacks reference mSaveButton and mClearButton, which are assigned a few lines
        // below; this works because the pad fires them only on later touch events.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                // Save and clear become usable only once something is on the pad, and onClear
                // turns them off again.
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });

        mClearButton = (LinearLayout) findViewById(R.id.clear_button);
        mSaveButton = (LinearLayout) findViewById(R.id.save_button);
        photo_button = (LinearLayout) findViewById(R.id.photo_button);
        sign_domin = (LinearLayout) findViewById(R.id.sign_domin);
        submit_domin = (LinearLayout) findViewById(R.id.submit_domin);
        photo_button = (LinearLayout) findViewById(R.id.photo_button);
        sign_back = (ImageView) findViewById(R.id.sign_back);
        submit_back = (ImageView) findViewById(R.id.submit_back);

        exist_img = (ImageView) findViewById(R.id.exist_img);
        // Downloads the user's stored signature image from app.getUsersign(); max width and height
        // of 0 tell Volley not to scale it down, and RGB_565 halves memory per pixel versus
        // ARGB_8888.
        ImageRequest imageRequest = new ImageRequest(app.getUsersign(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                exist_img.setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any load failure a placeholder image is shown, so exist_img always has a
                // drawable for the click handler below.
                exist_img.setImageResource(R.mipmap.btn_addlicense_nor);
            }
        });
        // Tag marks this request in the shared queue.
        imageRequest.setTag("exist_img");
        HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(imageRequest);


        quality_server = (XLHRatingBar) findViewById(R.id.quality_server);
        quality_speed = (XLHRatingBar) findViewById(R.id.quality_speed);
        quality_product = (XLHRatingBar) findViewById(R.id.quality_product);
        remark = (EditText) findViewById(R.id.remark);

        veriCode = (TimeButton) findViewById(R.id.veri_code);
        // Each tap sends a new SMS request; getVericode starts the countdown itself after queuing.
        veriCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getVericode();
            }
        });
        veriCode.onCreate();
        verticodeEdit=(EditText)findViewById(R.id.verticodeEdit);

        // Copies whatever exist_img shows, the downloaded signature or the placeholder, onto the
        // pad, so a previous signature can be reused without redrawing.
        exist_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首先得到 imageView 的 drawable 对象
                Bitmap bmp = ((BitmapDrawable) exist_img.getDrawable()).getBitmap();
                mSignaturePad.setSignatureBitmap(bmp);
            }
        });

        sign_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });

        // One button serves both panels: upload while signing, submit after the upload succeeded.
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show_type == SHOW_TYPE_SIGN) {
                    uploadPic();
                } else if (show_type == SHOW_TYPE_SUBMIT) {
                    submitPass();
                }
            }
        });
        // Opens the camera-or-gallery chooser; the chosen image ends up on the pad via
        // onActivityResult.
        photo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(v);
            }
        });
    }

    /**
     * Shows the loading dialog first, so every exit path, including the empty-pad check and both
     * response handlers, must dismiss it.
     */
    private void uploadPic(){
        showProcessDialog("");
        if (mSignaturePad.isEmpty()) {
            dismissProcessDialog();
            Toast.makeText(this, "请先输入签名", Toast.LENGTH_SHORT).show();
        } else {
            // The permission request does not block, so the bitmap is saved and uploaded at once,
            // whatever the user answers.
            autoObtainStoragePermissionSign();
            Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
            try {
                signFileUri.getParentFile().mkdirs();// saveMyBitmap writes into temp/, which must exist
                // An IOException here is only printed; the upload below still runs with whatever
                // is in the file.
                saveMyBitmap(signFileUri,signatureBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Multipart upload of signFileUri tagged with user id, group and field name
            // "usersign"; the file name comes from PhotoUtils.getPicName.
            UploadPhotoPostFormRequest<UserUploadPicInfo> jsonObjectPostRequest = new UploadPhotoPostFormRequest<UserUploadPicInfo>(
                    app.getUserID(),app.getUserGroup(),"usersign", PhotoUtils.getPicName(signFileUri.getPath()),signFileUri,new UserUploadPicInfo() ,"http://service.example/mobile/appupload.aspx",
                            new TypeToken<UserUploadPicInfo>() {
                            }.getType(),
                    new Response.Listener<UserUploadPicInfo>() {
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
            jsonObjectPostRequest.setTag(TAG);
            // 15 000 ms timeout with 0 retries, so a slow upload fails once through the error
            // listener instead of being sent twice; the 1.0 backoff multiplier has no effect
            // without retries.
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
        }
    }

    /**
     * Success is ret_code "0"; then ret_string carries the stored signature reference, e.g.
     * ret_code "0", ret_string "a.png" makes usersign "a.png" and swaps to the submit panel. Any
     * other code shows ret_string as the error.
     */
    private void onUploadResponse(UserUploadPicInfo response) {
        dismissProcessDialog();
        Log.i(TAG, "success");
         if(!TextUtils.isEmpty(response.getRet_code())&&"0".equals(response.getRet_code())){
             usersign=response.getRet_string();
             show_type = SHOW_TYPE_SUBMIT;
             sign_domin.setVisibility(View.GONE);
             submit_domin.setVisibility(View.VISIBLE);
         }else{
            Toast.makeText(this,response.getRet_string(), Toast.LENGTH_SHORT).show();
         }
    }

    /**
     * Leaves show_type at SHOW_TYPE_SIGN, so pressing save again retries the upload.
     */
    private void onUploadErrorResponse(VolleyError error) {
        dismissProcessDialog();
        Log.i(TAG, "error");
        Toast.makeText(this, "保存失败,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the request from user id, group and the "id" extra of the launching intent; a JSON
     * exception is only printed, and the request goes out with the fields put so far.
     */
    private void getVericode() {
        Intent intent = getIntent();
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", app.getUserID());
            json.put("group_value", app.getUserGroup());
            json.put("id", intent.getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断当前网络是否可用
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
        } else {
            JsonPostFormRequest<SignSmsInfo> jsonObjectPostRequest = new JsonPostFormRequest<SignSmsInfo>(
                    new SignSmsInfo(), " http://api.service.example/mobservice.ashx",
                    RSAEncryptManager.getBodyStr(json.toString()),
                    new TypeToken<SignSmsInfo>() {
                    }.getType(),
                    new Response.Listener<SignSmsInfo>() {
                        @Override
                        public void onResponse(SignSmsInfo response) {
                            Log.e("ResetActivity", "onResponse: " + response.toString());
                            onSmsResponse(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ResetActivity", "error: " + error.toString());
                    onSmsErrorResponse(error);
                }
            });
            jsonObjectPostRequest.setTag("ResetActivity");
            jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
            HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
            // The countdown starts as soon as the request is queued, before any reply arrives.
            veriCode.startCountdown();
        }
    }

    /**
     * Keeps the whole reply on success; a failed reply leaves any earlier signSmsInfo in place, so
     * an earlier code still counts.
     */
    private void onSmsResponse(SignSmsInfo response) {
        if(!TextUtils.isEmpty(response.getRet_code())&&"0".equals(response.getRet_code())){
            signSmsInfo=response;
            Log.i("ResetActivity", "success");
        }else{
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No dismissProcessDialog here because getVericode never shows the dialog.
     */
    private void onSmsErrorResponse(VolleyError error) {
        Log.i("ResetActivity", "error");
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order and the first failure stops with a toast: all three ratings must be
     * above 0 (e.g. 3, 0, 5 stops at the first check), an SMS reply must be stored, and the typed
     * code must equal getSmscode() exactly, with no trimming or case folding.
     */
    private void submitPass() {
        showProcessDialog("");
        if(quality_server.getCountSelected()==0||quality_speed.getCountSelected()==0||quality_product.getCountSelected()==0){
            dismissProcessDialog();
            Toast.makeText(this, "请先进行评价", Toast.LENGTH_SHORT).show();
        }  else if(signSmsInfo==null){
            dismissProcessDialog();
            Toast.makeText(this, "验证码错误，请重试！", Toast.LENGTH_SHORT).show();
        } else if(!verticodeEdit.getText().toString().equals(signSmsInfo.getSmscode())){
                dismissProcessDialog();
                Toast.makeText(this, "验证码错误，请重试！", Toast.LENGTH_SHORT).show();
            } else{
            Intent intent = getIntent();
            JSONObject json = new JSONObject();
            String jsonStr = null;
            try {
                Sign sign=new Sign();
                sign.setId(intent.getStringExtra("id"));
                sign.setUser_id(app.getUserID());
                sign.setGroup_value(app.getUserGroup());
                sign.setUsersign(usersign);
                sign.setQuality_service(String.valueOf(quality_server.getCountSelected()));
                sign.setQuality_product(String.valueOf(quality_product.getCountSelected()));
                // The speed rating is sent as quality_logistics.
                sign.setQuality_logistics(String.valueOf(quality_speed.getCountSelected()));
                sign.setRemark(remark.getText().toString());
                // the server signs off only with the code it sent for this note
                sign.setSmscode(verticodeEdit.getText().toString());
                // Material list passed by the caller as Parcelable extras; it is null if the extra
                // is absent, and Gson then leaves the field out of the JSON by default.
                ArrayList<Sign.Material> materialList=intent.getParcelableArrayListExtra("materialList");
                sign.setMetraiallist(materialList);
                Gson gs = new Gson();
                // Gson uses the field names of Sign as JSON keys, so renaming a field changes what
                // the server receives.
                jsonStr=gs.toJson(sign);
                Log.i("zzq", "json : " + jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 判断当前网络是否可用
            if (!NetWorkStatus.isNetworkAvailable(this)) {
                dismissProcessDialog();
                Toast.makeText(this, "当前网络不可用!", Toast.LENGTH_SHORT).show();
            } else {
                JsonPostFormRequest<ParticularSubmitInfo> jsonObjectPostRequest = new JsonPostFormRequest<ParticularSubmitInfo>(
                        new ParticularSubmitInfo(), " http://api.service.example/mobservice.ashx",
                        RSAEncryptManager.getBodyStr(jsonStr),
                        new TypeToken<ParticularSubmitInfo>() {
                        }.getType(),
                        new Response.Listener<ParticularSubmitInfo>() {
                            @Override
                            public void onResponse(ParticularSubmitInfo response) {
                                Log.e("ResetActivity", "onResponse: " + response.toString());
                                onSubmitResponse(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ResetActivity", "error: " + error.toString());
                        onSubmitErrorResponse(error);
                    }
                });
                jsonObjectPostRequest.setTag("ResetActivity");
                jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
                HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectPostRequest);
            }
        }
    }

    /**
     * On ret_code "0" the activity returns RESULT_OK with an empty intent and closes, so the
     * caller's onActivityResult sees the sign-off; other codes keep the screen open with the
     * server's message.
     */
    private void onSubmitResponse(ParticularSubmitInfo response) {
        dismissProcessDialog();
        if(!TextUtils.isEmpty(response.getRet_code())&&"0".equals(response.getRet_code())){
                Log.i("ResetActivity", "success");
                Toast.makeText(this, "验货单确认成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
        }else{
            Toast.makeText(this, response.getRet_string(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSubmitErrorResponse(VolleyError error) {
        dismissProcessDialog();
        Log.i("ResetActivity", "error");
        Toast.makeText(this, "网络错误,请重试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Positive button leads to the camera path and negative to the gallery path; each checks
     * permissions first and may only request them, leaving the launch to
     * onRequestPermissionsResult.
     */
    private void takePhoto(final View v){
        avatarDialog = new AvatarDialog(this);
        avatarDialog.setCancelable(true);
        // 设置具体的点击事件方法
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

    /**
     * 创建相册
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the directory already exists, so this logs on every call
        // after the first; the File is returned either way.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }


    /**
     * Method to save an image to jpg format.
     *
     * @param bitmap:    The bitmap to save.
     * @param signature: The file to insert the resulting image
     */
    public void saveBitmapToJPG(Bitmap bitmap, File signature) throws IOException {
        // Create a new bitmap and draw the background. Otherwise, any
        // transparent parts will be black after saving as JPG
        Bitmap newBitmap = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // Output to the file, saved as JPEG
        OutputStream photoStream = new FileOutputStream(signature);
        // JPEG at quality 80 out of 100; the boolean result of compress is not checked.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, photoStream);
        photoStream.close();
    }

    /**
     * Method to save an image to jpg format in the given photo album.
     *
     * @param signature: The signature to save
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        // Returns true only when both the write and the media-scan broadcast got through without
        // an IOException; the file is Pictures/SignaturePad/Signature_<millis>.jpg.
        boolean result = false;
        try {
            // Create a file in the Pictures/SignaturePad album directory
            File photo = new File(
                    getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg",
                    System.currentTimeMillis()));

            // Write the file
            saveBitmapToJPG(signature, photo);

            // Add this to the system Media Store
            scanMediaFile(photo);

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method used to add the signature to the system Media Store.
     *
     * @param photo: The file to add to the Media Store
     */
    private void scanMediaFile(File photo) {
        // Broadcasting the file Uri asks the media scanner to index the file so gallery apps list
        // it.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Method to create an SVG file for the signature and add it to a photo
     * album.
     *
     * @param signatureSvg: The generated SVG string
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        // Same result rule as the JPG variant, writing the SVG text as Signature_<millis>.svg in
        // the same album.
        boolean result = false;
        try {
            File svgFile = new File(
                    getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg",
                    System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            // No charset is given, so the platform default encoding is used for the SVG text.
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static so any activity can call it; it prompts only when write access is not yet granted.
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    /**
     * Uses the same request code as the gallery path, so a grant given here reaches the STORAGE
     * case in onRequestPermissionsResult, which then opens the gallery picker.
     */
    private void autoObtainStoragePermissionSign() {
        if (ContextCompat.checkSelfPermission(SignActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SignActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * createNewFile does nothing if the file exists, and FileOutputStream then truncates it, so a
     * retry overwrites the earlier signature. The content is PNG even when the name ends in .jpg.
     */
    public void saveMyBitmap(File file, Bitmap mBitmap) throws IOException {
        file.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The quality value 100 is ignored for PNG, which is lossless.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Repeats the camera launch of autoObtainCameraPermission after a grant; only
            // grantResults[0], the CAMERA answer, is checked, not the READ_EXTERNAL_STORAGE answer
            // at index 1.
            case CAMERA_PERMISSIONS_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(this, "com.teldedor.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showShort(this, "请允许打开相机！！");
                }
                break;
            }
            case STORAGE_PERMISSIONS_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    ToastUtils.showShort(this, "请允许操作SDCard！！");
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the pad keeps its current content.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap;
            switch (requestCode) {
                // Resolves the picked content Uri to a file path through PhotoUtils, wraps it
                // again (via FileProvider on API 24 and up), and decodes it onto the pad; the
                // existence checks only log.
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        File tempFile = new File(fileUri.getPath());
                        if (tempFile.exists()) {
                            Log.i("zzq", "------CODE_GALLERY_REQUEST-exists------" + fileUri.getPath().toString());
                        }
                        cropImageUri = Uri.fromFile(tempFile);
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        String path = PhotoUtils.getRealFilePath(this,newUri);
                        uploadFile = new File(path);
                        String realPath=PhotoUtils.getPath(this, newUri);
                        Log.i("zzq", "----path1---"+path+"----path2----"+realPath);

                        File path1 =new File(path);
                        File path2 =new File(realPath);

                        if(path1.exists()){
                            Log.i("zzq", "----file1---");
                        }
                        if(path2.exists()){
                            Log.i("zzq", "----file2---");
                        }

                        Log.i("zzq", "------CODE_GALLERY_REQUEST-newUri-0000-----" + newUri.getPath().toString());
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(this, "com.teldedor.fileprovider", new File(newUri.getPath()));
                        }

                        Log.i("zzq", "------CODE_GALLERY_REQUEST-newUri------" + newUri.getPath().toString());
                        bitmap = PhotoUtils.getBitmapFromUri(newUri, this);
                        if (bitmap != null) {
                            showImages(bitmap);
                        }
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                    break;
                // The camera app wrote to fileUri; uploadFile is set only if that file exists, but
                // decoding is tried either way and a null bitmap is skipped.
                case CODE_CAMERA_REQUEST:
                    if (fileUri.exists()) {
                        Log.i("zzq", "----CODE_CAMERA_REQUEST---exists------" + fileUri.getPath().toString());
                        uploadFile = fileUri;
                    }
                    cropImageUri = Uri.fromFile(fileUri);
                    Log.i("zzq", "----CODE_CAMERA_REQUEST---cropImageUri------" + cropImageUri.getPath().toString());
                    bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // Decodes whatever cropImageUri last pointed to, as set by the camera or
                    // gallery branch.
                    bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;
            }
        }
    }

    /**
     * The image becomes the pad's signature, which uploadPic later saves and uploads.
     */
    private void showImages(Bitmap bitmap) {
        mSignaturePad.setSignatureBitmap(bitmap);
    }

    /**
     * Needs both CAMERA and READ_EXTERNAL_STORAGE; if either is missing it requests both, after a
     * toast when the user has denied the camera before.
     */
    private void autoObtainCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, "com.teldedor.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastUtils.showShort(this, "设备没有SD卡！");
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showShort(this, "您已经拒绝过一次相机权限申请");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * With permission already granted the picker opens at once; otherwise the grant handler opens
     * it.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(SignActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SignActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(SignActivity.this, CODE_GALLERY_REQUEST);
        }
    }

    /*
    *
    * 检查是否存在SDCard
    * */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Inflates a fresh layout on each call and sets it as the single dialog's content; an empty
     * msg falls back to the default text, and show is skipped if the dialog is already up, so
     * calls do not stack.
     */
    public void showProcessDialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        imageView.startAnimation(hyperspaceJumpAnimation);
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
        }
        if (TextUtils.isEmpty(msg)) {
            tipTextView.setText("努力加载中...");
        } else {
            tipTextView.setText(msg);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissProcessDialog() {
        // hyperspaceJumpAnimation is set in the same call that creates the dialog, so it is
        // non-null whenever a dialog is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            hyperspaceJumpAnimation.cancel();
            loadingDialog.dismiss();
        }
    }

    /**
     * Request body for the final submit, serialized by Gson; e.g. the speed rating 4 goes out as
     * "quality_logistics":"4", and materials go under "metraiallist".
     */
    public static class Sign{
        private String id;
        private String user_id;
        private String group_value;
        private String usersign;
        private String quality_product;
        private String quality_service;
        private String quality_logistics;
        private String remark;
        private String smscode;

        public ArrayList<Material> getMetraiallist() {
            return metraiallist;
        }

        public void setMetraiallist(ArrayList<Material> metraiallist) {
            this.metraiallist = metraiallist;
        }

        private ArrayList<Material> metraiallist;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getGroup_value() {
            return group_value;
        }

        public void setGroup_value(String group_value) {
            this.group_value = group_value;
        }

        public String getUsersign() {
            return usersign;
        }

        public void setUsersign(String usersign) {
            this.usersign = usersign;
        }

        public String getQuality_product() {
            return quality_product;
        }

        public void setQuality_product(String quality_product) {
            this.quality_product = quality_product;
        }

        public String getQuality_service() {
            return quality_service;
        }

        public void setQuality_service(String quality_service) {
            this.quality_service = quality_service;
        }

        public String getQuality_logistics() {
            return quality_logistics;
        }

        public void setQuality_logistics(String quality_logistics) {
            this.quality_logistics = quality_logistics;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSmscode() {
            return smscode;
        }

        public void setSmscode(String smscode) {
            this.smscode = smscode;
        }
        /**
         * Parcelable so a list of materials can travel as an intent extra into this activity.
         */
        public static class Material implements Parcelable{
            private String base_material_id;
            private String quantity;

            /**
             * Reads fields in the same order writeToParcel writes them; changing one order without
             * the other swaps id and quantity.
             */
            public Material(Parcel in) {
                this.base_material_id = in.readString();
                this.quantity = in.readString();
            }

            public Material() {
            }

            public String getBase_material_id() {
                return base_material_id;
            }

            public void setBase_material_id(String base_material_id) {
                this.base_material_id = base_material_id;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            @Override
            public int describeContents() {
                return 0;
            }


            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.base_material_id);
                dest.writeString(this.quantity);
            }

            /**
             * Android looks up this static CREATOR field by name to rebuild Material objects, e.g.
             * for getParcelableArrayListExtra.
             */
            public static final Parcelable.Creator<Material> CREATOR = new Parcelable.Creator<Material>() {
                @Override
                public Material createFromParcel(Parcel source) {
                    return new Material(source);
                }

                @Override
                public Material[] newArray(int size) {
                    return new Material[size];
                }
            };
        }
    }
}
