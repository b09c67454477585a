/*
 * Shows the signed-in user's cached profile and lets them change the avatar, name, company name or
 * password, or log out. Profile text comes from the JSON cached under USER_INFO. A new avatar goes
 * from the gallery or camera, through a square crop, to a JPEG on external storage, and is then
 * uploaded. A successful upload rewrites the cached JSON and refreshes the icon. Name, company and
 * password edits are handed to ChangeNameActivity, and the name and company results come back
 * through onActivityResult using request codes 10 and 11.
 */
package com.brireto.lvye.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.lvye.R;
import com.brireto.lvye.activity.BaseActivity;
import com.brireto.lvye.bean.UserInfoBean;
import com.brireto.lvye.bean.UserUploadBean;
import com.brireto.lvye.tools.CommentTools;
import com.brireto.lvye.utils.SpTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AccountSettingActivity extends BaseActivity {

    /**
     * Request code for the crop screen; 0 and 1 are taken by the gallery and camera codes, so
     * every image step gets a distinct code in onActivityResult.
     */
    private static final int CROP_SMALL_PICTURE = 2;
    private RelativeLayout header_rl;
    private ImageView icon;
    private Gson gson;
    private RelativeLayout companyName_rl;
    private TextView  companyName;
    private RelativeLayout username_rl;
    private TextView username;
    private TextView phone;
    private RelativeLayout pwd_rl;
    private Button exit_btn;
    /**
     * Also equals the index of the camera entry in the avatar dialog, so the dialog's `which`
     * value is matched directly against it.
     */
    protected static final int TAKE_PICTURE = 1;
    /**
     * Read once in onCreate and later sent as the accesstoken parameter of the upload request; it
     * is empty when no token is stored.
     */
    private String token;
    /**
     * Also equals the index of the gallery entry in the avatar dialog, so it doubles as a menu
     * index and a request code.
     */
    protected static final int CHOOSE_PICTURE = 0;

    private BitmapUtils bitmapUtils;
    /**
     * Holds the camera output file until the camera returns, then is overwritten with whatever URI
     * is being cropped; being static, it is shared by every instance of this activity.
     */
    protected static Uri tempUri = null;

    /**
     * Cached profile parsed in initData; the upload callback mutates it and writes it back to
     * preferences, so it stays null when no profile is cached.
     */
    private UserInfoBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        token = SpTools.getString("TOKEN", "", this);

        gson = new Gson();

        // Views must be bound before initData, because initData writes the cached profile into
        // them.
        initView();

        initData();

        initEvent();

    }

    private void initView() {

        setContentView(R.layout.acitivity_accountsetting);

        TextView title = (TextView) findViewById(R.id.nav_title);
        title.setText("帐号设置");

        header_rl = (RelativeLayout) findViewById(R.id.rl_as_head);
        icon = (ImageView) findViewById(R.id.iv_as_image);

        companyName_rl = (RelativeLayout) findViewById(R.id.rl_as_com);
        companyName = (TextView) findViewById(R.id.tv_as_text_com);

        username_rl = (RelativeLayout) findViewById(R.id.rl_as_name);
        username = (TextView) findViewById(R.id.tv_as_text_name);

        phone = (TextView) findViewById(R.id.tv_as_text_phone);

        pwd_rl = (RelativeLayout) findViewById(R.id.rl_as_pw);

        exit_btn = (Button) findViewById(R.id.b_as_exit);

    }

    private void initData() {


        bitmapUtils = CommentTools.configImageBitmapUtils(this, R.drawable.profile_login);

        // A null default means a missing cache skips the whole block and leaves the layout's
        // default texts and image.
        String json = SpTools.getString("USER_INFO", null, this);

        if (json != null) {

            // Only the first element of the info array is ever read or written on this screen.
            bean = gson.fromJson(json, UserInfoBean.class);

            username.setText(bean.data.info[0].user_name);
            phone.setText(bean.data.info[0].user_phone);
            companyName.setText(bean.data.info[0].company_name);
            // The image is loaded from the cached URL by the BitmapUtils built above with the
            // profile_login drawable.
            bitmapUtils.display(icon, bean.data.info[0].user_image);
        }

    }

    private void initEvent() {



        /**
         * 修改头像
         */
        header_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showChoosePicDialog();

            }
        });

        /**
         * 修改姓名
         */
        username_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountSettingActivity.this,
                        ChangeNameActivity.class);
                intent.putExtra("title", "修改姓名");
                // Request code 10 marks a name edit; onActivityResult copies the returned
                // change_name text into the name view.
                startActivityForResult(intent, 10);

            }
        });

        /**
         * 修改单位名称
         */
        companyName_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountSettingActivity.this,
                        ChangeNameActivity.class);
                intent.putExtra("title", "修改企业名称");
                // Request code 11 marks a company edit; its result updates the company view in the
                // same way.
                startActivityForResult(intent, 11);

            }
        });

        /**
         * 修改密码
         */
        pwd_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountSettingActivity.this,
                        ChangeNameActivity.class);
                intent.putExtra("title", "修改密码");
                // Request code 12 has no case in onActivityResult, so returning from a password
                // change leaves this screen as it is.
                startActivityForResult(intent, 12);
            }
        });

        /**
         * 退出登陆
         */
        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logging out clears the stored token and the listed preference keys before
                // returning to the caller.
                SpTools.putString("TOKEN", null, AccountSettingActivity.this);
                SpTools.putString("TITLEBAR_TITLE", null, AccountSettingActivity.this);
                SpTools.putString("RECOMMEND_CHANLE\t", null, AccountSettingActivity.this);
                SpTools.putString("USER_KEYWORD_SELECT", null, AccountSettingActivity.this);

                Intent intent = new Intent();
                // Tells the calling activity, through the result intent, that this screen ended by
                // logging out.
                intent.putExtra("login", "3");
                setResult(RESULT_OK, intent);
                finish();


            }
        });

    }

    /**
     * 弹出选择头像的dialog
     */
    protected void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        // The item order must match CHOOSE_PICTURE (0) and TAKE_PICTURE (1), because the click
        // handler switches on the item index.
        String[] items = { "选择本地照片", "拍照" };
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CHOOSE_PICTURE: // 选择本地照片
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                    case TAKE_PICTURE: // 拍照
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera always writes to the same image.jpg in external storage, so
                        // each new photo replaces the previous one.
                        tempUri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "image.jpg"));
                        // 指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片都会被替换
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.d(getClass().getName(), "requestCode=" + requestCode);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) { // 如果返回码是可以用的
            switch (requestCode) {
                case TAKE_PICTURE:
                    // The camera was told to write to tempUri through EXTRA_OUTPUT, so the photo
                    // is read from that URI rather than from the result intent.
                    startPhotoZoom(tempUri); // 开始对图片进行裁剪处理
                    break;
                case CHOOSE_PICTURE:
                    // The gallery picker returns the chosen image's content URI as the intent
                    // data.
                    Uri uri = data.getData();

                    startPhotoZoom(uri);
                    break;
                case CROP_SMALL_PICTURE:
                    if (data != null) {
                        // On success, the crop result intent carries the 150x150 bitmap, which
                        // goes to setImageToView and from there to the upload.
                        setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上
                    }
                    break;

                case 10://   // 修改姓名成功后返回的
                    // ChangeNameActivity returns the edited text under change_name; a null value
                    // leaves the current name shown.
                    String result = data.getStringExtra("change_name");
                    if (result != null) {
                        username.setText(result);
                    }
                    break;

                case 11:// 修改单位名称成功后返回的
                    String comStr = data.getStringExtra("change_name");
                    if (comStr != null){
                        companyName.setText(comStr);
                    }
                    break;


            }

        }

    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    protected void startPhotoZoom(Uri uri) {

        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }

        // Records the image being cropped, so tempUri now refers to the gallery image as well as
        // to camera shots.
        tempUri = uri;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // An aspect ratio of 1:1 forces a square crop.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Asks the cropper to return the bitmap inline under the "data" extra, which
        // setImageToView reads, instead of writing it to a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);

    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    protected void setImageToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // Reads the inline bitmap that the crop request asked for with return-data.
            Bitmap photo = extras.getParcelable("data");
            uploadPic(photo);
        }

    }

    /**
     * 上传头像
     */
    private void uploadPic(Bitmap bitmap) {
        // 上传至服务器

        try {
            // The file is named with the current millisecond timestamp and no extension, so each
            // upload writes a new file in the external storage root.
            File imagePath = saveFile(bitmap, Environment
                    .getExternalStorageDirectory().getAbsolutePath(), String
                    .valueOf(System.currentTimeMillis()));

            Log.e("imagePath", "" + imagePath);

            // 取得 HttpUtils 的实例
            RequestParams params = new RequestParams();
            params.addBodyParameter("accesstoken", token);
            // Passing a File as the body parameter makes the request send the image contents as a
            // file upload.
            params.addBodyParameter("image", imagePath);

            HttpUtils httpUtils = new HttpUtils(1000);

            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://webapi.app.example/user/uploadimage", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            String resultString = responseInfo.result;

                            UserUploadBean uploadBean = gson.fromJson(resultString, UserUploadBean.class);

                            // Only errcode 0 counts as success; any other code ends silently with
                            // no message.
                            if (uploadBean.errcode == 0) {

                                // The new image URL is written into the cached profile and saved,
                                // so initData shows it the next time the screen opens.
                                bean.data.info[0].user_image = uploadBean.info.image;

                                String jsonString = gson.toJson(bean);

                                bitmapUtils.display(icon, uploadBean.info.image);
                                SpTools.putString("USER_INFO", jsonString, AccountSettingActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                            Toast.makeText(AccountSettingActivity.this,
                                    "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {

            // Catches the IOException from saveFile as well as anything thrown while building or
            // sending the request, and shows the same message as a network failure.
            Toast.makeText(this, "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存照片
     *
     * @param bm
     * @param filePath
     * @param fileName
     * @throws IOException
     */
    public static File saveFile(Bitmap bm, String filePath, String fileName)
            throws IOException {

        File dirFile = new File(filePath);

        // mkdir creates only the last directory level, so a missing parent leaves the directory
        // uncreated.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        File myCaptureFile = new File(filePath, fileName);

        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));

        try {
            // Quality 80 of 100; the finally block closes the stream even if compress or flush
            // throws.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            bos.flush();
        } finally {
            bos.close();
        }

        // Returns the written file so the caller can attach it to the upload request.
        return myCaptureFile;
    }

    /**
     * 返回键
     * @param view
     */
    public void leftBtnClick(View view) {
        Intent intent = new Intent();
        // Leaving through the back button still reports RESULT_OK, but with no extras.
        setResult(RESULT_OK, intent);
        finish();
    }
}
