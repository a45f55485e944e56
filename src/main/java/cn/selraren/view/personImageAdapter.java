/*
 * Supplies one row per personnalImage. The image URL is shown as text and also loaded into the
 * row's image view.
 */
package cn.selraren.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selraren.domian.personnalImage;
import cn.selraren.gugong.R;

import java.util.List;

public class personImageAdapter extends BaseAdapter{
    private List<personnalImage> personnalImages;
    private Context context;
	public personImageAdapter(Context context,List<personnalImage> personnalImagesAll){
		this.context = context;
		this.personnalImages = personnalImagesAll;
	}
	public int getCount() {
		return personnalImages.size();
	}

	
	public Object getItem(int position) {
		// Returns the position, not the personnalImage, at that index.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View view, ViewGroup parent) {
		
		// Every call inflates a new row; convertView is ignored, so no row is reused.
		View v=LayoutInflater.from(context).inflate(R.layout.persontitle, parent,false);
		ImageView mImageView = (ImageView) v.findViewById(R.id.personImageView);
		TextView mTextView = (TextView) v.findViewById(R.id.personiamgeurl);
		
		String image =personnalImages.get(position).getImageurl();
		
		// The raw URL is shown as text whether or not the image loads.
		mTextView.setText(image);
		
		// The image is downloaded off the UI thread by AsyncImageLoader and set when it arrives (at
		// once when cached); on failure the image view keeps its layout default.
		Drawable cachedImage = new AsyncImageLoader().loadDrawable(image, mImageView, new ImageCallback() {
			public void loadDrawable(Drawable imageDrawable, ImageView imageView, String imageUrl) {
				imageView.setImageDrawable(imageDrawable);
			}
		});
		if (cachedImage != null) {
			mImageView.setImageDrawable(cachedImage);
		}
		return v;
	}
	
}
