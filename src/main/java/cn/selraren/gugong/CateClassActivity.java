/*
 * Shows the food category list. On each start it downloads the category XML on a worker thread,
 * turns each entry into a row map and binds the rows to the list on the UI thread. Tapping a row
 * reads the row's id and name text views and opens CateTitleActivity with them as cateId and
 * cateName. The home button reopens EntranceActivity with FLAG_ACTIVITY_CLEAR_TOP. Both
 * navigations show a MyProgressDialog first and dismiss it from the thread that starts the next
 * activity.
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
import android.widget.Toast;

import cn.selraren.domian.classInfo;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.view.ClassAdapter;
import cn.selraren.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateClassActivity extends Activity {
	/**
	 * Written by the worker thread and read inside runOnUiThread, which is posted only after the
	 * write has finished.
	 */
	private List<classInfo> classInfos;
	private List<Map<String, String>> data;
	/**
	 * A single field, but each loop pass assigns a fresh HashMap, so the rows do not share
	 * entries.
	 */
	private HashMap<String, String> map;
	/** 
	 * 美食介绍分类
	 */
	private String catePath="http://mobile.tourguide.example/PostionInfo/CateClass.xml";
	private TextView textId;
	private TextView textName;
	private ProgressDialog dialog;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cateclass);
	}

	@Override
	public void onStart() {
		// The fetch and list binding live here rather than in onCreate, so the list is downloaded
		// again and its listeners set again each time the activity becomes visible.
		super.onStart();
		final ListView listview=(ListView)findViewById(R.id.cateclasslist);
		Button cateclasshome=(Button)findViewById(R.id.cateclasshome);
		cateclasshome.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog= MyProgressDialog.GetDialog(CateClassActivity.this);
				new Thread(new Runnable(){
					public void run() {
				Intent intent=new Intent(CateClassActivity.this,EntranceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);	
				if(dialog!=null){
					dialog.dismiss();
				   }
				}
				}).start();
			}
		});
		
		// The download runs on a worker thread; any failure, including a null result, is caught
		// below on the UI thread and shown as a toast.
		new Thread(new Runnable() { public void run() {
		try {
			classInfos=TravelGetRequest.getClassinfosRequest(catePath);
		} catch (Throwable e) {
			classInfos=null;
		}
		runOnUiThread(new Runnable() { public void run() {
		try {
			data=new ArrayList<Map<String,String>>();
			// When the result is empty, the adapter still gets the new empty data list, so the
			// list shows no rows.
			if(classInfos.size()>0){
				for(classInfo c:classInfos){
					String Recommend=c.getRecommend();
		    	    // Recommend is a comma-separated list of "name&id" pairs, and only the first
		    	    // pair is used. For example "Duck&12,Noodles&7" gives recommendoneid "12" and
		    	    // recommendone "Duck". An empty string gives "" for both. A first pair without
		    	    // "&" throws on index 1.
		    	    String recommendoneid="".equals(Recommend)?"":Recommend.split(",")[0].split("&")[1];
		    	    String recommendone="".equals(Recommend)?"":Recommend.split(",")[0].split("&")[0];
					map=new HashMap<String, String>();
					map.put("name", c.getName());
					map.put("id", c.getId());
					map.put("recommendoneid", recommendoneid);
					map.put("recommendone", recommendone);
					data.add(map);
				}
			}
			listview.setAdapter(new ClassAdapter(data,CateClassActivity.this,1));
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public void onItemClick(AdapterView<?> arg0, View view, int arg2,
						long arg3) {
					/**
					 * textId和textName 用来记录当前分类的id和name，传给CateTitleActivity
					 */
					textId=(TextView)view.findViewById(R.id.cateId);
					textName=(TextView)view.findViewById(R.id.cateName);				
					progressDialog=MyProgressDialog.GetDialog(CateClassActivity.this);
					new Thread(new Runnable(){
						public void run() {
						Intent intent=new Intent(CateClassActivity.this,CateTitleActivity.class);
						intent.putExtra("cateId", textId.getText().toString());
						intent.putExtra("cateName",  textName.getText().toString());
						startActivity(intent);	
						if(progressDialog!=null){
							progressDialog.dismiss();
						   }
						}
						}).start();
				}
				
			});
		} catch (Throwable e) {
			Toast.makeText(CateClassActivity.this, "服务器暂无数据", Toast.LENGTH_LONG).show();
		}
		} });
		} }).start();
	}
}
