/*
 * Renders a list of userplComment items into commentlistitem rows, inflating a new view each call.
 * Nickname and content are URL-decoded for display, and the place label is the single placeName
 * given to the constructor. The face URL and sign id are also written into the row's TextViews.
 * The face image is requested from AsyncImageLoader with an ImageCallback that puts the drawable
 * on the row's ImageView.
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

import cn.selraren.domian.userplComment;
import cn.selraren.gugong.R;

import java.net.URLDecoder;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private List<userplComment> userplComments;
	private Context context;
	private AsyncImageLoader asyncImageLoader;
    private String placeName="";

	public CommentListAdapter(List<userplComment> userplCommentsALL, Context cContext,String placeName) {
		this.context = cContext;
		this.userplComments = userplCommentsALL;
		this.placeName=placeName;
	}

	@Override
	public int getCount() {
		return userplComments.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new loader is made on each call, replacing the field's previous one.
		asyncImageLoader = new AsyncImageLoader();
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.commentlistitem, null);
		// The holder only groups this row's views locally; it is not stored on the view.
		HistoryHoder hHoder = new HistoryHoder();
		hHoder.imageUserFace = (ImageView) view
				.findViewById(R.id.commentuserface);
		hHoder.textNickNmae = (TextView) view
				.findViewById(R.id.commentnickname);
		hHoder.textSignPlace = (TextView) view.findViewById(R.id.commentpalce);
		hHoder.textSignTime = (TextView) view.findViewById(R.id.commenttime);
		hHoder.textContent = (TextView) view.findViewById(R.id.commentcontent);
		TextView userfaceText=(TextView)view.findViewById(R.id.usercommentfacetext);
	    TextView usersignid = (TextView)view.findViewById(R.id.usercommentsignid);

		userplComment comment = userplComments.get(position);
		String nickName = comment.getNickName();
		if (comment != null) {
			// The row's tag is its sign time string, not the holder.
			view.setTag(comment.getSignTime()); 
			// An empty or null nickname shows the fixed label "匿名" instead of a decoded name.
			if (!"".equals(nickName) && nickName != null) {
				hHoder.textNickNmae.setText(URLDecoder.decode(nickName));
			} else {
				hHoder.textNickNmae.setText("匿名");
			}
			hHoder.textSignPlace.setText(placeName);
			hHoder.textSignTime.setText(comment.getSignTime());
			// The one-argument decode uses the platform default charset, the same as the
			// one-argument encode in the upload methods.
			hHoder.textContent.setText(URLDecoder.decode(comment.getContent()));
			userfaceText.setText(comment.getUserFace());
			usersignid.setText(comment.getUserSignId());
		}

		 // A non-null return is shown at once. On null, the placeholder h19 is set, and the
		 // callback sets the image whenever the loader invokes it.
		 Drawable cachedImage = asyncImageLoader.loadDrawable(comment.getUserFace(),
					hHoder.imageUserFace,
					new ImageCallback() {
						public void loadDrawable(
								Drawable imageDrawable,
								ImageView imageView, 
								String imageUrl) {
							imageView
									.setImageDrawable(imageDrawable);
						}
					});
			if (cachedImage == null) {
				hHoder.imageUserFace.setImageResource(R.drawable.h19);
			} else {
				hHoder.imageUserFace.setImageDrawable(cachedImage);
			}

		return view;
	}

}
