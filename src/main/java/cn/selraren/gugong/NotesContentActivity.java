/*
 * Shows one travel note. onCreate reads the title, time, image address, note id and the parent
 * list's id and name from the Intent, and shows the title and time at once. It then starts two
 * worker threads: one decodes the picture from its address and one reads the note's text file.
 * Each posts its result to the UI thread. The back button reopens NotesTitleActivity for the
 * parent list, and another button returns to EntranceActivity.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selraren.util.FileService;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.MyProgressDialog;

import java.io.InputStream;
import java.net.URL;

public class NotesContentActivity extends Activity {
	
	private String notesname = "";
	/**
	 * Name of the list this note was opened from. It is shown on the back button and sent back as
	 * "notesName".
	 */
	private String fanhuiname = "";
	private String notesId = "";
	private String image = "";
	private String time = "";
	/**
	 * Id of the list this note was opened from. It is used in the text path and sent back as
	 * "notesId".
	 */
	private String fanhuiId = "";
	private ProgressDialog dialog;
	
	/**
	 * Base address of the note text. onCreate appends the list id, "/", the note id and ".txt".
	 * For list 5 and note 9 the path ends in NotesClass_5/9.txt.
	 */
	private String path = "http://sj.travelguide.example/PostionInfo/NotesClass_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notescontent);
		
		Intent getintent = this.getIntent();
		notesname = getintent.getStringExtra("notesname");
		fanhuiname = getintent.getStringExtra("fanhuiname");
		notesId = getintent.getStringExtra("notesId");
		image = getintent.getStringExtra("image");
		time = getintent.getStringExtra("time");
		fanhuiId = getintent.getStringExtra("fanhuiId");
		
		Button btnnotes = (Button) this.findViewById(R.id.btnnotes);
		btnnotes.setText(fanhuiname);
		
		btnnotes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 进度条
				dialog = MyProgressDialog.GetDialog(NotesContentActivity.this);
				
				// 开启一个新的子线程
				new Thread(new Runnable(){
					@Override
					public void run() {
						// 开启一个新界面
						Intent intent = new Intent(NotesContentActivity.this, NotesTitleActivity.class);
						// Uses the keys that NotesTitleActivity reads, so that screen rebuilds its
						// path for the same list.
						intent.putExtra("notesId",fanhuiId);
						intent.putExtra("notesName",fanhuiname);
						startActivity(intent);
						// 关闭进度条
						if(dialog != null){
							dialog.dismiss();
						}
					}}).start();
			}
		});
		
		Button notescontentgohome = (Button) this.findViewById(R.id.notescontentgohome);
		notescontentgohome.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 进度条
				dialog = MyProgressDialog.GetDialog(NotesContentActivity.this);

				// 开启一个新的子线程
				new Thread(new Runnable(){
					@Override
					public void run() {
						// 开启一个新界面
						Intent intent = new Intent(NotesContentActivity.this, EntranceActivity.class);
						// 防止activity多次创建
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// 关闭进度条
						if(dialog != null){
							dialog.dismiss();
						}
					}}).start();
			}});
		
		final ImageView imageView = (ImageView) this.findViewById(R.id.notescontentimage);
		new Thread(new Runnable() { public void run() {
		Bitmap bm = null;
		try {
			// The picture is fetched on a worker thread and shown on the UI thread; if it fails,
			// bm stays null and the view is left with no image.
			bm = BitmapFactory.decodeStream(new URL(image).openStream());
		}catch (Exception e) {
			e.printStackTrace();
		}
		// A final copy is needed because the anonymous Runnable can capture only effectively final
		// locals, and bm is assigned twice.
		final Bitmap shown = bm;
		runOnUiThread(new Runnable() { public void run() {
		imageView.setImageBitmap(shown);
		} });
		} }).start();
		
		TextView textnotesname = (TextView) this.findViewById(R.id.textnotesname);
		textnotesname.setText(notesname);
		
		TextView textnotestime = (TextView) this.findViewById(R.id.textnotestime);
		textnotestime.setText(time);
		
		final TextView description = (TextView) this.findViewById(R.id.description);
		
		// Appended only once per instance, because onCreate runs once for each activity object.
		path += fanhuiId + "/" + notesId +".txt";
		
		// The text is read on a worker thread and shown on the UI thread.
		new Thread(new Runnable() { public void run() {
		try {
			InputStream inputStream = TravelGetRequest.getInStream(path);
			FileService fileService = new FileService(NotesContentActivity.this);
			byte[] data = fileService.readFile(inputStream);
			
			// The bytes are decoded with the platform default charset, and every "[$pageNext$]"
			// marker is removed before display.
			final String content = new String(data).replace("[$pageNext$]", "");
			
			runOnUiThread(new Runnable() { public void run() {
			description.setText(content);
			} });
		} catch (Throwable e) {
			// A failed read only prints the trace. description keeps whatever text the layout gave
			// it.
			e.printStackTrace();
		}
		} }).start();
	}

}
