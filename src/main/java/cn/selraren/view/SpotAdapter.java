/*
 * List adapter with one spottitle row per Spot. Each row shows the spot name and also puts the
 * spot's audio URL and image URL into two more TextViews, so code handling a click can read them
 * back from the row view.
 */
package cn.selraren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selraren.domian.Spot;
import cn.selraren.gugong.R;

import java.util.List;

/**
 * 某一分类下景点列表的适配器，音频和图片地址放在隐藏的TextView中
 */
public class SpotAdapter extends BaseAdapter {
	private Context context;
	private List<Spot> spots;

	public SpotAdapter(Context context, List<Spot> spots) {
		this.context = context;
		this.spots = spots;
	}

	public int getCount() {
		return spots.size();
	}

	public Object getItem(int position) {
		return spots.get(position);
	}

	public long getItemId(int position) {
		// The item id is just the list position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored. Passing parent with
		// false gives the row its layout params without attaching it to the list.
		View v = LayoutInflater.from(context).inflate(R.layout.spottitle, parent, false);
		Spot spot = spots.get(position);
		((TextView) v.findViewById(R.id.spotTitle)).setText(spot.getSpotName());
		((TextView) v.findViewById(R.id.spotTitleAudio)).setText(spot.getAudioUrl());
		((TextView) v.findViewById(R.id.spotTitleImage)).setText(spot.getSpotImage());
		return v;
	}
}
