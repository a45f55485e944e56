/*
 * Shows and edits the signed-in user's profile, fills it from the "denglu" preferences store, and
 * uploads edits together with an avatar picture. onCreate reads every stored field and then takes
 * one of three paths. It may refresh the fields through a background login request, which happens
 * when the stored flag is "fail" and a username exists. It may ask the user to log in. Otherwise
 * it enables saving at once. Worker threads report back by posting numbered messages to the
 * handler, which updates the views on the UI thread. A downloaded, photographed or picked avatar
 * is written to the file held in mCurrentPhotoFile, and the save button uploads that file's path.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.UserInfo;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.util.postRequest;
import cn.selraren.view.MyAlertDialog;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.getNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class PerSettingActivity extends Activity {

	private Button goback;
	private TextView dianjiText;
	private myClickListener listener;
	private SharedPreferencesUtil preferencesUtil;
	private Button savebtn, registbtn;
	private EditText editTextusername;
	private EditText editTextnickname;
	private EditText editTextsex;
	private EditText editTexttel;
	private EditText editTextemail;
	private ImageView dongtaiImage;
	private ImageView didianImage;
	private ImageView shouyeImage;
	private ImageView userFaceImage;
	/**
	 * Cached copies of the stored profile, read once in onCreate; nickname and sex are passed
	 * through URLDecoder before display, and save overwrites usernick, usersex and useremail with
	 * the edited text.
	 */
	private String userface;
	private String usernick;
	private String username;
	private String usersex;
	private String userphone;
	private String useremail;
	private String password;
	private String dengluflag;
	private String userid;
	private String usertoken;
	private Intent intent;
	/**
	 * The current avatar, shared by the download thread, handler case 1 and onActivityResult.
	 */
	private Bitmap bitmap;
	private AlertDialog ad;
	private Exception ex;
	private ProgressDialog dialog = null;
	private ProgressDialog progressDialog = null;
	private AlertDialog adselect;
	/**
	 * The file most recently passed to saveBitmap; its absolute path is what the save button
	 * uploads.
	 */
	private File mCurrentPhotoFile = null;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persetup);
		// Created in onCreate on the UI thread, so handleMessage runs there. Codes: 1 shows the
		// downloaded avatar, 2 reports a server connection timeout, 3 means login succeeded, 4
		// wrong username or password, 5 register first, 6 server busy.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					userFaceImage.setImageBitmap(bitmap);
					break;
				case 2:
					Toast.makeText(PerSettingActivity.this, "服务器连接超时", Toast.LENGTH_LONG).show();
					break;
				case 3:
					// Reads the store again rather than the cached fields because getLoginMessege
					// has just saved the server's values there; only on "success" does the save
					// button get its listener.
					if ("success".equals(preferencesUtil.read("dengluflag"))) {
						savebtn.setOnClickListener(listener);
						editTextusername.setText(preferencesUtil.read("username"));
						editTextnickname.setText(URLDecoder.decode(preferencesUtil.read("usernick")));
						editTextsex.setText(URLDecoder.decode(preferencesUtil.read("usersex")));
						editTexttel.setText(preferencesUtil.read("userphone"));
						editTextemail.setText(preferencesUtil.read("useremail"));
					} else {
						Toast.makeText(PerSettingActivity.this, "请输入用户名密码后登陆", Toast.LENGTH_LONG).show();
					}
					break;
				case 4:
					Toast.makeText(PerSettingActivity.this, "用户名密码错误", Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(PerSettingActivity.this, "请注册后登陆", Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(PerSettingActivity.this, "服务器忙，请稍后", Toast.LENGTH_LONG).show();
					break;
				}

			}
		};
		listener = new myClickListener();
		goback = (Button) findViewById(R.id.setupgoback);
		savebtn = (Button) findViewById(R.id.setupsave);
		registbtn = (Button) findViewById(R.id.setupregist);
		// All profile state lives in the "denglu" preferences file, which RegisterActivity also
		// writes (username, password, flag).
		preferencesUtil = new SharedPreferencesUtil(PerSettingActivity.this, "denglu");
		dengluflag = preferencesUtil.read("dengluflag");
		username = preferencesUtil.read("username");
		password = preferencesUtil.read("password");
		userface = preferencesUtil.read("userface");
		usernick = preferencesUtil.read("usernick");
		usersex = preferencesUtil.read("usersex");
		userphone = preferencesUtil.read("userphone");
		useremail = preferencesUtil.read("useremail");
		userid = preferencesUtil.read("userid");
		usertoken = preferencesUtil.read("usertoken");

		editTextusername = (EditText) findViewById(R.id.setupusername);
		editTextnickname = (EditText) findViewById(R.id.setupnickname);
		editTextsex = (EditText) findViewById(R.id.setupusersex);
		editTexttel = (EditText) findViewById(R.id.setuptel);
		editTextemail = (EditText) findViewById(R.id.setupemail);

		editTextusername.setText(username);
		// URLDecoder.decode needs a non-null string, so a missing nickname or sex is shown as
		// empty.
		editTextnickname.setText(URLDecoder.decode(usernick == null ? "" : usernick));
		editTextsex.setText(URLDecoder.decode(usersex == null ? "" : usersex));
		editTexttel.setText(userphone);
		editTextemail.setText(useremail);

		// A "fail" flag with a blank, null or literal "null" username prompts for login. With any
		// other username it triggers a background login, and in that case save stays inactive
		// until handler case 3. Any other flag enables save immediately.
		if ("fail".equals(dengluflag)) {
			if ("".equals(username) || username == null || "null".equals(username)) {
				getAlertDialog();
			} else {
				getLoginMessege();
			}
		} else {
			savebtn.setOnClickListener(listener);
		}

		goback.setOnClickListener(listener);
		registbtn.setOnClickListener(listener);
		dongtaiImage = (ImageView) findViewById(R.id.persondongtai);
		didianImage = (ImageView) findViewById(R.id.persondidian);
		shouyeImage = (ImageView) findViewById(R.id.personshouye);
		dongtaiImage.setOnClickListener(listener);
		didianImage.setOnClickListener(listener);
		shouyeImage.setOnClickListener(listener);

		userFaceImage = (ImageView) findViewById(R.id.setupuserface);
		dianjiText = (TextView) findViewById(R.id.setupgetimage);
		dianjiText.setOnClickListener(listener);
		// The timestamped target file is created before any image exists, so the downloaded avatar
		// has a place to go and save has a path even if the user never picks a picture.
		File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
		PHOTO_DIR.mkdirs();
		mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
		if (!"".equals(userface)) {
			// The progress dialog is dismissed from the worker thread whether the download
			// succeeded or failed.
			dialog = MyProgressDialog.GetDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Any failure, such as a bad URL, network error or undecodable stream,
						// ends in message 2 instead of an avatar.
						bitmap = BitmapFactory.decodeStream(new URL(userface).openStream());
						saveBitmap(bitmap, mCurrentPhotoFile);
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						handler.sendEmptyMessage(2);
					}

					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}).start();

		}

	}

	/**
	 * Confirm opens LoginActivity and leaves this dialog and activity in place; cancel only
	 * dismisses the dialog.
	 */
	private void getAlertDialog() {
		ad = MyAlertDialog.createAlertDialogWithoutTitle(this, "请先登录,再签到", "确 定", "取 消", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PerSettingActivity.this, LoginActivity.class);
				startActivity(intent);

			}

		}, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ad.dismiss();
			}
		});
	}

	private void getLoginMessege() {
		progressDialog = MyProgressDialog.GetDialog(this, "获取用户登录信息");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Without a network the request is skipped entirely: no message is posted and only
				// the dialog is dismissed.
				Boolean flag = getNetworkInfo.getNetwork(PerSettingActivity.this);
				if (flag) {
					// A null password is concatenated as the text "null"; otherwise both values
					// are form-encoded, so "a b" becomes "a+b".
					String path = "http://travel-sign.example/MPSign/UserLogin.aspx?username=" + URLEncoder.encode(username)
							+ "&password=" + (password == null ? null : URLEncoder.encode(password));
					UserInfo userinfo = null;
					try {
						userinfo = TravelGetRequest.getUserInfoRequest(path);
						// Any result other than "false" counts as success: the whole profile from
						// the response overwrites the store and the flag becomes "success" before
						// message 3 tells the UI to reload from it.
						if (!"false".equals(userinfo.getResult())) {
							preferencesUtil.save("username", userinfo.getUsername());
							preferencesUtil.save("password", password);
							preferencesUtil.save("dengluflag", "success");
							preferencesUtil.save("userface", userinfo.getUserface());
							preferencesUtil.save("usernick", userinfo.getUsernick());
							preferencesUtil.save("usersex", userinfo.getUsersex());
							preferencesUtil.save("userphone", userinfo.getUserphone());
							preferencesUtil.save("useremail", userinfo.getEmail());
							preferencesUtil.save("userid", userinfo.getUid());
							preferencesUtil.save("usertoken", userinfo.getUserToken());
							handler.sendEmptyMessage(3);
						} else {
							// On "false", if the server echoes the same username the account
							// exists and the password was wrong (4); otherwise the user is told to
							// register (5).
							if (username.equals(userinfo.getUsername())) {
								handler.sendEmptyMessage(4);
							} else {
								handler.sendEmptyMessage(5);
							}
						}
					} catch (Throwable e) {
						// Catches request failures as well as a null userinfo, reporting both as
						// server busy.
						handler.sendEmptyMessage(6);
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

	/**
	 * One instance serves every clickable view here, including the two buttons of the photo-source
	 * dialog, dispatching on the view id.
	 */
	public class myClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String filename = "";
			switch (v.getId()) {
			case R.id.setupgoback:
				// Ends the whole process, not just this activity.
				System.exit(0);
				break;
			case R.id.setupgetimage:
				// Both dialog buttons reuse this listener; their clicks arrive as the
				// selectlybutton_yes and selectlybutton_no cases below.
				adselect = MyAlertDialog.createSelectImageDialog(PerSettingActivity.this, "选择照片来源", "拍照",
						"相册", listener, listener);
				adselect.setCanceledOnTouchOutside(true);
				break;
			case R.id.setupsave:
				// The path is whatever file was saved last: the downloaded avatar, a new photo or
				// a picked image.
				if (null != mCurrentPhotoFile) {
					filename = mCurrentPhotoFile.getAbsolutePath();
				}
				usernick = editTextnickname.getText().toString();
				useremail = editTextemail.getText().toString().trim();
				usersex = editTextsex.getText().toString();
				// Nickname, trimmed email and sex must all be non-empty; the phone is not checked.
				// The flag is set to "fail" first, so the next onCreate performs a fresh login
				// that reloads the profile from the server.
				if (!"".equals(usernick) && !"".equals(useremail) && !"".equals(usersex)) {
					preferencesUtil.save("dengluflag", "fail");
					final String upload = filename;
					// The upload runs off the UI thread and its outcome is not reported back
					// through the handler.
					new Thread(new Runnable() { public void run() {
					postRequest.userUpLoadWithPic(PerSettingActivity.this, upload, preferencesUtil.read("userid"),
							usernick, usersex, preferencesUtil.read("usertoken"), useremail);
					} }).start();
				} else {
					Toast.makeText(PerSettingActivity.this, "请填入用户完整信息", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.setupregist:
				// Only clears the form; nothing in the store changes.
				editTextusername.setText("");
				editTextnickname.setText("");
				editTextsex.setText("");
				editTexttel.setText("");
				editTextemail.setText("");
				break;
			case R.id.persondongtai:
				intent = new Intent(PerSettingActivity.this, ZOSignHomeActivity.class);
				startActivity(intent);
				break;
			case R.id.persondidian:
				intent = new Intent(PerSettingActivity.this, ZOSignLocationActivity.class);
				startActivity(intent);
				break;
			case R.id.personshouye:
				intent = new Intent(PerSettingActivity.this, EntranceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除掉以上的Activity
				startActivity(intent);
				break;
			case R.id.selectlybutton_yes:
				// Camera results return with request code 10 and picker results with 20;
				// onActivityResult distinguishes them by these codes.
				doTakePhoto();
				adselect.dismiss();
				break;
			case R.id.selectlybutton_no:
				Intent myIntent = getPhotoPickIntent();
				startActivityForResult(myIntent, 20);
				adselect.dismiss();
				break;
			default:
				break;
			}
		}
	}

	protected void doTakePhoto() {
		// No output file is given, so the camera returns only its small preview bitmap in the
		// "data" extra, which case 10 reads.
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(getImageByCamera, 10);

	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// Requests an 80x80 square crop, and return-data asks for the bitmap itself in the "data"
		// extra that case 20 reads.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the avatar and mCurrentPhotoFile
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				try {
					super.onActivityResult(requestCode, resultCode, data);
					bitmap = (Bitmap) data.getExtras().get("data");
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				break;
			case 20:
				bitmap = data.getParcelableExtra("data");
				break;
			default:
				break;
			}

			try {
				File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
				PHOTO_DIR.mkdirs();
				// Each accepted image goes into a new timestamped file that becomes
				// mCurrentPhotoFile, so save uploads the latest choice.
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
				saveBitmap(bitmap, mCurrentPhotoFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			userFaceImage.setImageBitmap(bitmap);
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, giving names of the form
		// IMG_year-month-day-hour-minute-second.jpg. Two images saved within the same second get
		// the same name, so the later one replaces the earlier.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd-HH-mm-ss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Writes the bitmap to the given file as PNG, replacing any existing contents; exceptions are
	 * printed here rather than thrown.
	 */
	public void saveBitmap(Bitmap bitmap, File photoFile) throws IOException {
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(photoFile);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
