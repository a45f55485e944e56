/*
 * Holds one place row's views for DdListAdapter.
 */
package cn.selraren.view;

import android.widget.ImageView;
import android.widget.TextView;

public class DDHoder {
	public TextView placeName;
	public TextView placeID;
	public TextView placeDistence;
	public ImageView fenleiImage;
	
}
