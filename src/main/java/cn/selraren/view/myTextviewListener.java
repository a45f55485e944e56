/*
 * Opens ScenicActivity for one of four text views: text1 to text4 map to list indices 0 to 3. The
 * chosen id and name are stored in fields, then a new thread starts the activity and dismisses the
 * progress dialog.
 */
package cn.selraren.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.selraren.domian.newScenic;
import cn.selraren.gugong.R;
import cn.selraren.gugong.ScenicActivity;

import java.util.List;

public class myTextviewListener implements View.OnClickListener{
	private Context context;
	private List<newScenic> newScenics;
	private String newId ="";
	private String scenicName = "";
	private ProgressDialog dialog;
	/**
	 * The list must hold at least as many entries as the highest wired text view needs; text4
	 * reads index 3, otherwise IndexOutOfBoundsException.
	 */
	public myTextviewListener(Context context, List<newScenic> newScenics){
		this.context = context;
		this.newScenics = newScenics;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text1:
			// Appending "" turns the id into a String, so "scenicId" is sent as a String extra.
			newId = newScenics.get(0).getNewID()+"";
				scenicName = newScenics.get(0).getNewName();
			break;
			
		case R.id.text2:
			newId = newScenics.get(1).getNewID()+"";
			
		scenicName = newScenics.get(1).getNewName();
			break;
		case R.id.text3:
			newId = newScenics.get(2).getNewID()+"";
				scenicName = newScenics.get(2).getNewName();
			break;
		case R.id.text4:
			newId = newScenics.get(3).getNewID()+"";
			scenicName = newScenics.get(3).getNewName();
			break;
		}
		// A view id outside the four cases skips the switch and opens the page with the previous
		// click's values, which start as "".
		dialog=MyProgressDialog.GetDialog(context);
		new Thread(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, ScenicActivity.class);
				intent.putExtra("scenicId",newId);
				intent.putExtra("scenicName",scenicName);
				context.startActivity(intent);
				
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		}).start();


	}
}
