/*
 * Bundles a comment row's views; CommentListAdapter fills the face, name, place, time and content
 * fields.
 */
package cn.selraren.view;

import android.widget.ImageView;
import android.widget.TextView;

public class HistoryHoder {
	public ImageView imageUserFace;
	public TextView textNickNmae;
	public TextView textSignPlace;
	public TextView textSignTime;
	public TextView textImageNum;
	public TextView textCommentNum;
	public TextView textContent;
}
