/*
 * Binds each row map's "fileName" value to the fileName TextView of the mediafile layout.
 * SimpleAdapter shows "" for a row whose map lacks that key.
 */
package cn.selraren.gugong;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 本地目录下音频文件列表的适配器，每行显示一个文件名（mediafile行）
 */
public class FileAdapter extends SimpleAdapter {

	public FileAdapter(Context context, List<Map<String, String>> data) {
		super(context, data, R.layout.mediafile, new String[] { "fileName" },
				new int[] { R.id.fileName });
	}
}
