/*
 * Runs a questionnaire screen. Radio groups, five radio buttons and four check boxes record each
 * answer as a code string in a field, and two text boxes supply a name and a phone number. The
 * submit image gets its click listener only once the saved login state allows it, either straight
 * away or after a background re-login that saves the returned profile. Submitting checks the
 * required answers, builds a GET query from them and sends it on a worker thread. Worker threads
 * report back through mHandler with integer codes, which it turns into toasts on the main thread.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.selraren.domian.LuckyResult;
import cn.selraren.domian.UserInfo;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.MyAlertDialog;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.getNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class LuckyQuestionnaireActivity extends Activity {

	private RadioGroup group1;
	private RadioGroup group2;
	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private RadioButton button4;
	private RadioButton button5;
	/**
	 * Kept so that setViewChecked can clear every other button, which leaves only one of the five
	 * checked at a time.
	 */
	private List<RadioButton> buttons;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;
	private CheckBox box4;
	private ImageView subumitImage;
	private EditText textName;
	private EditText textMobile;
	private myOnCheckedChangeListener listener;
	private myClickListener clickListener;
	private MyCheckBoxListener myCheckBoxListener;
	/**
	 * Answer fields hold code strings, with the empty string meaning unanswered; submit requires
	 * male, downway and voice to be non-empty.
	 */
	private String male = "";
	private String downway = "";
	private String voice = "";
	/**
	 * Each service_n is empty while its box is unchecked, and an empty one is left out of the
	 * query.
	 */
	private String service_1 = "";
	private String service_2 = "";
	private String service_3 = "";
	private String service_4 = "";
	private String mobile = "";
	private String realname = "";
	/**
	 * A field rather than a local because the worker thread reads it after onClick has returned.
	 */
	private String path = "";
	private LuckyResult luckyResult = null;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and may touch views
	 * while worker threads only send codes.
	 */
	private Handler mHandler;
	/**
	 * 保存登录成功时返回的用户信息
	 */
	private SharedPreferencesUtil preferencesUtil;
	private String dengluflag = "";
	private String username = "";
	private String uid = "";
	private String password = "";
	private AlertDialog ad = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions);
		listener = new myOnCheckedChangeListener();
		clickListener = new myClickListener();
		myCheckBoxListener = new MyCheckBoxListener();
		// Codes sent by this class: 10 is a submit reply, 9 a failed submit, 2 an incomplete form,
		// 1 a saved login, 6 and 7 a rejected login, and 8 a failed login request; nothing here
		// sends 3 or 4.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10:
					if ("true".equals(luckyResult.getResearch())) {
						Toast.makeText(LuckyQuestionnaireActivity.this,
								"问卷提交成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(LuckyQuestionnaireActivity.this,
								luckyResult.getError(), Toast.LENGTH_LONG)
								.show();
					}
					break;
				case 3:
					Toast.makeText(LuckyQuestionnaireActivity.this,
							R.string.network, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(LuckyQuestionnaireActivity.this,
							"请完成答卷再提交", Toast.LENGTH_LONG).show();
					break;
				case 9:
					Toast.makeText(LuckyQuestionnaireActivity.this, "连接服务器错误",
							Toast.LENGTH_LONG).show();
					break;
				case 8:
					Toast.makeText(LuckyQuestionnaireActivity.this, "服务器忙，请稍后", Toast.LENGTH_LONG)
							.show();
					break;
				case 7:
					Toast.makeText(LuckyQuestionnaireActivity.this, "请注册后登陆",
							Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(LuckyQuestionnaireActivity.this, "用户名密码错误", Toast.LENGTH_LONG)
							.show();
					break;
				case 4:
					Toast.makeText(LuckyQuestionnaireActivity.this, "网络连接错误",
							Toast.LENGTH_LONG).show();
					break;
				case 1:
					// The login thread saves "success" before sending 1, so this check normally
					// passes and enables submit.
					if ("success".equals(preferencesUtil.read("dengluflag"))) {
						subumitImage.setOnClickListener(clickListener);
					} else {
						Toast.makeText(LuckyQuestionnaireActivity.this,
								"请输入用户名密码后登陆", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};
		group1 = (RadioGroup) findViewById(R.id.rdgroupone);
		group2 = (RadioGroup) findViewById(R.id.rdgrouptwo);
		group1.setOnCheckedChangeListener(listener);
		group2.setOnCheckedChangeListener(listener);
		subumitImage = (ImageView) findViewById(R.id.choujiangsubumit);
		buttons = new ArrayList<RadioButton>();
		button1 = (RadioButton) findViewById(R.id.rdgushi);
		button2 = (RadioButton) findViewById(R.id.rdfengjing);
		button3 = (RadioButton) findViewById(R.id.rdlishi);
		button4 = (RadioButton) findViewById(R.id.rddimao);
		button5 = (RadioButton) findViewById(R.id.rdwenhua);
		buttons.add(button1);
		buttons.add(button2);
		buttons.add(button3);
		buttons.add(button4);
		buttons.add(button5);

		// Radio buttons also share the click listener so that each one sets its own voice code.
		button1.setOnClickListener(clickListener);
		button2.setOnClickListener(clickListener);
		button3.setOnClickListener(clickListener);
		button4.setOnClickListener(clickListener);
		button5.setOnClickListener(clickListener);
		box1 = (CheckBox) findViewById(R.id.apple);
		box2 = (CheckBox) findViewById(R.id.orange);
		box3 = (CheckBox) findViewById(R.id.banana);
		box4 = (CheckBox) findViewById(R.id.watermelon);
		box1.setOnCheckedChangeListener(myCheckBoxListener);
		box2.setOnCheckedChangeListener(myCheckBoxListener);
		box3.setOnCheckedChangeListener(myCheckBoxListener);
		box4.setOnCheckedChangeListener(myCheckBoxListener);
		textName = (EditText) findViewById(R.id.choujiangname);
		textMobile = (EditText) findViewById(R.id.choujiangphone);

		preferencesUtil = new SharedPreferencesUtil(
				LuckyQuestionnaireActivity.this, "denglu");
		dengluflag = preferencesUtil.read("dengluflag");
		username = preferencesUtil.read("username");
		password = preferencesUtil.read("password");

		// Only a stored "fail" blocks submit; any other value attaches the listener at once.
		// "".equals(username) comes first and returns false on null, so the null test after it
		// cannot throw. A blank, null or "null" username leaves nothing to retry, so the dialog is
		// shown; otherwise the saved credentials are tried again.
		if ("fail".equals(dengluflag)) {
			if ("".equals(username) || username == null
					|| "null".equals(username)) {
				getAlertDialog();
			} else {
				getLoginMessege();
			}
		} else {
			subumitImage.setOnClickListener(clickListener);
		}
	}

	/**
	 * The confirm button opens LoginActivity without dismissing. The cancel button dismisses
	 * through ad, which is already assigned by the time either button can be clicked.
	 */
	private void getAlertDialog() {
		ad = MyAlertDialog.createAlertDialogWithoutTitle(this, "请先登录,再签到", "确 定",
				"取 消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								LuckyQuestionnaireActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
	}

	private void getLoginMessege() {
		progressDialog = MyProgressDialog.GetDialog(this, "获取用户登录信息");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 先判断是否有网络
				boolean flag = getNetworkInfo
						.getNetwork(LuckyQuestionnaireActivity.this);
				if (flag) {
					// Username and password go through Uri.encode so that reserved characters
					// cannot split the query.
					String path = "http://sj.tourguide.example/MPSign/UserLogin.aspx?username="
							+ Uri.encode(username) + "&password=" + Uri.encode(password);
					try {
						UserInfo userinfo = TravelGetRequest
								.getUserInfoRequest(path);
						// Any result other than "false" counts as a login. The whole profile is
						// saved and the flag set to "success" before code 1 is sent, because the
						// handler reads that flag.
						if (!"false".equals(userinfo.getResult())) {
							preferencesUtil.save("username",
									userinfo.getUsername());
							preferencesUtil.save("password", password);
							preferencesUtil.save("dengluflag", "success");
							preferencesUtil.save("userface",
									userinfo.getUserface());
							preferencesUtil.save("usernick",
									userinfo.getUsernick());
							preferencesUtil.save("usersex",
									userinfo.getUsersex());
							preferencesUtil.save("userphone",
									userinfo.getUserphone());
							preferencesUtil
									.save("useremail", userinfo.getEmail());
							preferencesUtil.save("userid", userinfo.getUid());
							preferencesUtil.save("usertoken",
									userinfo.getUserToken());
							mHandler.sendEmptyMessage(1);

						} else {
							// When a rejected reply echoes the entered username, the code is 6
							// (wrong password); otherwise it is 7 (register first).
							if (username.equals(userinfo.getUsername())) {
								mHandler.sendEmptyMessage(6);
							} else {
								mHandler.sendEmptyMessage(7);
							}
						}
					} catch (Throwable e) {
						// Catching Throwable maps any failure of the request, runtime errors
						// included, to code 8.
						mHandler.sendEmptyMessage(8);
					}

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}).start();
	}

	public class myClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rdgushi:
				voice = "45";
				setViewChecked(v);
				break;
			case R.id.rdfengjing:
				voice = "46";
				setViewChecked(v);
				break;
			case R.id.rdlishi:
				voice = "47";
				setViewChecked(v);
				break;
			case R.id.rddimao:
				voice = "48";
				setViewChecked(v);
				break;
			case R.id.rdwenhua:
				voice = "53";
				setViewChecked(v);
				break;
			case R.id.choujiangsubumit:
				// Re-read here because a re-login may have saved new values after onCreate ran.
				uid = preferencesUtil.read("userid");
				username = preferencesUtil.read("username");
				mobile = textMobile.getText().toString();
				realname = textName.getText().toString();
				// Required answers are male, downway, voice, mobile and realname; the text fields
				// must also not be the literal "null". The check boxes are optional.
				if (!"".equals(male) && !"".equals(downway)
						&& !"".equals(voice) && !"".equals(mobile)
						&& !"".equals(realname) && !"null".equals(mobile)
						&& !"null".equals(realname)) {

					// Example: with male "1", downway "39", voice "45" and only box2 checked, the
					// query ends "&male=1&downway=39&voice=45&service_2=42". Only the free-text
					// values and username are encoded.
					path = "http://sns.tourguide.example/cj/mclient_check.php?";
					path += "username="
							+ Uri.encode(username)
							+ "&uid="
							+ uid
							+ "&realname="
							+ Uri.encode(realname)
							+ "&mobile="
							+ Uri.encode(mobile)
							+ "&male="
							+ male
							+ "&downway="
							+ downway
							+ "&voice="
							+ voice;

					// "".endsWith(x) is true only when x is empty, so this appends only the
					// checked services.
					if (!"".endsWith(service_1)) {
						path += "&service_1=" + service_1;
					}
					if (!"".endsWith(service_2)) {
						path += "&service_2=" + service_2;
					}
					if (!"".endsWith(service_3)) {
						path += "&service_3=" + service_3;
					}
					if (!"".endsWith(service_4)) {
						path += "&service_4=" + service_4;
					}

					Log.i("dev", "denglupath=" + path);

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// luckyResult is assigned before code 10 is sent, so the handler
								// reads this reply.
								luckyResult = new LuckyResult();
								luckyResult = TravelGetRequest
										.getLuckyResultRequest(path);
								mHandler.sendEmptyMessage(10);
							} catch (Throwable e) {
								mHandler.sendEmptyMessage(9);
							}
						}
					}).start();
				} else {
					mHandler.sendEmptyMessage(2);
				}
				break;

			}
		}

		/**
		 * Unchecks every listed button whose id differs from the clicked view's, leaving the
		 * clicked one as the only choice.
		 */
		private void setViewChecked(View v) {
			for (RadioButton tb : buttons) {
				if (tb.getId() != v.getId())
					tb.setChecked(false);
			}
		}
	}

	/**
	 * Maps the checked id of each group to a code. In group one, any id other than sexmale gives
	 * "2", including -1 when the group is cleared. In group two, any id other than rdwangye gives
	 * "40".
	 */
	public class myOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.rdgroupone:
				if (checkedId == R.id.sexmale) {
					male = "1";
				} else {
					male = "2";
				}
				break;
			case R.id.rdgrouptwo:
				if (checkedId == R.id.rdwangye) {
					downway = "39";
				} else {
					downway = "40";
				}
				break;
			default:
				break;
			}
		}

	}

	public class MyCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Recomputes all four codes from the boxes' current state instead of using buttonView,
			// so the fields always match the screen whichever box fired.
			if (box1.isChecked()) {
				service_1 = "41";
			} else {
				service_1 = "";
			}
			if (box2.isChecked()) {
				service_2 = "42";
			} else {
				service_2 = "";
			}
			if (box3.isChecked()) {
				service_3 = "43";
			} else {
				service_3 = "";
			}
			if (box4.isChecked()) {
				service_4 = "44";
			} else {
				service_4 = "";
			}
		}

	}
}
