/*
 * Opens SpotVoiceActivity for a tapped online spot. The row's spotTitle, spotTitleAudio and
 * spotTitleImage texts supply the spot name, audio URL and image URL. These are sent together with
 * the scenic id and name given to the constructor and the flag "internet". A progress dialog from
 * MyProgressDialog is shown while a worker thread starts the activity, and it is dismissed after
 * that call when non-null.
 */
package cn.selraren.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.selraren.gugong.R;
import cn.selraren.gugong.SpotVoiceActivity;

public class SpotTitleClickListener implements AdapterView.OnItemClickListener{
	private String scenicId = "";
	private String scenicName = "";
	private String spotName = "";
	private String scenicAudioUrl = "";
	private String sceincImageUrl = "";
	private ProgressDialog dialog; 
	private Context context;
	private int textViewId;
	public SpotTitleClickListener(Context context,String scenicId,String scenicName){
		this.context=context;
		this.scenicId = scenicId;
		this.scenicName = scenicName;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The values are read on the UI thread into fields, and the thread reads those fields when
		// it runs.
		spotName = ((TextView)view.findViewById(R.id.spotTitle)).getText().toString();
		scenicAudioUrl = ((TextView)view.findViewById(R.id.spotTitleAudio)).getText().toString();
		sceincImageUrl = ((TextView)view.findViewById(R.id.spotTitleImage)).getText().toString();
		dialog = MyProgressDialog.GetDialog(context);
		new Thread(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(context,SpotVoiceActivity.class);
				intent.putExtra("scenicId", scenicId);
				intent.putExtra("scenicName", scenicName);
				intent.putExtra("spotName", spotName);
				// "internet" marks network sources, whereas LocalFileListener sends "location"
				// with file paths.
				intent.putExtra("flag", "internet");
				intent.putExtra("scenicAudioUrl", scenicAudioUrl);
				intent.putExtra("sceincImageUrl", sceincImageUrl);
				context.startActivity(intent);
				if(dialog != null)
					dialog.dismiss();
			}
		}).start();
	}
}
