/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer and
 * service that cannot be had here; written from its callers in this app.
 */
package com.google.android.maps;

/**
 * Moves and zooms the MapView it belongs to (animateTo moves at once: nothing is animated).
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	/** Sets the zoom level, clamped to 1..21; returns the new level. */
	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}
}
