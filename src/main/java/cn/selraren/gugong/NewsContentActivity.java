/*
 * Shows one news article. The title, time and image URL arrive as intent extras, and the body text
 * is read from a remote .txt file named by the category and article ids. The back button reopens
 * NewsTitleActivity for the category it came from, and the home button clears back to
 * EntranceActivity. The image and the text each load on their own worker thread and are set on the
 * UI thread.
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

public class NewsContentActivity extends Activity{
	
	private String newsname="";
	private String fanhuiname="";
	private String newsId="";
	private String image="";
	private String time="";
	private String fanhuiId="";
	private ProgressDialog dialog;
	/**
	 * Prefix only; onCreate appends the category and article ids.
	 */
	private String path="http://sj.travelsite.example/PostionInfo/NewClass_";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newscontent);
		
		Intent getintent=getIntent();
		newsname=getintent.getStringExtra("newsname");
		// fanhuiname and fanhuiId identify the category to return to; newsId identifies the
		// article inside it.
		fanhuiname=getintent.getStringExtra("fanhuiname");
		newsId=getintent.getStringExtra("newsId");
		image=getintent.getStringExtra("image");
		time=getintent.getStringExtra("time");
		fanhuiId=getintent.getStringExtra("fanhuiId");
		
		Button btnnews=(Button)findViewById(R.id.btnnews);
		btnnews.setText(fanhuiname);
		btnnews.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				// Uses the same "newsId"/"newsName" keys that NewsClassActivity sends, so the
				// title screen receives a category the same way from both screens.
				Intent intent=new Intent(NewsContentActivity.this, NewsTitleActivity.class);
    			intent.putExtra("newsId", fanhuiId);
    			intent.putExtra("newsName", fanhuiname);
				startActivity(intent);
			}
		});
		
		Button newscontentgohome=(Button)findViewById(R.id.newscontentgohome);
		newscontentgohome.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing EntranceActivity, dropping the
				// activities above it.
				dialog = MyProgressDialog.GetDialog(NewsContentActivity.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(NewsContentActivity.this,EntranceActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				}).start();
			}
		});
		final ImageView imageview=(ImageView)findViewById(R.id.newscontentimage);
		new Thread(new Runnable() { public void run() {
		Bitmap bm=null;  
		try {
			// The image is downloaded on a worker thread and shown on the UI thread. On failure
			// bm stays null and the ImageView is left empty.
			bm = BitmapFactory.decodeStream(new URL(image).openStream()); 
		} catch (Exception e) {
			e.printStackTrace();
		}  
		final Bitmap shown = bm;
		runOnUiThread(new Runnable() { public void run() {
		imageview.setImageBitmap(shown);
		} });
		} }).start();
		
		TextView textnewsname=(TextView)findViewById(R.id.textnewsname);
		textnewsname.setText(newsname);
		
		TextView textnewstime=(TextView)findViewById(R.id.textnewstime);
		textnewstime.setText(time);
		
		final TextView description=(TextView)findViewById(R.id.description);
		
		
		
		
		// For fanhuiId "2" and newsId "15", the path ends in "NewClass_2/15.txt".
		path=path+fanhuiId+"/"+newsId+".txt";
		// The text is read on a worker thread and shown on the UI thread.
		new Thread(new Runnable() { public void run() {
		try 
		{
			InputStream inputStream=TravelGetRequest.getInStream(path);
			FileService service = new FileService(NewsContentActivity.this);
			String formatxml=new String(service.readFile(inputStream));
			// Removes page-break markers so the whole article shows as one block.
			formatxml=formatxml.replace("[$pageNext$]", "");
			final String text = formatxml;
			runOnUiThread(new Runnable() { public void run() {
	        description.setText(text); //向TextView控件中写入文件中的数据  
			} });
		} 
		catch (Throwable e) 
		{
			// On failure the description stays empty and the user is not told.
			e.printStackTrace();
		}
		} }).start();
		
		
	}
}
