/*
 * Displays the static about layout; nothing beyond inflating it happens here.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于界面
 */
public class ZOAboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
