/*
 * Lists the travel-note categories. Each onStart fetches the category records from a fixed address
 * on a worker thread. On the UI thread it maps every record to its name, its id, and the name and
 * id of its first recommended entry, for ClassAdapter. Tapping a row opens NotesTitleActivity with
 * the category id and name taken from that row's views. Any exception while building the list
 * shows a "服务器暂无数据" toast, including a fetch that left classInfos null.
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

/**
 * 游记列表
 */
public class NotesClassActivity extends Activity {
	
	/**
	 * Holds the records of the latest fetch, or null when the fetch threw. The worker thread sets
	 * it, and the UI thread reads it after runOnUiThread.
	 */
	private List<classInfo> classInfos;
	private List<Map<String,String>> data;
	private HashMap<String, String> map;
	private ProgressDialog dialog;
	
	private String notesPath = "http://sj.travelguide.example/PostionInfo/NotesClass.xml";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notesclass);
	}
	
	/**
	 * Setup runs in onStart rather than onCreate. The list is therefore fetched again, and the
	 * listeners set again, each time the screen becomes visible, for example when returning from a
	 * note list.
	 */
	@Override
	public void onStart() {
		super.onStart();
		final ListView listview = (ListView) this.findViewById(R.id.notesclasslist);
		
		Button notesclasshome = (Button) this.findViewById(R.id.notesclasshome);
		notesclasshome.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 进度条
				dialog = MyProgressDialog.GetDialog(NotesClassActivity.this);

				// 开启一个新的子线程
				new Thread(new Runnable(){
					@Override
					public void run() {
						// 开启一个新界面
						Intent intent = new Intent(NotesClassActivity.this, EntranceActivity.class);
						// 防止activity多次创建
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// 关闭进度条
						if(dialog != null){
							dialog.dismiss();
						}
					}}).start();
			}});
		
		// The list is fetched on a worker thread; a failed fetch leaves classInfos null and ends in
		// the catch below, on the UI thread.
		new Thread(new Runnable() { public void run() {
		try {
			// 初始化文件信息
			classInfos = TravelGetRequest.getClassinfosRequest(notesPath);
		} catch (Throwable e) {
			classInfos = null;
		}
		runOnUiThread(new Runnable() { public void run() {
		try {
			
			// data is created before the size check, so an empty result still gives the adapter an
			// empty list rather than none.
			data = new ArrayList<Map<String,String>>();
			
			if(classInfos.size() > 0){
				for(classInfo classInfo : classInfos){
					
					String recommendoneid;
					// The recommend string is read as comma-separated entries of the form name&id,
					// and only the first entry is used. For "A&12,B&34", recommendOne is "A" and
					// recommendoneid is "12". An entry without '&' makes index [1] throw, and a
					// null string throws at split. Both cases end in the toast.
					if("".equals(classInfo.getRecommend())){
						recommendoneid = "";
					} else {
						recommendoneid = classInfo.getRecommend().split(",")[0].split("&")[1];
					}
					
					String recommendOne;
					if("".equals(classInfo.getRecommend())){
						recommendOne = "";
					} else {
						recommendOne = classInfo.getRecommend().split(",")[0].split("&")[0];
					}
					
					map = new HashMap<String, String>();
					map.put("name", classInfo.getName());
					map.put("id", classInfo.getId());
					map.put("recommendoneid", recommendoneid);
					map.put("recommendone", recommendOne);
					
					data.add(map);
				}
			}

			// 自定义适配器
			ClassAdapter adpter = new ClassAdapter(data, NotesClassActivity.this, 2);
			listview.setAdapter(adpter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The extras are read from the row's views with the ids notesId and notesName,
					// so those views must hold the category's id and name.
					TextView textId = (TextView) view.findViewById(R.id.notesId);
					TextView textName = (TextView) view.findViewById(R.id.notesName);
					Intent intent = new Intent(NotesClassActivity.this, NotesTitleActivity.class);
					intent.putExtra("notesId",textId.getText().toString());
					intent.putExtra("notesName",textName.getText().toString());
					startActivity(intent);
				}
			});
		} catch (Throwable e) {
			// This is reached for any exception in the block above. The list then keeps whatever
			// adapter it had from an earlier onStart.
			Toast.makeText(NotesClassActivity.this, "服务器暂无数据", Toast.LENGTH_LONG).show();
		}
		} });
		} }).start();
	}
}
