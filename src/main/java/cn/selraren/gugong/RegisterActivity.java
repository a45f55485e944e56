/*
 * Registers a new account from a phone number and a password typed twice. It sends them in a GET
 * request on a worker thread and parses the JSON answer with Gson back on the UI thread. It shares
 * the "denglu" preferences with the login and profile screens. On success it stores the
 * credentials with the flag "fail", which PerSettingActivity reads as stored but unconfirmed
 * credentials, and opens LoginActivity.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.selraren.domian.Register;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.getNetworkInfo;

import com.google.gson.Gson;

import java.net.URLEncoder;

public class RegisterActivity extends Activity {
	private EditText nameText, passwordText,confirmText;
	private String username, password, confirmpassword;
	private Button registBtn;
	private SharedPreferencesUtil preferencesUtil;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		preferencesUtil = new SharedPreferencesUtil(RegisterActivity.this, "denglu");
		// The flag is set to "success" as soon as the screen opens and becomes "fail" only after a
		// successful registration.
		preferencesUtil.save("dengluflag", "success");
		nameText = (EditText) findViewById(R.id.loginname);
		passwordText = (EditText) findViewById(R.id.loginpassword);
		confirmText = (EditText) findViewById(R.id.confirmpassword);
		registBtn = (Button) findViewById(R.id.registration);
		gson = new Gson();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phoneId = tm.getLine1Number();
		// keep only the last 11 digits of the line number
		if (phoneId != null && phoneId.length() > 11) {
			// For a 14-character value this is substring(3), keeping the final 11 characters;
			// shorter values are used unchanged.
			phoneId = phoneId.substring(phoneId.length() - 11);
		}
		nameText.setText(phoneId);

		// The network is checked only once, here; when offline the button never gets a listener
		// and only a toast appears.
		Boolean flag = getNetworkInfo.getNetwork(this);
		if (flag) {
			registBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				
					password = passwordText.getText().toString();
					username = nameText.getText().toString();
					confirmpassword = confirmText.getText().toString();
					Log.i("liu", "e="+"111111111111");
					// Checks run in order: empty number, then a password shorter than 6 characters
					// (exactly 6 passes), then a mismatch, which also clears both password fields.
					if ("".equals(username)) {
						Log.i("liu", "e="+"2222222222");
						Toast.makeText(RegisterActivity.this, "请输入本机号", Toast.LENGTH_LONG).show();
					}else if(password.length()<6){
						Log.i("liu", "e="+"433333333333");
						Toast.makeText(RegisterActivity.this, "密码长度必须大于6位", Toast.LENGTH_LONG).show();
					}else if(!password.equals(confirmpassword)){
						Log.i("liu", "e="+"4444444444");
						passwordText.setText("");
						confirmText.setText("");
						Toast.makeText(RegisterActivity.this, "请重新输入密码", Toast.LENGTH_LONG).show();
					}else {
						Log.i("liu", "e="+"55555555");
						final String path = "http://travel-sign.example/MPSign/UserReg.aspx?username=" + URLEncoder.encode(username)
								+ "&password=" + URLEncoder.encode(password);
						Log.i("liu", "regist=" + username);
						// The request runs on a worker thread and its answer is read on the UI thread.
						new Thread(new Runnable() { public void run() {
						String answer = null;
						try {
							// A failed request leaves answer null; Gson then yields no Register
							// object, and the Throwable catch below absorbs the resulting
							// exception without any toast.
							answer = TravelGetRequest.getPointString(path);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						final String json = answer;
						runOnUiThread(new Runnable() { public void run() {
						try {
							Register register = new Register();
							register = gson.fromJson(json, Register.class);
							// "true" stores the credentials and opens LoginActivity; "false"
							// clears all three fields and shows R.string.chongshu; any other value
							// shows R.string.mang.
							if (register.getValue().equals("true")) {
								Toast.makeText(RegisterActivity.this, "注册成功可以登录", Toast.LENGTH_LONG).show();
								preferencesUtil.save("username", username);
								preferencesUtil.save("password", password);
								preferencesUtil.save("dengluflag", "fail");
								Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
								startActivity(intent);
							} else if (register.getValue().equals("false")) {						
								nameText.setText("");
								passwordText.setText("");
								confirmText.setText("");
								Toast.makeText(RegisterActivity.this, R.string.chongshu, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(RegisterActivity.this, R.string.mang, Toast.LENGTH_LONG).show();
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						} });
						} }).start();
					}

				}
			});
		} else {
			Toast.makeText(this, R.string.network, Toast.LENGTH_LONG).show();
		}

	}

}
