/*
 * Lists news categories fetched from a remote XML feed, each row carrying up to two recommended
 * items, and opens NewsTitleActivity for the tapped category. onStart sets up the home button and
 * starts a worker thread that fetches the categories. It then builds one map per category on the
 * UI thread and hands the list to ClassAdapter.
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

public class NewsClassActivity extends Activity{

	private List<classInfo> classInfos;
	private List<Map<String, String>> data;
	private ProgressDialog dialog;
	private HashMap<String, String> map;
	private String newsPath="http://sj.travelsite.example/PostionInfo/NewsClass.xml";
	/**
	 * Overwritten for each category while rows are built; it holds only the current row's
	 * recommend string.
	 */
	String Recommend="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsclass);
		
	}
	@Override
	public void onStart() {
		super.onStart();
		Button newsclasshome=(Button)findViewById(R.id.newsclasshome);
		newsclasshome.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing EntranceActivity, removing the
				// activities above it from the back stack.
				dialog = MyProgressDialog.GetDialog(NewsClassActivity.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(NewsClassActivity.this,EntranceActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						if(dialog!=null){
							dialog.dismiss();
						}
					}
				}).start();
			}
		});
		// The list is fetched on a worker thread each time onStart runs, so it reloads every time
		// the screen becomes visible; a failed fetch leaves classInfos null and ends in the catch.
		final ListView listview=(ListView)findViewById(R.id.newsclasslist);
		new Thread(new Runnable() { public void run() {
		try {
			classInfos = TravelGetRequest.getClassinfosRequest(newsPath);
		} catch (Throwable e) {
			classInfos = null;
		}
		runOnUiThread(new Runnable() { public void run() {
		try
        {
			// 数据准备
	        data = new ArrayList<Map<String, String>>();
	        // An empty list gives an empty adapter and no toast.
	        if (classInfos.size() > 0) 
	        {
	        	for (classInfo classinfo : classInfos) {
	        		Recommend=classinfo.getRecommend();
	        		// 推荐格式: 名称&id,名称&id
	        		String recommendoneid="".equals(Recommend) ? "":Recommend.split(",")[0].split("&")[1];
	        		String recommendtwoid="".equals(Recommend) ? "":Recommend.split(",")[1].split("&")[1];
	        		String recommendone="".equals(Recommend) ? "":Recommend.split(",")[0].split("&")[0];
	        		String recommendtwo="".equals(Recommend) ? "":Recommend.split(",")[1].split("&")[0];                          
	                map = new HashMap<String, String>();
	                map.put("name", classinfo.getName());
	                map.put("id", classinfo.getId());
	                map.put("recommendoneid", recommendoneid);
	                map.put("recommendtwoid", recommendtwoid);
	                map.put("recommendone", recommendone);
	                map.put("recommendtwo", recommendtwo);
	                data.add(map);
				}
	        }
	        ClassAdapter adapter=new ClassAdapter(data,NewsClassActivity.this,3);
	        listview.setAdapter(adapter);//设置列表视图中的项
	        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> arg0,View view, int arg2, long arg3) {
	            	
	            	// The extras come from the tapped row's text views, not from data.
	            	TextView newsId=(TextView)view.findViewById(R.id.newsId);
	            	TextView newsName=(TextView)view.findViewById(R.id.newsName);
	            	
	            	Intent intent=new Intent(NewsClassActivity.this,NewsTitleActivity.class);
	            	intent.putExtra("newsId", newsId.getText().toString());
	            	intent.putExtra("newsName", newsName.getText().toString());
	            	startActivity(intent);
				}
			});	
        }
        catch (Throwable e) 
        {
        	Toast.makeText(NewsClassActivity.this, "服务器暂无数据", Toast.LENGTH_LONG).show();
        }
		} });
		} }).start();
		
	}
}
