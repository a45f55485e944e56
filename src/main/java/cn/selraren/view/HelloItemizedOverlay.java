/*
 * Map marker layer that keeps its items in its own list and serves them to ItemizedOverlay through
 * size and createItem. Each add or clear calls populate so the overlay rereads the list. Tapping a
 * marker focuses it and opens a dialog showing that item's title and snippet.
 */
package cn.selraren.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * 周边查询地图的标注层，点击标注显示其名称和说明
 */
public class HelloItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public HelloItemizedOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom sets the marker's bounds so the bottom centre of the drawable sits on
		// the map point.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate has to follow every change to mOverlays, or the overlay keeps drawing the old
		// set of items.
		populate();
	}

	public void clear() {
		mOverlays.clear();
		populate();
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mOverlays.get(index);
		setFocus(item);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.setPositiveButton("确定", null);
		dialog.show();
		// Returning true marks the tap as handled, so it goes no further.
		return true;
	}
}
