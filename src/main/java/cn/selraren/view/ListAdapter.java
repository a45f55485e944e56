/*
 * Builds one row per sign-in record for a list view. Each getView call inflates a new
 * signhomelistitem row and fills it in two ways: the nickname and avatar come from the "denglu"
 * shared preferences, and the place, time, content, image count and comment count come from the
 * usersign at that position. Every row reads the same preference keys, so all rows show the same
 * user. Place and content text are URL-decoded before display, and the avatar goes through
 * AsyncImageLoader with a callback that sets the image.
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

import cn.selraren.domian.usersign;
import cn.selraren.gugong.R;
import cn.selraren.util.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.List;

/**
 * 用于Signhomelistview的适配器
 *
 */
public class ListAdapter extends BaseAdapter{

	/**
	 * getCount and getView read this list directly, so it must not be null.
	 */
	private List<usersign> usersigns;
	private Context context;
	private SharedPreferencesUtil preferencesUtil;
	
	public ListAdapter(List<usersign> usersigns,Context context) {
		super();
		this.usersigns = usersigns;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.usersigns.size();
	}

	@Override
	public Object getItem(int position) {
		return usersigns.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
			View view = LayoutInflater.from(context).inflate(R.layout.signhomelistitem, null);
			// hHoder only groups the row's views during this call; the view's tag is set to the
			// record id instead.
			HistoryHoder hHoder = new HistoryHoder();
			//初始化sharedpreference
			preferencesUtil = new SharedPreferencesUtil(context,"denglu");
			// Both keys may be null or empty; the checks below treat either case as missing.
			String nickName = preferencesUtil.read("usernick");
			String userFace = preferencesUtil.read("userface");
			TextView homeplidText = (TextView)view.findViewById(R.id.homeusersignId);
			hHoder.imageUserFace = (ImageView)view.findViewById(R.id.userfaceimage);
			hHoder.textNickNmae = (TextView)view.findViewById(R.id.nicknametext);
			hHoder.textSignPlace = (TextView)view.findViewById(R.id.signpalce);
			hHoder.textSignTime = (TextView)view.findViewById(R.id.signtime);
			hHoder.textContent = (TextView)view.findViewById(R.id.content);
			hHoder.textImageNum = (TextView)view.findViewById(R.id.imagenum);
			hHoder.textCommentNum = (TextView)view.findViewById(R.id.commentnum);
			usersign usersign = usersigns.get(position);
			if(usersign != null){
				view.setTag(usersign.getUsersignId());
				// "".equals(null) is false, so a null nickname reaches the second test without a
				// NullPointerException and also shows 匿名.
				if("".equals(nickName) || nickName == null){
					hHoder.textNickNmae.setText("匿名");
				}else{
					// URLDecoder.decode turns %XX escapes back into characters and '+' into
					// spaces, e.g. "Li+Ming" becomes "Li Ming".
					hHoder.textNickNmae.setText(URLDecoder.decode(nickName));
				}
				hHoder.textSignPlace.setText(URLDecoder.decode(usersign.getSignplace()));
				hHoder.textSignTime.setText(usersign.getSigntime());
				hHoder.textContent.setText(URLDecoder.decode(usersign.getContent()));
				hHoder.textImageNum.setText("("+usersign.getImagesNumber()+")");
				// The displayed count is one less than the stored number: "5" shows "(4)" and "0"
				// shows "(-1)". A non-numeric value throws NumberFormatException out of getView.
				hHoder.textCommentNum.setText("("+(Integer.parseInt(usersign.getCommentNumber())-1)+")");
				if(!"".equals(userFace) && userFace !=null){
					// The avatar is fetched off the UI thread and set when it arrives; a failure
					// leaves the image view empty.
					Drawable cachedImage = new AsyncImageLoader().loadDrawable(userFace, hHoder.imageUserFace, new ImageCallback() {
						public void loadDrawable(Drawable imageDrawable, ImageView imageView, String imageUrl) {
							imageView.setImageDrawable(imageDrawable);
						}
					});
					// A non-null return is set right away; otherwise the image is set later when
					// the callback runs.
					if (cachedImage != null) {
						hHoder.imageUserFace.setImageDrawable(cachedImage);
					}
				}else{
					// Without a saved avatar URL, the bundled h19 drawable is used.
					hHoder.imageUserFace.setImageDrawable(context.getResources().getDrawable(R.drawable.h19));
				}
				
				// The record id is also written as this view's text, so it can be read from the
				// row as well as from its tag.
				homeplidText.setText(usersign.getUsersignId());
			}
			
			return view;
		
	}
	
	
}
