/*
 * Lists the article titles of one food category. The category id and name from the intent form the
 * XML address, and the titles are downloaded on a worker thread and bound on the UI thread. Each
 * title is split over two display fields. A tap gathers the row's id, time and image text views
 * into the extras that CateContentActivity reads. It also passes this screen's cateId and cateName
 * as fanhuiId and fanhuiname, so that screen can return here.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.selraren.domian.titleInfo;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.TitleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateTitleActivity extends Activity {

	private List<titleInfo> titleInfos;
	private List<Map<String, String>> data;
	private HashMap<String, String> map;
	private ProgressDialog dialog;
	private String cateId="";
	private String cateName="";
	// 指定一级页面链接
	private	String catePath="http://mobile.tourguide.example/PostionInfo/CateClass";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catetitle);
		Button catetitlebtn=(Button)findViewById(R.id.catetitlebtn);
		TextView catetitlename=(TextView)findViewById(R.id.catetitlename);
		catetitlebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Opens the category list as a new activity with no flags, unlike the home button.
				Intent intentcate=new Intent(CateTitleActivity.this,CateClassActivity.class);
				startActivity(intentcate);
			}
		});
		Button catetitlegohome=(Button)findViewById(R.id.catetitlegohome);
		catetitlegohome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog= MyProgressDialog.GetDialog(CateTitleActivity.this);
				new Thread(new Runnable(){
					public void run() {	
				Intent intent=new Intent(CateTitleActivity.this,EntranceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				if(dialog!=null){
					dialog.dismiss();
				}
				}
		}).start();
				
			}
		});
		final ListView listview=(ListView)findViewById(R.id.catetitlelist);
		//获取索引id
		cateId=getIntent().getStringExtra("cateId");
		cateName=getIntent().getStringExtra("cateName");
		catetitlename.setText(cateName);
		catePath+="_"+cateId+"/CateTitle.xml";
		// The titles are fetched on a worker thread and the list is built on the UI thread; a
		// failure (titleInfos left null) only logs.
		new Thread(new Runnable() { public void run() {
		try {
			titleInfos=TravelGetRequest.getTitleinfosRequest(catePath);
		} catch (Throwable e) {
			titleInfos=null;
		}
		runOnUiThread(new Runnable() { public void run() {
		try {
			// Shown while the rows are built and dismissed right after the adapter is set. It
			// reuses the dialog field that the home button also writes.
			dialog=MyProgressDialog.GetDialog(CateTitleActivity.this);
			
			if(titleInfos.size()>0){
				data=new ArrayList<Map<String,String>>();
				String onename;
				String twoname;
				for(titleInfo m:titleInfos){
					// Names of 12 or more characters are split at index 11. A 15-character name
					// gives 11 characters in "name" and 4 in "namemore", and an 11-character name
					// stays whole with "namemore" empty. The tap handler joins the two parts
					// again.
					if(m.getName().length()>=12){
						onename=m.getName().substring(0,11);
					}else{
						onename=m.getName();
					}
					if(m.getName().length()>=12){
						twoname=m.getName().substring(11);
					}else{
						twoname="";
					}
					// onename can be empty only for an empty name, which then shows the default
					// label instead of a blank row.
					if("".equals(onename)){
						onename="美食介绍";
					}
					map=new HashMap<String, String>();
					map.put("name", onename);
					map.put("namemore", twoname);
					map.put("id",m.getId());
				    map.put("time", m.getTime());
				    // A title with an empty image gets a fixed default picture address, so
				    // CateContentActivity receives a non-empty image extra.
				    map.put("image", "".equals(m.getImage())?"http://img.tourguide.example/weizhi/11572/20110215/20110215155003859.jpg":m.getImage());
				    data.add(map);
			}
		}
			listview.setAdapter(new TitleAdapter(data,CateTitleActivity.this,1));
			if(dialog!=null){
				dialog.dismiss();
			}	
		/**
		 * 跳转到tittle详情
		 */
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public void onItemClick(AdapterView<?> arg0, View view, int arg2,
						long arg3) {
					// The extras are read back from the row's text views rather than from data, so
					// they hold whatever TitleAdapter bound into these views for the tapped row.
					TextView textname=(TextView)view.findViewById(R.id.catetitleName);
					TextView textnamemore=(TextView)view.findViewById(R.id.cateNameMore);
					TextView textId=(TextView)view.findViewById(R.id.catetitleId);
					TextView texttime=(TextView)view.findViewById(R.id.catetitletime);
					TextView textimage=(TextView)view.findViewById(R.id.catetitleimage);
				
					Intent intent=new Intent(CateTitleActivity.this,CateContentActivity.class);		
					// Rejoins the two display parts into the full title split off above.
					String name=textname.getText().toString()+textnamemore.getText().toString();
					intent.putExtra("catename", name);
					intent.putExtra("fanhuiname", cateName);
					intent.putExtra("cateId", textId.getText().toString());
					intent.putExtra("fanhuiId", cateId);
					intent.putExtra("image", textimage.getText().toString());
					intent.putExtra("time", texttime.getText().toString());
					startActivity(intent);	
				}
				
			});
	}catch (Throwable e) {
		e.printStackTrace();
	}
		} });
		} }).start();
}
	
}
