/*
 * Handles taps on a list of locally stored spots. The tapped row's fileName text becomes the spot
 * name, which maps to <name>.jpg under SDC/PICTURE and <name>.mp3 under SDC/Audio/<scenic name> on
 * external storage. A progress dialog is shown, then a worker thread starts SpotVoiceActivity with
 * those paths and the flag "location" and dismisses the dialog. The outer class holds the scenic
 * name and the last tapped spot's files; the inner listener writes them and the thread reads them.
 */
package cn.selraren.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.selraren.gugong.R;
import cn.selraren.gugong.SpotVoiceActivity;

import java.io.File;

/**
 * 用户统一触发播放 
 * 本地文件点击事件 
 *
 */
public class LocalFileListener {

	private ProgressDialog dialog; 
	private Context context;
	private String ScenicName="";
	private String spotName="";
	private File audiofile=null;
	private File picfile=null;
	public LocalFileListener(Context context,String scenicName){
		this.context=context;
		this.ScenicName=scenicName;
	}
	
	public class ListViewItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			 File Pictures_DIR = null;
			 File Audios_DIR = null;
			 // When external storage is not mounted, both directories stay null, and new
			 // File(null, child) resolves to a bare relative name such as "Hall.mp3". mkdirs
			 // creates any missing parent folders and returns false without error if they already
			 // exist.
			 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				 Pictures_DIR =new File(Environment.getExternalStorageDirectory()+"/SDC/PICTURE");
			     Pictures_DIR.mkdirs();
				 Audios_DIR =new File(Environment.getExternalStorageDirectory()+"/SDC/Audio/"+ScenicName);
			     Audios_DIR.mkdirs();
			    }
			TextView textView = (TextView)view.findViewById(R.id.fileName);
			spotName = textView.getText().toString();
			picfile = new File(Pictures_DIR, spotName +".jpg");
			audiofile= new File(Audios_DIR, spotName +".mp3");
			dialog = MyProgressDialog.GetDialog(context);
			new Thread(new Runnable(){

				@Override
				public void run() {
					Intent intent = new Intent(context,SpotVoiceActivity.class);
					intent.putExtra("spotName", spotName);
					intent.putExtra("scenicName", ScenicName);
					// Local playback passes an empty scenic id.
					intent.putExtra("scenicId", "");
					intent.putExtra("flag", "location");
					intent.putExtra("scenicAudioUrl", audiofile.getAbsolutePath());
					intent.putExtra("sceincImageUrl", picfile.getAbsolutePath());
					context.startActivity(intent);
					if(dialog != null)
						dialog.dismiss();
				}
			}).start();
		}		
	}
}
