/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer and
 * service that cannot be had here; written from its callers in this app.
 */
package com.google.android.maps;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

/**
 * An overlay of markers. Subclasses supply the items through size()/createItem(i); populate()
 * reads them in. The constructor does not call them (subclass fields are not set yet).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		// Markers are not drawn here, so defaultMarker is not kept.
		super();
	}

	/** Anchors the drawable at its bottom centre; returns the same drawable. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	/** Re-reads every item from size() and createItem(i). */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public final Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * The library records the focused item for getFocus() and redraws; this stub keeps nothing.
	 */
	public void setFocus(Item item) {
		// nothing is drawn, so the focused marker needs no highlight
	}

	/** Called when the marker at index is tapped; true if handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Delivers a tap on the populated marker at index (onTap is protected). */
	public boolean tap(int index) {
		getItem(index);
		return onTap(index);
	}
}
