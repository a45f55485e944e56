/*
 * Checks that both fields are filled, then sends the credentials as query parameters of a GET
 * request on a worker thread. Back on the UI thread it either shows an error toast or stores the
 * returned profile in the denglu preferences and moves on. The flag extra set by the launching
 * intent chooses the next screen. The register button only opens RegisterActivity.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.selraren.domian.UserInfo;
import cn.selraren.util.FileService;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;

import com.google.gson.Gson;

/**
 * 此服务是用来设置登录界面
 * 点击事件需要拆分
 * 获取用户名及密码，使用get方式发出请求，根据返回数据信息，执行相应跳转或者相关提示
 * 将登陆成功信息及用户信息注册成文件形式进行保存
 */
public class LoginActivity extends Activity {

	private Button loginBtn; // 登录按钮

	private Button registerBtn; // 注册按钮

	private EditText loginText; // 用户名输入框

	private EditText passwordText; // 密码输入框

	private SharedPreferencesUtil preferencesUtil; // 数据文件操作对象

	private FileService fileService; // 文件操作对象

	private ProgressDialog progressDialog;

	private String path = "";// 发送请求的路径

	private String username = "";// 定义用户名

	private String password = "";// 定义密码

	private String pointString = "";

	private String loginContent = "";

	private String flag = "";

	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		preferencesUtil = new SharedPreferencesUtil(LoginActivity.this,
				"denglu");

		// 识别是不是从入口点过来的
		Intent intent = getIntent();
		// flag is null when the launching intent carries no such extra.
		flag = intent.getStringExtra("flag");

		loginText = (EditText) findViewById(R.id.logintext);

		passwordText = (EditText) findViewById(R.id.passwordtext);

		loginBtn = (Button) findViewById(R.id.loginbtn);

		registerBtn = (Button) findViewById(R.id.registerbtn);

		loginBtn.setOnClickListener(new MyClickListner());

		registerBtn.setOnClickListener(new MyClickListner());

		// The user name is prefilled only when a stored value exists that is neither empty nor the
		// literal text null.
		if (preferencesUtil.read("username") != null
				&& !"".equals(preferencesUtil.read("username"))
				&& !"null".equals(preferencesUtil.read("username"))) {

			loginText.setText(preferencesUtil.read("username"));
		}

		gson = new Gson();
	}

	private class MyClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.loginbtn: // 用户点击登录按钮

				// Both fields are required; if either is empty, a toast is shown and no request is
				// sent.
				if (loginText.getText().toString().length() == 0
						|| passwordText.getText().toString().length() == 0) {

					Toast.makeText(LoginActivity.this, "请输入用户名或密码",
							Toast.LENGTH_LONG).show();
					break;
				}
				username = loginText.getText().toString();
				password = passwordText.getText().toString();

				// Uri.encode escapes each value, so characters such as & or = typed into the
				// password cannot split the query string.
				path = "http://sj.travel.example/MPSign/UserLogin.aspx?username=" + Uri.encode(username)
						+ "&password=" + Uri.encode(password);
				Log.i("liu", "login username=" + username);
				// The request runs on a worker thread; its answer is handled on the UI thread below,
				// where a failed request (null) ends in the catch like any other error.
				new Thread(new Runnable() { public void run() {
				UserInfo answer = null;
				try {
					answer = TravelGetRequest.getUserInfoRequest(path);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				final UserInfo userInfo = answer;
				runOnUiThread(new Runnable() { public void run() {
				try {

					// A false result is split by the returned user name: if it equals the typed
					// name, the password is reported wrong, otherwise the user is asked to
					// register.
					if ("false".equals(userInfo.getResult())) {
						if (username.equals(userInfo.getUsername())) {
							Toast.makeText(LoginActivity.this, "用户名密码错误",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(LoginActivity.this, "请注册后登陆",
									Toast.LENGTH_LONG).show();
						}

					} else {

						// Any result other than the string false counts as success; each profile
						// field and the typed password are then saved under fixed keys.
						preferencesUtil.save("username",
								userInfo.getUsername());
						preferencesUtil.save("password", password);
						preferencesUtil.save("dengluflag",
								"success");
						preferencesUtil.save("userface", userInfo.getUserface());
						preferencesUtil.save("usernick", userInfo.getUsernick());
						preferencesUtil.save("usersex", userInfo.getUsersex());
						preferencesUtil.save("userphone",
								userInfo.getUserphone());
						preferencesUtil
								.save("useremail", userInfo.getEmail());
                        preferencesUtil.save("userid", userInfo.getUid());

                        preferencesUtil.save("usertoken",
                                userInfo.getUserToken());
						Intent intent = null;
						// The literal comes first, so a missing flag (null) leads to
						// ZOSignHomeActivity, and only the value entrance leads to
						// EntranceActivity with the user name.
						if(!"entrance".equals(flag)){
							intent = new Intent(LoginActivity.this,
									ZOSignHomeActivity.class);
						}else{
							intent = new Intent(LoginActivity.this,
									EntranceActivity.class).putExtra("name", userInfo.getUsername());
						}
						
						startActivity(intent);
					}

				} catch (Throwable e) {
					Toast.makeText(LoginActivity.this, "服务器忙，请稍后",
							Toast.LENGTH_LONG).show();
				}
				} });
				} }).start();
				break;

			case R.id.registerbtn: // 用户点击注册按钮

				// Registration needs no input checks here; it only opens the registration screen.
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

}
