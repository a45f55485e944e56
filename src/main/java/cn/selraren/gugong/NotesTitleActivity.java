/*
 * Lists the notes of one travel-note category. onCreate reads the category id and name from the
 * Intent and builds the list address from the id. It fetches the title records on a worker thread
 * and, on the UI thread, splits each title into two parts, fills in defaults and hands the rows to
 * TitleAdapter. Tapping a row sends the note's values, plus this category's id and name, to
 * NotesContentActivity. That screen uses them to load the note and to come back here. Two buttons
 * return to NotesClassActivity or EntranceActivity, each behind a progress dialog.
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

public class NotesTitleActivity extends Activity {
	
	/**
	 * Holds the records from the last fetch, or null when the fetch threw. The worker thread
	 * writes it before runOnUiThread, and the UI thread reads it after.
	 */
	private List<titleInfo> titleInfos;
	/**
	 * Holds one map per note, with the keys name, namemore, id, time and image. It is created only
	 * when at least one record came back.
	 */
	private List<Map<String,String>> data;
	private HashMap<String, String> map;
	private ProgressDialog dialog;
	
	/**
	 * Starts as the base address. onCreate appends "_", the category id and "/notesTitle.xml", so
	 * for id 4 the path ends in NotesClass_4/notesTitle.xml.
	 */
	private String notesPath = "http://sj.travelguide.example/PostionInfo/NotesClass";
	private String notesId = "";
	private String notesName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notestitle);
		final ListView listview = (ListView) this.findViewById(R.id.notestitlelist);
		
		Button notestitlebtn = (Button) this.findViewById(R.id.notestitlebtn);
		TextView notestitlename = (TextView) this.findViewById(R.id.notestitlename);
		
		// Shows a progress dialog, opens the category list from a new thread and dismisses the
		// dialog once startActivity returns.
		notestitlebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进度条
				dialog = MyProgressDialog.GetDialog(NotesTitleActivity.this);
				
				// 开启一个新的子线程
				new Thread(new Runnable(){
					@Override
					public void run() {
						// 开启一个新界面
						Intent intentnotes = new Intent(NotesTitleActivity.this, NotesClassActivity.class);
						startActivity(intentnotes);
						// 关闭进度条
						if(dialog != null){
							dialog.dismiss();
						}
					}}).start();
					
			}
		});
		
		Button notestitlegohome = (Button) this.findViewById(R.id.notestitlegohome);
		// Uses the same pattern as the back button, but FLAG_ACTIVITY_CLEAR_TOP closes any screens
		// above an existing EntranceActivity in the task.
		notestitlegohome.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 进度条
				dialog = MyProgressDialog.GetDialog(NotesTitleActivity.this);

				// 开启一个新的子线程
				new Thread(new Runnable(){
					@Override
					public void run() {
						// 开启一个新界面
						Intent intent = new Intent(NotesTitleActivity.this, EntranceActivity.class);
						// 防止activity多次创建
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// 关闭进度条
						if(dialog != null){
							dialog.dismiss();
						}
					}}).start();
			}});
		
		// These are the keys NotesContentActivity uses when it sends the user back, so returning
		// rebuilds the same list.
		notesId = this.getIntent().getStringExtra("notesId");
		notesName = this.getIntent().getStringExtra("notesName");
		notestitlename.setText(notesName);
		
		notesPath += "_" + notesId + "/notesTitle.xml";
		
		// The list is fetched on a worker thread and built on the UI thread; a failure (titleInfos
		// left null) only logs and leaves the list empty.
		new Thread(new Runnable() { public void run() {
		try {
			// 初始化文件信息
			titleInfos = TravelGetRequest.getTitleinfosRequest(notesPath);
		} catch (Throwable e) {
			titleInfos = null;
		}
		runOnUiThread(new Runnable() { public void run() {
		try {
			
			// If titleInfos is null, size() throws. The catch at the end only prints the trace,
			// and no adapter is set.
			if(titleInfos.size() > 0){
				
				data = new ArrayList<Map<String,String>>();
				
				for(titleInfo titleInfo : titleInfos){
					
					String onename;
					// Names of 12 or more characters are split at index 11. For a 14-character
					// name, onename gets characters 0 to 10 and twoname gets 11 to 13. The row
					// click joins them back into the full name.
					if(titleInfo.getName().length() >= 12){
						onename = titleInfo.getName().substring(0,11);
					} else {
						onename = titleInfo.getName();
					}
					
					String twoname;
					if(titleInfo.getName().length() >= 12){
						twoname = titleInfo.getName().substring(11);
					} else {
						twoname = "";
					}
					// An empty name gets the label "游记攻略" as its first part. twoname is also empty
					// here, since the name had fewer than 12 characters.
					if("".equals(onename)){
						onename = "游记攻略";
					}

					map = new HashMap<String, String>();
					map.put("name", onename);
					map.put("namemore", twoname);
					map.put("id", titleInfo.getId());
					map.put("time", titleInfo.getTime());
					// An empty image string is replaced by a default picture address different
					// from the news list's default. A null image stays null.
					map.put("image", "".equals(titleInfo.getImage()) ? "http://images2.travelguide.example/weizhi/11572/20100901/20100901141427902.jpg" : titleInfo.getImage());
					
					data.add(map);
				}
				
			}
			
			// 自定义适配器
			TitleAdapter adpter = new TitleAdapter(data, NotesTitleActivity.this, 2);
			listview.setAdapter(adpter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The values come from the clicked row's views, looked up by id, not from
					// data. Those views must hold the matching map values.
					TextView textname = (TextView) view.findViewById(R.id.notestitleName);
					TextView textnamemore = (TextView) view.findViewById(R.id.notesNameMore);
					TextView textId = (TextView) view.findViewById(R.id.notestitleId);
					TextView texttime = (TextView) view.findViewById(R.id.notestitletime);
					TextView textimage = (TextView) view.findViewById(R.id.notestitleimage);
					Intent intent = new Intent(NotesTitleActivity.this, NotesContentActivity.class);
					String name = textname.getText().toString()+textnamemore.getText().toString();
					intent.putExtra("notesname",name);
					// fanhuiname and fanhuiId name this category, so the content screen's back
					// button can reopen it.
					intent.putExtra("fanhuiname",notesName);
					intent.putExtra("notesId",textId.getText().toString());
					intent.putExtra("fanhuiId",notesId);
					intent.putExtra("image",textimage.getText().toString());
					intent.putExtra("time",texttime.getText().toString());
					startActivity(intent);
					System.exit(0);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
		} });
		} }).start();
	}

}
