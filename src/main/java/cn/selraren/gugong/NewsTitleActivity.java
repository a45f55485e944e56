/*
 * Shows the news titles of one category chosen on an earlier screen. onCreate reads the category
 * id and name from the launching Intent and builds the list address from the id. It then fetches
 * the title records on a worker thread and, on the UI thread, turns each record into a row map for
 * TitleAdapter. Tapping a row reads the values back from that row's text views and sends them,
 * with this category's id and name, to NewsContentActivity. Two buttons lead back to
 * NewsClassActivity or to EntranceActivity.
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

/**
 * 新闻子项标题list
 */
public class NewsTitleActivity extends Activity {
	
	/**
	 * Holds the records from the last fetch, or null when the fetch threw. The worker thread
	 * writes it, and the UI thread reads it only after runOnUiThread passes control over.
	 */
	private List<titleInfo> titleInfos;
	/**
	 * Holds one map per title, with the keys name, namemore, id, time and image, in the form
	 * handed to TitleAdapter. It is created only when the fetch returned at least one record.
	 */
	private List<Map<String,String>> data;
	/**
	 * A new map is created for each record, so rows already added to data are not overwritten.
	 */
	private HashMap<String, String> map;
	private Button newstitlebtn;
	private TextView newstitlename;
	private ProgressDialog dialog;
	
	/**
	 * Starts as the base address. onCreate extends it once per instance with the category id.
	 */
	private String newsPath = "http://sj.travelguide.example/PostionInfo/NewClass";
	/**
	 * Filled from the "newsId" extra. It is passed on as "fanhuiId" so the content screen can name
	 * the category it came from.
	 */
	private String newId = "";
	/**
	 * Filled from the "newsName" extra. It is shown as the heading and passed on as "fanhuiname".
	 */
	private String newName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newstitle);
		
		newstitlebtn = (Button) this.findViewById(R.id.newstitlebtn);
		newstitlename = (TextView) this.findViewById(R.id.newstitlename);
		
		Button newstitlegohome = (Button) this.findViewById(R.id.newstitlegohome);
		// Shows a progress dialog, starts EntranceActivity from a new thread and dismisses the
		// dialog once startActivity returns. FLAG_ACTIVITY_CLEAR_TOP closes any screens above an
		// existing EntranceActivity in the task.
		newstitlegohome.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 进度条
				dialog = MyProgressDialog.GetDialog(NewsTitleActivity.this);

				// 开启一个新的子线程
				new Thread(new Runnable(){
					@Override
					public void run() {
						// 开启一个新界面
						Intent intent = new Intent(NewsTitleActivity.this, EntranceActivity.class);
						// 防止activity多次创建
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// 关闭进度条
						if(dialog != null){
							dialog.dismiss();
						}
					}}).start();
			}});
		
		// Opens the category list without extras.
		newstitlebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentNews = new Intent(NewsTitleActivity.this, NewsClassActivity.class);
		        startActivity(intentNews);
			}
			
		});
		
		final ListView listview = (ListView) this.findViewById(R.id.newstitlelist);
		
		// getStringExtra returns null when the extra is absent. The concatenation below would then
		// put the text "null" into the path.
		newId = this.getIntent().getStringExtra("newsId");
		newName = this.getIntent().getStringExtra("newsName");
		newstitlename.setText(newName);
		
		// For category id 7, the path ends in NewClass_7/newsTitle.xml.
		newsPath += "_" + newId + "/newsTitle.xml";
		
		// The list is fetched on a worker thread and built on the UI thread; a failure (titleInfos
		// left null) only logs and leaves the list empty.
		new Thread(new Runnable() { public void run() {
		try {
			// 初始化文件信息
			titleInfos = TravelGetRequest.getTitleinfosRequest(newsPath);
		} catch (Throwable e) {
			titleInfos = null;
		}
		runOnUiThread(new Runnable() { public void run() {
		try {
			
			// If titleInfos is null, size() throws. The catch at the end then only prints the
			// trace, and no adapter is set.
			if(titleInfos.size() > 0){
				
				data = new ArrayList<Map<String,String>>();
				
				for(titleInfo titleInfo : titleInfos){
					
					String onename;
					// Names of 12 or more characters are split at index 11. For a 15-character
					// name, onename gets characters 0 to 10 and twoname gets characters 11 to 14.
					// A shorter name goes whole into onename.
					if(titleInfo.getName().length() >= 12){
						onename = titleInfo.getName().substring(0,11);
					} else {
						onename = titleInfo.getName();
					}
					
					String twoname;
					// This repeats the test above, so the two parts always join back into the full
					// name. The row click relies on that join.
					if(titleInfo.getName().length() >= 12){
						twoname = titleInfo.getName().substring(11);
					} else {
						twoname = "";
					}
					
					
					map = new HashMap<String, String>();
					map.put("name", onename);
					map.put("namemore", twoname);
					map.put("id", titleInfo.getId());
					map.put("time", titleInfo.getTime());
					// An empty image string is replaced by a fixed default picture address. A null
					// image stays null, because "".equals(null) is false.
					map.put("image", "".equals(titleInfo.getImage()) ? "http://images2.travelguide.example/adminareaPic/20100802/20100802095525375.jpg" : titleInfo.getImage());
					
					data.add(map);
				}
				
			}
			
			// 自定义适配器
			TitleAdapter adpter = new TitleAdapter(data, NewsTitleActivity.this, 3);
			listview.setAdapter(adpter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The values come from the clicked row's views, looked up by id, not from
					// data.get(position). Each row's views with these ids must therefore hold the
					// matching map values.
					TextView textname = (TextView) view.findViewById(R.id.newstitleName);
					TextView textnamemore = (TextView) view.findViewById(R.id.newsNameMore);
					TextView textId = (TextView) view.findViewById(R.id.newstitleId);
					TextView texttime = (TextView) view.findViewById(R.id.newstitletime);
					TextView textimage = (TextView) view.findViewById(R.id.newstitleimage);
					Intent intent = new Intent(NewsTitleActivity.this, NewsContentActivity.class);
					// Rejoins the two parts of the title that were split when the rows were built.
					String name = textname.getText().toString()+textnamemore.getText().toString();
					intent.putExtra("newsname",name);
					// fanhuiname and fanhuiId carry this category, so the content screen can show
					// it and return to it.
					intent.putExtra("fanhuiname",newName);
					intent.putExtra("newsId",textId.getText().toString());
					intent.putExtra("fanhuiId",newId);
					intent.putExtra("image",textimage.getText().toString());
					intent.putExtra("time",texttime.getText().toString());
					startActivity(intent);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
		} });
		} }).start();
	}

}
