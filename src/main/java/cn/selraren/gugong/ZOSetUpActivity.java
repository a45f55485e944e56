/*
 * Settings entry screen with two buttons that share one myClickListener, which dispatches by view
 * id.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ZOSetUpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);

		myClickListener listener = new myClickListener();

		Button gohome = (Button) findViewById(R.id.setupgohome);
		Button setup = (Button) findViewById(R.id.setupshezhi);
		gohome.setOnClickListener(listener);
		setup.setOnClickListener(listener);
	}

	public class myClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setupgohome:
				Intent intent = new Intent(ZOSetUpActivity.this,
						EntranceActivity.class);
				// CLEAR_TOP closes the activities above an existing EntranceActivity in the task,
				// this one included, rather than adding another copy above this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.setupshezhi:
				// The settings button opens PerSettingActivity as a normal new screen and leaves
				// this one on the back stack.
				Intent intentss = new Intent(ZOSetUpActivity.this,
						PerSettingActivity.class);
				startActivity(intentss);
				break;

			default:
				break;
			}

		}

	}

}
