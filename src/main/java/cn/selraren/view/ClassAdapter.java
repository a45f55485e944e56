/*
 * Supplies rows for one of three list screens, chosen by the flag given to the constructor: 3
 * inflates newsclssitem, 2 notesclssitem and 1 cateclssitem. getView inflates a new view on every
 * call without reusing convertView. It sets an icon picked by row position from a fixed drawable
 * set. It then copies strings from the row's map into TextViews under the keys name, id,
 * recommendone and recommendoneid, plus recommendtwo and recommendtwoid for flag 3. Callers must
 * pass 1, 2 or 3, since any other flag matches no case and getView returns null.
 */
package cn.selraren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selraren.gugong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassAdapter extends BaseAdapter {
	private ArrayList<Map<String, String>> data;
	private Context context;

	/**
	 * Set once by the constructor; the -1 initial value is always overwritten there.
	 */
	private int flag = -1;

	public ClassAdapter(List<Map<String, String>> data, Context context,
			int flag) {
		// The cast requires an ArrayList; passing another List type throws ClassCastException
		// here.
		this.data = (ArrayList<Map<String, String>>) data;
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// The row count equals the number of maps, and each position indexes data directly.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the map; code needing the row data must read it
		// from its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		switch (flag) {
		// News rows get position-specific images only for positions 0 to 3; later rows keep
		// whatever image the layout defines.
		case 3:
			v = LayoutInflater.from(context).inflate(R.layout.newsclssitem,
					parent, false);
			ImageView imagenews = (ImageView) v.findViewById(R.id.newsimage);
			switch (position) {
			case 0:
				imagenews.setImageDrawable(context.getResources().getDrawable(
						R.drawable.news1));
				break;
			case 1:
				imagenews.setImageDrawable(context.getResources().getDrawable(
						R.drawable.news2));
				break;
			case 2:
				imagenews.setImageDrawable(context.getResources().getDrawable(
						R.drawable.news3));
				break;
			case 3:
				imagenews.setImageDrawable(context.getResources().getDrawable(
						R.drawable.news4));
				break;
			default:
				break;
			}
			TextView newsName = (TextView) v.findViewById(R.id.newsName);
			// Each map is expected to hold these keys; the same lookup pattern is repeated for
			// every TextView below.
			newsName.setText(data.get(position).get("name"));
			TextView newsId = (TextView) v.findViewById(R.id.newsId);
			newsId.setText(data.get(position).get("id"));

			TextView newsone = (TextView) v.findViewById(R.id.newsone);
			newsone.setText(data.get(position).get("recommendone"));
			TextView newstwo = (TextView) v.findViewById(R.id.newstwo);
			newstwo.setText(data.get(position).get("recommendtwo"));

			TextView newsoneId = (TextView) v.findViewById(R.id.newsoneId);
			
			newsoneId.setText(data.get(position).get("recommendoneid"));
			TextView newstwoId = (TextView) v.findViewById(R.id.newstwoId);
			newstwoId.setText(data.get(position).get("recommendtwoid"));

			break;
		// Notes rows have images for positions 0 to 7 (a to h); position 8 and beyond falls to the
		// default and keeps the layout's image.
		case 2:
			v = LayoutInflater.from(context).inflate(R.layout.notesclssitem,
					parent, false);
			ImageView imagenotes = (ImageView) v.findViewById(R.id.notesimage);
			switch (position) {
			case 0:
				imagenotes.setImageDrawable(context.getResources().getDrawable(
						R.drawable.a));
				break;
			case 1:
				imagenotes.setImageDrawable(context.getResources().getDrawable(
						R.drawable.b));
				break;
			case 2:
				imagenotes.setImageDrawable(context.getResources().getDrawable(
						R.drawable.c));
				break;
			case 3:
				imagenotes.setImageDrawable(context.getResources().getDrawable(
						R.drawable.d));
				break;
			case 4:
				imagenotes.setImageDrawable(context.getResources().getDrawable(
						R.drawable.e));
				break;
			case 5:
				imagenotes.setImageDrawable(context.getResources().getDrawable(
						R.drawable.f));
				break;
			case 6:
				imagenotes.setImageDrawable(context.getResources().getDrawable(
						R.drawable.g));
				break;
			case 7:
				imagenotes.setImageDrawable(context.getResources().getDrawable(
						R.drawable.h));
				break;

			default:
				break;
			}
			TextView notesName = (TextView) v.findViewById(R.id.notesName);
			notesName.setText(data.get(position).get("name"));
			TextView notesId = (TextView) v.findViewById(R.id.notesId);
			notesId.setText(data.get(position).get("id"));

			TextView notesone = (TextView) v.findViewById(R.id.notesone);
			notesone.setText(data.get(position).get("recommendone"));

			TextView notesoneId = (TextView) v.findViewById(R.id.notesoneId);
			notesoneId.setText(data.get(position).get("recommendoneid"));
			break;

		// Category rows map positions 0 to 7 to cate1 to cate8. This switch has no default, so
		// later positions skip it and keep the layout's image.
		case 1:
			v = LayoutInflater.from(context).inflate(R.layout.cateclssitem,
					parent, false);
			ImageView image = (ImageView) v.findViewById(R.id.classImage);
			switch (position) {
			case 0:
				
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cate1));
				break;
			case 1:
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cate2));
				break;
			case 2:
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cate3));
				break;
			case 3:
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cate4));
				break;
			case 4:
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cate5));
				break;
			case 5:
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cate6));
				break;
			case 6:
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cate7));
				break;
			case 7:
				image.setImageDrawable(context.getResources().getDrawable(
						R.drawable.cate8));
				break;
				
			
		
			}
			TextView cateName = (TextView) v.findViewById(R.id.cateName);
			cateName.setText(data.get(position).get("name"));

			TextView cateId = (TextView) v.findViewById(R.id.cateId);
			cateId.setText(data.get(position).get("id"));

			TextView cateone = (TextView) v.findViewById(R.id.cateone);
			cateone.setText(data.get(position).get("recommendone"));

			TextView cateoneId = (TextView) v.findViewById(R.id.cateoneId);
			cateoneId.setText(data.get(position).get("recommendoneid"));
			break;
		}
		return v;
	}

}
