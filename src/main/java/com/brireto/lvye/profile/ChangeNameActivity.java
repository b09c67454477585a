/*
 * Edits one profile value, chosen by the "title" extra: the user name, the company name, or the
 * password. The same edit box holds the new name or, in password mode, the current password,
 * checked against the MD5 hash stored under userpw. After the input is validated, one field is
 * posted with the access token. On success the cached USER_INFO or userpw preference is updated,
 * and the text is returned to the caller under change_name.
 */
package com.brireto.lvye.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.lvye.R;
import com.brireto.lvye.activity.BaseActivity;
import com.brireto.lvye.bean.BaseBean;
import com.brireto.lvye.bean.UserInfoBean;
import com.brireto.lvye.utils.Md5Utils;
import com.brireto.lvye.utils.SpTools;

public class ChangeNameActivity extends BaseActivity {

    private EditText nameEditText;
    private Button btn;
    /**
     * The title doubles as the mode: each equals check below compares against these exact strings,
     * and any title other than the name or company one is handled as a password change.
     */
    private String title;
    private String token;
    private Gson gson;
    private EditText pwd_newEditText;
    private EditText pwd_aginEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        token = SpTools.getString("TOKEN", "", this);

        gson = new Gson();

        initView();

        initData();

        initEvent();
    }

    private void initView() {

        setContentView(R.layout.acitivity_changename);

        nameEditText = (EditText) findViewById(R.id.changename_name);
        pwd_newEditText = (EditText) findViewById(R.id.changename_newpwd);
        pwd_aginEditText = (EditText) findViewById(R.id.changename_aginpwd);
        btn = (Button) findViewById(R.id.changename_btn);

        // Read before initData, because initData and every click branch on it.
        title = getIntent().getStringExtra("title");

        TextView titleTextView = (TextView) findViewById(R.id.nav_title);
        titleTextView.setText(title);

    }

    private void initData() {

        // Password mode reuses the name box as a masked current-password field and shows the two
        // new-password fields.
        if (title.equals("修改密码")) {

            nameEditText.setHint("当前密码");
            nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwd_aginEditText.setVisibility(View.VISIBLE);
            pwd_newEditText.setVisibility(View.VISIBLE);
        }

    }

    private void initEvent() {

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any title other than the two name titles goes through the password checks.
                if (!title.equals("修改姓名") && !title.equals("修改企业名称")) {

                    String userPwd = SpTools.getString("userpw", "", ChangeNameActivity.this);
                    // The current-password entry is hashed with Md5Utils and compared with the
                    // hash saved under userpw; a missing hash defaults to "", which no hash of the
                    // entry matches.
                    String pwdMd5 = Md5Utils.md5(nameEditText.getText().toString());

                    if (!userPwd.equals(pwdMd5)) {

                        Toast.makeText(ChangeNameActivity.this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // The new password and its confirmation must be equal before the length is
                    // checked.
                    if (!pwd_aginEditText.getText().toString().equals(pwd_newEditText.getText().toString())) {

                        Toast.makeText(ChangeNameActivity.this, "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // At least 6 characters are required, so "12345" (length 5) is rejected and
                    // "123456" passes.
                    if (pwd_aginEditText.getText().toString().length() < 6){

                        Toast.makeText(ChangeNameActivity.this, "请输入最少6位密码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else {

                    // Name and company edits only require a non-empty entry.
                    if (TextUtils.isEmpty(nameEditText.getText().toString())) {

                        Toast.makeText(ChangeNameActivity.this, "名字不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                RequestParams params = new RequestParams();
                params.addBodyParameter("accesstoken", token);

                if (title.equals("修改姓名")) {

                    params.addBodyParameter("username", nameEditText.getText().toString());
                } else if (title.equals("修改企业名称")) {

                    params.addBodyParameter("companyname", nameEditText.getText().toString());

                } else {
                    // The confirmation field is sent; the check above has already made it equal to
                    // the new password.
                    params.addBodyParameter("password", pwd_aginEditText.getText().toString());
                }

                HttpUtils httpUtils = new HttpUtils(1000);

                httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/changeuserinfo", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                String result = responseInfo.result;
                                BaseBean bean = gson.fromJson(result, BaseBean.class);

                                // Any non-zero errcode leaves the screen open with no message.
                                if (bean.errcode == 0) {

                                    Toast.makeText(ChangeNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                                    String json = SpTools.getString("USER_INFO", null, ChangeNameActivity.this);

                                    // The cached profile is parsed again here rather than held in
                                    // a field; only info[0] is edited.
                                    UserInfoBean infobean = gson.fromJson(json, UserInfoBean.class);

                                    if (title.equals("修改姓名")) {

                                        infobean.data.info[0].user_name = nameEditText.getText().toString();

                                    } else if (title.equals("修改企业名称")) {

                                        infobean.data.info[0].company_name = nameEditText.getText().toString();

                                    } else {

                                        // In password mode the new hash replaces userpw, so the
                                        // next password change compares the current-password entry
                                        // against it.
                                        SpTools.putString("userpw", Md5Utils.md5(pwd_aginEditText.getText().toString())
                                                , ChangeNameActivity.this);
                                    }

                                    String jsonString = gson.toJson(infobean);

                                    // The profile JSON is written back in all three modes, even
                                    // though the password branch does not change it.
                                    SpTools.putString("USER_INFO", jsonString, ChangeNameActivity.this);

                                    Intent intent = new Intent();

                                    // The caller reads this extra only for the name and company
                                    // request codes.
                                    intent.putExtra("change_name", nameEditText.getText().toString());

                                    setResult(RESULT_OK, intent);

                                    finish();
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Toast.makeText(ChangeNameActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });


            }

        });


    }

    /**
     * 返回键
     *
     * @param view
     */
    public void leftBtnClick(View view) {
        Intent intent = new Intent();
        // Leaving through the back button reports RESULT_OK with no change_name extra, so the
        // caller's null check keeps the old text.
        setResult(RESULT_OK, intent);
        finish();
    }
}
