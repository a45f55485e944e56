/*
 * Turns a list of personalPlace records into rows showing each place's name and id, inflating a
 * new placeesitem view for every position.
 */
package cn.selraren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selraren.domian.personalPlace;
import cn.selraren.gugong.R;

import java.util.List;

/**
 * 自定义Adapter 在显示地点的时候使用！！
 * 
 *
 */
public class PlaceesAdapter extends BaseAdapter {
	private Context context;
	private List<personalPlace> personalPlaces;
	
	public PlaceesAdapter(Context context,
			List<personalPlace> personalPlaces) {
		super();
		this.context = context;
		this.personalPlaces = personalPlaces;
	}

	@Override
	public int getCount() {
		return this.personalPlaces.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the personalPlace, so callers of
		// getItem get an index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Passing parent with false applies the row layout's size attributes while leaving the
		// attaching to the list view, which adds the row itself.
		View v=LayoutInflater.from(context).inflate(R.layout.placeesitem, parent, 
				false);
		TextView textViewName=(TextView)v.findViewById(R.id.placeesname);
		textViewName.setText(this.personalPlaces.get(position).getPlaceName());
		TextView textViewId=(TextView)v.findViewById(R.id.placeesid);
		textViewId.setText(this.personalPlaces.get(position).getPlaceId());
		
		return v;
		
	}

}
