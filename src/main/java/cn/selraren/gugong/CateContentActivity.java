/*
 * Shows one food article. Its title, time, image address and ids arrive as intent extras from
 * CateTitleActivity. The picture and the article text are each fetched on their own worker thread
 * and posted back to the UI thread. The back button reopens CateTitleActivity with fanhuiId and
 * fanhuiname as its cateId and cateName, so that screen reloads the same category. The home button
 * clears back to EntranceActivity behind a progress dialog.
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

public class CateContentActivity extends Activity {
	private String catename="";
	private String fanhuiname="";
	private String cateId="";
	private String image="";
	private String time="";
	private String fanhuiId="";
	/**
	 * Prefix only. onCreate appends fanhuiId, "/", cateId and ".txt", so fanhuiId "3" with cateId
	 * "15" ends the address in "3/15.txt".
	 */
	private String path="http://mobile.tourguide.example/PostionInfo/CateClass_";
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catecontent);
		Intent getintent=CateContentActivity.this.getIntent();
		// getStringExtra returns null for a missing extra, so these assignments replace the ""
		// defaults with null when the sender left a key out.
		catename=getintent.getStringExtra("catename");
		fanhuiname=getintent.getStringExtra("fanhuiname");
		cateId=getintent.getStringExtra("cateId");
		image=getintent.getStringExtra("image");
		time=getintent.getStringExtra("time");
		fanhuiId=getintent.getStringExtra("fanhuiId");
		/**
		 * 返回标题页
		 */
		final Button btncate=(Button)findViewById(R.id.btncate);
		btncate.setText(fanhuiname);
		btncate.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent=new Intent(CateContentActivity.this,CateTitleActivity.class);
				intent.putExtra("cateId", fanhuiId);
				intent.putExtra("cateName", fanhuiname);
				CateContentActivity.this.startActivity(intent);	
			}
			
		});
		/**
		 * 返回主页(加进度条)
		 */
		final Button catecontentgohome=(Button)findViewById(R.id.catecontentgohome);
		catecontentgohome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog= MyProgressDialog.GetDialog(CateContentActivity.this);
				new Thread(new Runnable(){
					public void run() {
				Intent intent=new Intent(CateContentActivity.this,EntranceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);	
				if(dialog!=null){
					dialog.dismiss();
				   }
				}
				}).start();
				
			}
		});
		/**
		 * 显示图片
		 */
		final ImageView imageView=(ImageView)findViewById(R.id.catecontentimage);
		new Thread(new Runnable() { public void run() {
		Bitmap bm=null;
		try {
			// The picture is fetched on a worker thread and shown on the UI thread; any failure
			// leaves bm null.
			URL myurl=new URL(image);
			InputStream is=myurl.openStream();
			bm=BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied into a final local because the UI runnable can capture only effectively final
		// variables, and bm is reassigned inside the try.
		final Bitmap shown = bm;
		runOnUiThread(new Runnable() { public void run() {
		imageView.setImageBitmap(shown); 
		// Covers both a failed download and data that BitmapFactory cannot decode (it then returns
		// null), and removes the image's space from the layout.
		if(shown==null){
			imageView.setVisibility(View.GONE);
		}
		} });
		} }).start();
		/**
		 * 显示标题名
		 */
		TextView textcatename=(TextView)findViewById(R.id.textcatename);
		textcatename.setText(catename);
		/**
		 * 显示时间
		 */
		TextView textcatetime=(TextView)findViewById(R.id.textcatetime);
		textcatetime.setText(time);
		/**
		 * 显示内容
		 */
		final TextView description=(TextView)findViewById(R.id.description);
		// Runs once per onCreate on the prefix set in the field initializer, so the path is never
		// extended twice.
		path=path+fanhuiId+"/"+cateId+".txt";
		// The text is read on a worker thread and shown on the UI thread.
		new Thread(new Runnable() { public void run() {
		try {
			InputStream inputStream = TravelGetRequest.getInStream(path);
			FileService fileService=new FileService(CateContentActivity.this);		
			String content = new String(fileService.readFile(inputStream));
			// Removes every "[$pageNext$]" marker, so "A[$pageNext$]B" is shown as "AB". The rest
			// of the text is shown unchanged.
			content=content.replace("[$pageNext$]", "");
			final String text = content;
			runOnUiThread(new Runnable() { public void run() {
			description.setText(text);
			} });
		} catch (Throwable e) {
			e.printStackTrace();
		}
		} }).start();
	}
}
