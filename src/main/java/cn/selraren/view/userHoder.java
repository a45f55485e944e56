/*
 * Holds the avatar, user id and nickname views of one row, as filled in by myImageFaceAdapter.
 */
package cn.selraren.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * 个人签到动态界面ImageAdapte里面的暂存方法
 *
 */
public class userHoder {
	public ImageView userface;
    public TextView userid;
    public TextView nickname;
}
