/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer and
 * service that cannot be had here; written from its callers in this app.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
