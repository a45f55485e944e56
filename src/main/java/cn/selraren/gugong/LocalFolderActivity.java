/*
 * Lists local material folders from FolderSource through a FolderAdapter and opens the tapped
 * folder's files through a LocalFolderListener built with this activity.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * 本地素材目录 Activity
 * 
 * 
 */
public class LocalFolderActivity extends Activity {
	LocalFolderListener localFolderListener = new LocalFolderListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		setTitle("本地目录");
	}

	@Override
	public void onStart() {
		// The folder source is queried on every onStart, so returning to the screen shows the
		// current set of folders.
		super.onStart();

		ListView view = (ListView) findViewById(R.id.FolderContainer);
		IFolderSource folderSource = new FolderSource();
		view.setAdapter(new FolderAdapter(this, folderSource.GetSource()));
		view.setOnItemClickListener(localFolderListener
				.new ListViewItemClickListener());

	}
}
