/*
 * Handles taps on search results. The spot name, scenic id, scenic name and image and audio URLs
 * are read from text views inside the tapped row, not from adapter data. An id that splits into
 * one part opens ScenicActivity; otherwise the id's part before the first underscore opens
 * SpotVoiceActivity. Navigation runs on a new thread behind a progress dialog.
 */
package cn.selraren.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.selraren.gugong.R;
import cn.selraren.gugong.ScenicActivity;
import cn.selraren.gugong.SpotVoiceActivity;

public class myGridViewLisener implements AdapterView.OnItemClickListener{
	private Context context;
	private String scenicName="";
	private ProgressDialog dialog;
	//景区ID
	private String scenicID="";
	//搜索地点的景区名称
	private String serachScenicName="";
	private String searchImageUrl="";
	private String searchAudioUrl="";
	/**
	 * The values live in fields so the runnable can read them. Each tap overwrites them.
	 */
	private int num; 
	public myGridViewLisener(Context context){
		this.context = context;
	}
	

	public void onItemClick(AdapterView<?> parent, View convertView,int position, long id) {

		 // The row layout must contain all five ids; a missing one yields null and a
		 // NullPointerException on getText.
		 TextView text=(TextView)convertView.findViewById(R.id.searchSpotName);
		 
		 TextView scenicid = (TextView) convertView.findViewById(R.id.scenicID);
		 TextView searchNameID = (TextView) convertView.findViewById(R.id.serachScenicName);
		 TextView searchImage = (TextView) convertView.findViewById(R.id.searchImageUrl);
		 TextView searchAudio = (TextView) convertView.findViewById(R.id.searchAudioUrl);
		 scenicName = text.getText().toString();
		 scenicID = scenicid.getText().toString();
		 serachScenicName = searchNameID.getText().toString();
		 searchImageUrl = searchImage.getText().toString();
		 searchAudioUrl = searchAudio.getText().toString();
			Log.i("liu", scenicID);
		 // String.split drops trailing empty parts. "12" gives 1 and opens the scenic page, "12_3"
		 // gives 2 and opens the player with scenicId "12", and "12_" also gives 1.
		 num =scenicID.split("_").length; 
			Log.i("liu", "mun"+ num);
		 
		dialog=MyProgressDialog.GetDialog(context);
		new Thread(new Runnable() {
			public void run() {
				//ID不含下划线，跳转到景区页面
				if(num==1){
					Intent intent = new Intent(context, ScenicActivity.class);
					intent.putExtra("scenicName", scenicName);
					intent.putExtra("scenicId", scenicID);
					context.startActivity(intent);
				}else{
					//否则跳转到详情页面
					Intent intent = new Intent(context, SpotVoiceActivity.class);
					intent.putExtra("scenicId", scenicID.split("_")[0]);
					intent.putExtra("scenicName",serachScenicName);
					// The tapped row's name becomes spotName, while scenicName comes from the
					// row's search scenic name field.
					intent.putExtra("spotName",scenicName);
					intent.putExtra("scenicAudioUrl",searchAudioUrl);
					intent.putExtra("flag", "internet");
					intent.putExtra("sceincImageUrl",searchImageUrl);
					context.startActivity(intent);
				}
				if (dialog != null) {
					dialog.dismiss();
				}	
			}
		}).start();
	}
}
