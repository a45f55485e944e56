/*
 * Feeds a list view with user comments, building each row from the given list: avatar, nickname,
 * relative time and comment text. Row 0 always gets an empty layout, so the list's first element
 * is never displayed. Avatars come from an asynchronous loader that either returns a cached
 * drawable at once or sets the image later through its callback.
 */
package cn.selraren.gugong;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selraren.domian.userCommentList;
import cn.selraren.util.TimeService;
import cn.selraren.view.HistoryHoder;
import cn.selraren.view.ImageCallback;

import java.net.URLDecoder;
import java.util.List;

public class UserCommentListAdapter extends BaseAdapter {

	private Context context;

	private List<userCommentList> userCommentLists;
	private cn.selraren.view.AsyncImageLoader asyncImageLoader;

	public UserCommentListAdapter(List<userCommentList> userCommentListsALL,
			Context context) {
		this.context = context;
		this.userCommentLists = userCommentListsALL;
	}

		public int getCount() {
			return userCommentLists.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the comment object.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;

			// A fresh view is inflated on every call; convertView is not reused.
			if(position==0){
				
				itemView = LayoutInflater.from(context).inflate(R.layout.viewnull, null);
				
			}
			else{
				

			itemView = LayoutInflater.from(context).inflate(
					R.layout.usercommentlistitem, null);

			asyncImageLoader = new cn.selraren.view.AsyncImageLoader();

			HistoryHoder hHoder = new HistoryHoder();
			hHoder.imageUserFace = (ImageView) itemView
					.findViewById(R.id.usercommentuserface);
			hHoder.textNickNmae = (TextView) itemView
					.findViewById(R.id.usercommentnickname);
			hHoder.textSignTime = (TextView) itemView
					.findViewById(R.id.usercommenttime);
			hHoder.textContent = (TextView) itemView
					.findViewById(R.id.usercommentcontent);

			userCommentList userComment = userCommentLists.get(position);

			String nickName = userComment.getCNickName();

			if (userComment != null) {

				// The row's tag holds the comment time.
				itemView.setTag(userComment.getCommentTime());

				// A null or empty nickname shows as "匿名"; otherwise the nickname and the content
				// are URL-decoded before display.
				if (("").equals(nickName) || null == nickName) {
					hHoder.textNickNmae.setText("匿名");

				} else {
					hHoder.textNickNmae.setText(URLDecoder.decode(nickName));
				}

				hHoder.textSignTime.setText(TimeService.timeFromTo(userComment
						.getCommentTime()));
				hHoder.textContent.setText(URLDecoder.decode(userComment
						.getContent()));

			}
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					userComment.getCUserFace(), hHoder.imageUserFace,
					new ImageCallback() {
						public void loadDrawable(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageDrawable(imageDrawable);
						}
					});

			// Null means no cached avatar yet: the placeholder h19 shows until the callback sets
			// the loaded drawable.
			if (cachedImage == null) {
				hHoder.imageUserFace.setImageResource(R.drawable.h19);
			} else {
				hHoder.imageUserFace.setImageDrawable(cachedImage);
			}
			}

			return itemView;
		}


	

}
