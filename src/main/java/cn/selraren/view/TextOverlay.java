/*
 * Map overlay that shows one item per geolistInfo. The constructor turns each entry into an
 * OverlayItem with its point, its title and an empty snippet, then calls populate. ItemizedOverlay
 * then builds its items from size and createItem, both of which read GeoList.
 */
package cn.selraren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.selraren.domian.geolistInfo;
import cn.selraren.gugong.MYMapActivity;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class TextOverlay extends ItemizedOverlay<OverlayItem> {

	private final int mRadius = 5;
	private Context mContext;
	public Double lng;
	public Double lat;

	private  List<GeoPoint> geoPoints;
	private  GeoPoint geoPoint;
	private  Drawable marker;
	private List<geolistInfo> geolistInfos;
	private Activity myMapActivity;
	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	/**
	 * Returning false leaves the tap unconsumed, so the map view passes it on to other overlays.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	// 建构函数
	public TextOverlay(Drawable defaultMarker, MYMapActivity myMapActivity,GeoPoint point,List<geolistInfo> geolistInfos) {
		super(defaultMarker);
		Log.i("overlay", "000000000");
		this.myMapActivity = myMapActivity;
		this.geoPoint = point;
		this.marker = defaultMarker;
		this.geolistInfos = geolistInfos;
		
		// A null list, or an entry with a null title, makes this loop throw NullPointerException;
		// each title is also logged.
		for (geolistInfo geoInfo : geolistInfos) {
			
			Log.i("overlay", "000000000");
			Log.i("overlay", geoInfo.getTitle().toString());
			GeoList.add(new OverlayItem(geoInfo.getGeoPoint(), geoInfo.getTitle(), ""));
		}
		
		// populate must run after GeoList is filled, since it asks size and then createItem for
		// each index.
		populate();

	}


	/**
	 * 实现 index 处 的Item
	 */
	@Override
	protected OverlayItem createItem(int index) {
		// The index runs from 0 to size() minus 1, as supplied by populate.
		return GeoList.get(index);
	}

	/**
	 * 返回Item个数
	 */
	@Override
	public int size() {
		return GeoList.size();
	}

}
