/*
 * Serves as one click listener for several buttons and picks the action by the clicked view's id.
 * Each case builds an Intent from the scenic data given to the constructor. The collection, home,
 * voiceplay and serchtypespotname cases show a progress dialog, then start the activity and
 * dismiss the dialog on a new thread. tourmap and images start their activity directly on the
 * calling thread. The home case unbinds the given service connection before it navigates.
 */
package cn.selraren.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;

import cn.selraren.gugong.EntranceActivity;
import cn.selraren.gugong.ImagesBrowserActivity;
import cn.selraren.gugong.LocalFolderActivity;
import cn.selraren.gugong.R;
import cn.selraren.gugong.SpotVoiceActivity;
import cn.selraren.gugong.ZOSignGPSActivity;

public class myButtonClickLisener implements View.OnClickListener{
	private Context context;
	/**
	 * The dialog and intent fields are shared by every case and overwritten on each click.
	 */
	private ProgressDialog dialog;
	private Intent intent;
	private ServiceConnection connection;
	private String scenicId;
	private String scenicAudioUrl;
	private String scenicName;
	/**
	 * Sent under the extra key "sceincImageUrl" with that exact spelling, so receivers must read
	 * the same key.
	 */
	private String sceincImageUrl;
	private String spotName;
	/**
	 * voiceplay sends scenicName plus the suffix as spotName; serchtypespotname sends the stored
	 * spotName.
	 */
	public myButtonClickLisener(Context context,String scenicId,
			String scenicName,String spotName,String scenicAudioUrl,String sceincImageUrl,ServiceConnection connection){
		this.context = context;
		this.scenicId = scenicId;
		this.scenicName = scenicName;
		this.spotName = spotName;
		this.scenicAudioUrl = scenicAudioUrl;
		this.sceincImageUrl = sceincImageUrl;
		this.connection = connection;
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection:
			dialog=MyProgressDialog.GetDialog(context);
			new Thread(new Runnable() {
				public void run() {
					intent = new Intent(context,LocalFolderActivity.class);
					context.startActivity(intent);
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			}).start();
			
			break;
		case R.id.home:
			// The connection must currently be bound through this context; otherwise unbindService
			// throws IllegalArgumentException, for example on a second home click.
			context.unbindService(connection);
			dialog=MyProgressDialog.GetDialog(context);
			new Thread(new Runnable() {
				public void run() {
					intent = new Intent(context,EntranceActivity.class);
					// If EntranceActivity is already in the task, the activities above it are
					// finished and it comes to the front.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			}).start();

			break;
		case R.id.tourmap:
			// No progress dialog here; ZOSignGPSActivity gets no extras.
			intent = new Intent(context,ZOSignGPSActivity.class);
			
			context.startActivity(intent);
			
			break;
		case R.id.voiceplay:
			dialog=MyProgressDialog.GetDialog(context);
			new Thread(new Runnable() {
				public void run() {
					intent = new Intent(context,SpotVoiceActivity.class);
					intent.putExtra("scenicId", scenicId);
					intent.putExtra("scenicName",scenicName);
					intent.putExtra("spotName", scenicName+"简介");
					intent.putExtra("scenicAudioUrl", scenicAudioUrl);
					intent.putExtra("sceincImageUrl", sceincImageUrl);
					// "internet" in "flag" is passed with every SpotVoiceActivity launch in this
					// listener.
					intent.putExtra("flag", "internet");
					context.startActivity(intent);
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			}).start();		
			break;
		case R.id.images:
			// The image browser receives only the scenic id and name.
			intent = new Intent(context,ImagesBrowserActivity.class);
			intent.putExtra("scenicId", scenicId);
			intent.putExtra("scenicName", scenicName);
			context.startActivity(intent);
			break;
		// Opens the player for the spot found by the search.
		case R.id.serchtypespotname:
			dialog=MyProgressDialog.GetDialog(context);
			new Thread(new Runnable() {
				public void run() {
					intent = new Intent(context,SpotVoiceActivity.class);
					intent.putExtra("scenicId", scenicId);
					intent.putExtra("scenicName",scenicName);
					intent.putExtra("spotName", spotName);
					intent.putExtra("scenicAudioUrl", scenicAudioUrl);
					intent.putExtra("sceincImageUrl", sceincImageUrl);
					intent.putExtra("flag", "internet");
					context.startActivity(intent);
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			}).start();
			break;
		}

	}

}
