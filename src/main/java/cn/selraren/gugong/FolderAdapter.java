/*
 * Binds each row map's "folderName" value, via its toString, to the folderName TextView of the
 * folder layout. SimpleAdapter shows "" when the key is missing.
 */
package cn.selraren.gugong;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 本地目录列表的适配器，每行显示一个目录名（folder行）
 */
public class FolderAdapter extends SimpleAdapter {

	public FolderAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.folder, new String[] { "folderName" },
				new int[] { R.id.folderName });
	}
}
