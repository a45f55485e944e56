/*
 * Grid adapter that turns each local image path into a square thumbnail cell. Every getView call
 * builds a new ImageView and decodes the file at reduced size on the calling thread.
 */
package cn.selraren.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 图片浏览网格的适配器，显示本地图片文件的缩略图
 */
public class myImagesAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> images;

	public myImagesAdapter(Context context, ArrayList<String> images) {
		this.context = context;
		this.images = images;
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		return images.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		ImageView imageView = new ImageView(context);
		// 90 dp converted to pixels: at density 1.5 the cell is 135 px on each side.
		int size = (int) (90 * context.getResources().getDisplayMetrics().density);
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		// CENTER_CROP fills the square and crops the longer side of the image.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, a sixteenth of the pixels: a 2000×1600
		// photo becomes 500×400.
		options.inSampleSize = 4;
		// decodeFile returns null for a missing or unreadable file, which leaves that cell empty.
		imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(position), options));
		return imageView;
	}
}
