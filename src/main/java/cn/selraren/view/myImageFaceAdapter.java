/*
 * Supplies one row per userface entry, showing avatar, nickname and user id. The nickname is
 * URL-decoded and shortened. The avatar goes through AsyncImageLoader when a face URL is present;
 * otherwise a bundled drawable is used.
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

import cn.selraren.domian.userface;
import cn.selraren.gugong.R;

import java.net.URLDecoder;
import java.util.List;

public class myImageFaceAdapter extends BaseAdapter{
	private List<userface> userfaces;
	private  Context mContext;
	public myImageFaceAdapter(Context mContext,List<userface> userfaces){
		this.mContext=mContext;
		this.userfaces=userfaces;
	}
	public int getCount() {
		return userfaces.size();
	}

	
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View view, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is ignored. The userHoder only
		// groups the three views during this call.
		View v=LayoutInflater.from(mContext).inflate(R.layout.qdtitle, parent,false);
		userHoder hoder=new userHoder();
		ImageView qdsuserface=(ImageView)v.findViewById(R.id.qdsuserface);
		TextView qdsnickname =(TextView)v.findViewById(R.id.qdsnickname);
		TextView qdsuserid =(TextView)v.findViewById(R.id.qdsuserid);
		hoder.userface = qdsuserface;
		hoder.userid = qdsuserid;
		hoder.nickname = qdsnickname;
		
		userface userfaceinfo =userfaces.get(position);
		String usernick=userfaceinfo.getNickName();
		// The one-argument decode uses the platform default charset, and it throws
		// IllegalArgumentException on a malformed percent escape.
		usernick=URLDecoder.decode(usernick);
		// Names longer than 7 characters keep the first 6 plus "...": "abcdefgh" becomes
		// "abcdef...", while a 7-character name is kept whole.
		if(usernick.length()>7){
			usernick=usernick.substring(0,6);
			usernick+="...";
		}
		hoder.nickname.setText(usernick);
		hoder.userid.setText(userfaceinfo.getUserid());
		// A null or empty face URL skips loading and shows the default avatar.
		if(userfaceinfo.getUserFace()!=null&&!"".equals(userfaceinfo.getUserFace())){
			// The avatar is downloaded off the UI thread and set when it arrives.
			Drawable cachedImage=new AsyncImageLoader().loadDrawable(userfaceinfo.getUserFace(), hoder.userface, new ImageCallback() {
				public void loadDrawable(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					imageView.setImageDrawable(imageDrawable);
				}
			});
			// On null, the layout's own image stays until the callback delivers the download.
			if(cachedImage!=null){
				hoder.userface.setImageDrawable(cachedImage);
			}
		}else{
			
			hoder.userface.setImageResource(R.drawable.h19);
		}

		return v;
	}

}
