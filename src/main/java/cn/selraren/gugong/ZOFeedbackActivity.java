/*
 * Sends the typed feedback text to the server together with the stored user id, and shows a
 * thank-you toast when the reply starts with "true". The request runs on a worker thread, and the
 * toast is posted back with runOnUiThread. The cancel button only clears the text box.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.selraren.util.FileService;
import cn.selraren.util.SharedPreferencesUtil;
import cn.selraren.util.TravelGetRequest;

import java.io.InputStream;
import java.net.URLEncoder;

public class ZOFeedbackActivity extends Activity {

	private EditText feededit;
	private SharedPreferencesUtil preferencesUtil;
	private FileService fileService;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		fileService = new FileService(this);

		final Button btnSent = (Button) findViewById(R.id.feedsend);
		Button btnCancel = (Button) findViewById(R.id.feedfail);
		feededit = (EditText) findViewById(R.id.feedbaceedit);

		// sends the feedback text to the server
		btnSent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String feedcontent = feededit.getText().toString();
				// The user id comes from the "denglu" preferences; null becomes empty, so the URL
				// then carries "userid=" with no value.
				preferencesUtil = new SharedPreferencesUtil(
						ZOFeedbackActivity.this, "denglu");
				String userid = preferencesUtil.read("userid");
				Log.i("zo", "userid=" + userid);
				if (userid == null || "".equals(userid)) {
					userid = "";
				}
				// The one-argument URLEncoder.encode uses the platform default charset; this
				// deprecated call is why the method is annotated @SuppressWarnings.
				final String path = "http://mp.service.example/MPSign/Feedback.aspx?userid="
						+ userid + "&content=" + URLEncoder.encode(feedcontent);
				// the request runs on a worker thread; the reply is shown on the UI thread
				new Thread(new Runnable(){ public void run(){
				try {
					InputStream inputStream = TravelGetRequest
							.getInStream(path);
					// The reply bytes are decoded with the platform default charset.
					String content = new String(
							fileService.readFile(inputStream));
					Log.i("zo", content);
					// The reply is read as "|"-separated fields, and only a first field of exactly
					// "true" (e.g. "true|ok") shows the toast. Any other reply, or an exception,
					// is only logged.
					if ("true".equals(content.trim().split("\\|")[0])) {
						runOnUiThread(new Runnable(){ public void run(){
						Toast.makeText(ZOFeedbackActivity.this,
								"\u6211\u4eec\u4f1a\u5c3d\u5feb\u9605\u8bfb\u60a8\u7684\u53cd\u9988\u610f\u89c1", Toast.LENGTH_LONG).show();
						} });
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				} }).start();
			}
		});

		// clears the feedback text
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feededit.setText("");

			}
		});
	}
}
