/*
 * Renders Place objects into didianlistitem rows, inflating a new view each call. Each row shows
 * the title, the place id and the distance cut to its whole part with a "米" suffix. The category
 * icon is picked from six known CategoryId strings.
 */
package cn.selraren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selraren.domian.Place;
import cn.selraren.gugong.R;

import java.util.List;

public class DdListAdapter extends BaseAdapter {
	private List<Place> placesAll;
	private Context context;
	public DdListAdapter(List<Place> placesAll,Context c){
		this.context=c;
		this.placesAll=placesAll;
	}
	@Override
	public int getCount() {
	
		return placesAll.size();
	}
	@Override
	public Object getItem(int position) {
	
		// Unlike position-only adapters, this returns the Place object itself.
		return placesAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.didianlistitem, null);
		DDHoder dHoder=new DDHoder();
		dHoder.fenleiImage=(ImageView)view.findViewById(R.id.ddddfenleiimage);
		dHoder.placeID=(TextView)view.findViewById(R.id.ddddplaceid);
		dHoder.placeName=(TextView)view.findViewById(R.id.ddddname);
		dHoder.placeDistence=(TextView)view.findViewById(R.id.dddistence);
		Place place=placesAll.get(position);
		
		// A null Place leaves the row exactly as inflated.
		if(place!=null)
		{
			String distence=place.getDistance();
			// Keeps only the text before the first dot: "352.78" splits into ["352","78"] and
			// shows "352米". A value with no dot is shown whole, with the suffix.
			String []splistance=distence.split("\\.");
			String beforlistence=splistance[0];
			String finaldistence=beforlistence+"米";
			dHoder.placeDistence.setText(finaldistence);
			dHoder.placeID.setText(place.getPlaceid());
			dHoder.placeName.setText(place.getTitle());
			String CategoryId=place.getCategoryId();
			// Ids are compared as strings, so "13" selects new06. Any id not listed keeps the
			// layout's default icon, and at most one branch can match.
			if("13".equals(CategoryId))
			{
				dHoder.fenleiImage.setImageDrawable(context
						.getResources().getDrawable(R.drawable.new06));
			}
			if("19".equals(CategoryId))
			{
				dHoder.fenleiImage.setImageDrawable(context
						.getResources().getDrawable(R.drawable.new02));
			}
			if("24".equals(CategoryId))
			{
				dHoder.fenleiImage.setImageDrawable(context
						.getResources().getDrawable(R.drawable.new03));
			}
			if("30".equals(CategoryId))
			{
				dHoder.fenleiImage.setImageDrawable(context
						.getResources().getDrawable(R.drawable.new05));
			}
			if("37".equals(CategoryId))
			{
				dHoder.fenleiImage.setImageDrawable(context
						.getResources().getDrawable(R.drawable.new04));
			}
			if("43".equals(CategoryId))
			{
				dHoder.fenleiImage.setImageDrawable(context
						.getResources().getDrawable(R.drawable.new01));
			}
			
			
		}
		return view;
	}
}
