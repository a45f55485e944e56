/*
 * Shows the files of one folder in a list. The folder name arrives as the folderName extra of the
 * launching intent. FileSource turns it into a list of string maps for FileAdapter, and a
 * LocalFileListener bound to the same folder handles item taps.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.selraren.view.LocalFileListener;

import java.util.List;
import java.util.Map;

public class LocalFileActivity extends Activity {

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.files);
		setTitle("浏览文件");
	}

	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		FileSource fileSource = new FileSource();
		List<Map<String, String>> fileList = fileSource.GetSource(folderName);
		ListView fileContainer = (ListView) findViewById(R.id.fileList);
		FileAdapter adapter = new FileAdapter(LocalFileActivity.this,
				fileList);
		fileContainer.setAdapter(adapter);

		LocalFileListener localFileListener = new LocalFileListener(
				LocalFileActivity.this, folderName);
		fileContainer.setOnItemClickListener(localFileListener
				.new ListViewItemClickListener());
	}
}
