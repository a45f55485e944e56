/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer and
 * service that cannot be had here; written from its callers in this app.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Map view: keeps its overlays, centre and zoom level (1..21). Nothing is rendered.
 */
public class MapView extends FrameLayout {

	static final int MIN_ZOOM = 1;
	/**
	 * The library's highest zoom level depends on the map at the centre; this stub fixes it at 21.
	 */
	static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public final List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void moveTo(GeoPoint point) {
		center = point;
		invalidate();
	}

	int zoomTo(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
		return zoomLevel;
	}
}
