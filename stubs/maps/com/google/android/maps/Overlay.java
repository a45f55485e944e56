/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer and
 * service that cannot be had here; written from its callers in this app.
 */
package com.google.android.maps;

/**
 * Something a MapView shows on top of the map (kept in MapView.getOverlays()).
 */
public abstract class Overlay {

	public Overlay() {
		super();
	}
}
