/*
 * Builds list rows for one of three row layouts, chosen by the flag passed at construction. Each
 * flag value picks a layout, an image view id and a placeholder drawable. For the row at a
 * position, the values under "name", "namemore", "id", "time" and "image" are copied into text
 * views, and the "image" URL is also handed to AsyncImageLoader for the picture. A Handler reacts
 * to message codes 1 to 3 by putting a stored bitmap into a stored image view. LoadImage fills the
 * first of those pairs and sends code 1.
 */
package cn.selraren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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

public class TitleAdapter extends BaseAdapter{
	/**
	 * The constructor casts the given List to ArrayList, so passing any other List class throws
	 * ClassCastException when the adapter is built.
	 */
	private ArrayList<Map<String,String>>data;
	private Context context;
	/**
	 * The constructor always overwrites the -1 default. Only 1, 2 and 3 build a row; any other
	 * value leaves the switch without a match, so getView returns null.
	 */
	private int flag =-1;
	ImageView images2,images3,images;
	Bitmap bm=null;
	Bitmap bm2=null;
	Bitmap bm3=null;
	private  AsyncImageLoader asyncImageLoader;
	public TitleAdapter(List<Map<String,String>>data,Context context,int flag){
		  this.data=(ArrayList<Map<String,String>>)data;
		  this.context=context;
		  this.flag=flag;
	  }
	  public int getCount() {
			return data.size();
		}
		public Object getItem(int position) {
			// Returns the position itself, not the map, so callers that need the row data must
			// index into the list they passed in.
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and ignores convertView, so rows are never recycled.
			View v = null;
			// The field is replaced on every call, so afterwards it refers to the loader made for
			// the last row built.
			asyncImageLoader = new AsyncImageLoader();
			switch(flag){
			case 1:
				v=LayoutInflater.from(context).inflate(R.layout.catetitleitem, parent,false);
				HistoryHoder hHoder2=new HistoryHoder();
				hHoder2.imageUserFace =(ImageView)v.findViewById(R.id.catetitleimages);
				
				
				// A non-null return is shown at once. A null return leaves the placeholder set
				// below until the callback puts the downloaded drawable on the image view passed
				// here.
				Drawable cachedImage = asyncImageLoader.loadDrawable(data.get(position).get("image"), hHoder2.imageUserFace,
						new ImageCallback() {

							@Override
							public void loadDrawable(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								imageView.setImageDrawable(imageDrawable);
							}
						});
		
				if (cachedImage == null) {
				
					// Placeholder for the category layout; it stays in place if the callback never
					// fires.
					hHoder2.imageUserFace.setImageResource(R.drawable.cateclass);
					
				} else {

					hHoder2.imageUserFace.setImageDrawable(cachedImage);
					
				}
				TextView catetitleName =(TextView)v.findViewById(R.id.catetitleName);
				catetitleName.setText(data.get(position).get("name"));
				TextView cateNameMore =(TextView)v.findViewById(R.id.cateNameMore);
				cateNameMore.setText(data.get(position).get("namemore"));
				TextView catetitleId =(TextView)v.findViewById(R.id.catetitleId);
				catetitleId.setText(data.get(position).get("id"));
				TextView catetitletime =(TextView)v.findViewById(R.id.catetitletime);
				catetitletime.setText(data.get(position).get("time"));
				
				TextView catetitleimage =(TextView)v.findViewById(R.id.catetitleimage);
				// The image URL is shown as text as well as being loaded, copied straight from the
				// map entry.
				catetitleimage.setText(data.get(position).get("image"));
				break;
			case 2:
				 v=LayoutInflater.from(context).inflate(R.layout.notestitleitem, parent,false);
				HistoryHoder hHoder=new HistoryHoder();
				hHoder.imageUserFace =(ImageView)v.findViewById(R.id.notestitleimages);
				
				Drawable cachedImage2 = asyncImageLoader.loadDrawable(data.get(position).get("image"), hHoder.imageUserFace,
						new ImageCallback() {

							@Override
							public void loadDrawable(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								imageView.setImageDrawable(imageDrawable);
							}
						});
		
				if (cachedImage2 == null) {
				
					// Same pattern as flag 1, with the notes layout, its ids and its own
					// placeholder.
					hHoder.imageUserFace.setImageResource(R.drawable.notesclass);
					
				} else {

					hHoder.imageUserFace.setImageDrawable(cachedImage2);
					
				}
				TextView notestitleName =(TextView)v.findViewById(R.id.notestitleName);
				notestitleName.setText(data.get(position).get("name"));
				TextView notesNameMore =(TextView)v.findViewById(R.id.notesNameMore);
				notesNameMore.setText(data.get(position).get("namemore"));
				TextView notestitleId =(TextView)v.findViewById(R.id.notestitleId);
				notestitleId.setText(data.get(position).get("id"));
				TextView notestitletime =(TextView)v.findViewById(R.id.notestitletime);
				notestitletime.setText(data.get(position).get("time"));
				
				TextView notestitleimage =(TextView)v.findViewById(R.id.notestitleimage);
				notestitleimage.setText(data.get(position).get("image"));
				
				break;
			case 3:
				v=LayoutInflater.from(context).inflate(R.layout.newstitleitem, parent,false);
				HistoryHoder hHoder1=new HistoryHoder();
				hHoder1.imageUserFace =(ImageView)v.findViewById(R.id.newstitleimages);
				Drawable cachedImage3 = asyncImageLoader.loadDrawable(data.get(position).get("image"), hHoder1.imageUserFace,
						new ImageCallback() {

							@Override
							public void loadDrawable(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								imageView.setImageDrawable(imageDrawable);
							}
						});
		
				if (cachedImage3 == null) {
				
					// Same pattern again for the news layout, with the news placeholder.
					hHoder1.imageUserFace.setImageResource(R.drawable.newsclass);
					
				} else {

					hHoder1.imageUserFace.setImageDrawable(cachedImage3);
					
				}
				TextView newstitleName =(TextView)v.findViewById(R.id.newstitleName);
				newstitleName.setText(data.get(position).get("name"));
				TextView newsNameMore =(TextView)v.findViewById(R.id.newsNameMore);
				newsNameMore.setText(data.get(position).get("namemore"));
				TextView newstitleId =(TextView)v.findViewById(R.id.newstitleId);
				newstitleId.setText(data.get(position).get("id"));
				TextView newstitletime =(TextView)v.findViewById(R.id.newstitletime);
				newstitletime.setText(data.get(position).get("time"));
				
				TextView newstitleimage =(TextView)v.findViewById(R.id.newstitleimage);
				newstitleimage.setText(data.get(position).get("image"));
				break;
			}
			return v;
		}
		/**
		 * Stores the view and bitmap in fields and posts code 1, so the bitmap is set on the
		 * Handler's thread. A second call before that message is handled overwrites both fields,
		 * and the first bitmap is never shown.
		 */
		protected void LoadImage(ImageView imageView, Bitmap bitmap) {
			images=imageView;
			bm=bitmap;
			handler.sendEmptyMessage(1);
		}
		/**
		 * The no-argument Handler constructor binds to the looper of the thread that creates the
		 * adapter. Codes 2 and 3 read the second and third view/bitmap pairs.
		 */
		Handler handler =new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					images.setImageBitmap(bm);
					break;
				case 2:
					images2.setImageBitmap(bm2);
					break;
				case 3:
					images3.setImageBitmap(bm3);
					break;
				}
			}

		};
}
