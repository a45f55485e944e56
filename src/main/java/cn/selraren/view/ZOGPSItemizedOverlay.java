/*
 * Holds map markers for a Google Maps overlay and, on a tap, shows a confirm dialog that opens
 * ZOSignPageActivity for the tapped place. addOverlay and clear call populate after changing the
 * list, so the base class reads the items again through size and createItem.
 */
package cn.selraren.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.selraren.gugong.ZOSignPageActivity;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class ZOGPSItemizedOverlay extends ItemizedOverlay<OverlayItem>{
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;
	private AlertDialog dialog;
	public ZOGPSItemizedOverlay(Drawable defaultMarker){
		// boundCenterBottom sets the marker bounds so that the drawable's bottom centre sits on
		// the map point.
		super(boundCenterBottom(defaultMarker));
	}
	
	/**
	 * Only this constructor sets mContext, which onTap needs for both the dialog and the Intent.
	 */
	public ZOGPSItemizedOverlay(Drawable defaultMarker, Context context){
		
		this(defaultMarker);
				
		mContext = context;	
	}
	
	public void addOverlay(OverlayItem overlay){
		mOverlays.add(overlay);
		populate();
	}
	
	public void clear(){
		mOverlays.clear();
		populate();
	}
	
	public int size(){
		return mOverlays.size();
	}

	@Override
	protected OverlayItem createItem(int i) {		
		return mOverlays.get(i);
	}

	
	@Override
	protected boolean onTap(int i) {
		setFocus(mOverlays.get(i));
		final OverlayItem item = mOverlays.get(i); 
		String msg=item.getTitle()
				+"    @"+"   "
				+ "点击签到"
				+ "    "
				+ "    ";
		// The dialog field is assigned before show, so both listeners can dismiss it. OK passes
		// the item's snippet as "placeid" and its title as "placename".
		dialog = MyAlertDialog.createAlertDialogWithoutTitle(mContext, msg, "确定", "取消", 
			new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ZOSignPageActivity.class);
					intent.putExtra("placeid", item.getSnippet());
					intent.putExtra("placename", item.getTitle());

					mContext.startActivity(intent);
					dialog.dismiss();
				}
			}, 
			new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			}
		);
		dialog.show();
		// Returning true marks the tap as handled by this overlay.
		return true;
	}
}
