/*
 * Two images on a details screen each open another activity. selectlucky opens
 * LuckyInquiresActivity and canyuchaxun opens LuckyQuestionnaireActivity.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class LuckyDetailsActivity extends Activity {

	
	private ImageView imageSelectLucky;
	
	private ImageView imageCanyu;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckydetails);
		
		imageSelectLucky = (ImageView) findViewById(R.id.selectlucky);
		imageCanyu = (ImageView) findViewById(R.id.canyuchaxun);
		
		// One listener instance serves both images and tells them apart by view id.
		myClickListener listener = new myClickListener();
		imageSelectLucky.setOnClickListener(listener);
		imageCanyu.setOnClickListener(listener);
	}

	public class myClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// The switch only assigns the intent field, and startActivity then launches whichever
			// target the tapped view's id selected.
			switch (v.getId()) {
			case R.id.selectlucky:
				intent = new Intent(LuckyDetailsActivity.this,LuckyInquiresActivity.class);
				break;
			case R.id.canyuchaxun:
				intent = new Intent(LuckyDetailsActivity.this,LuckyQuestionnaireActivity.class);
				break;
			}
			startActivity(intent);
		}
	}
}
