/*
 * Hands every argument straight to SimpleAdapter, so the row layout and the mapping from keys to
 * views come entirely from the caller.
 */
package cn.selraren.view;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 首页搜索结果网格的适配器（griditem行）
 */
public class myGridViewAdapter extends SimpleAdapter {

	public myGridViewAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
