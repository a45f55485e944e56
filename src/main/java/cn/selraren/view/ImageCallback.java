/*
 * Called with a loaded drawable, its target ImageView and the image URL.
 */
package cn.selraren.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageCallback {
	public void loadDrawable(Drawable drawable, ImageView imageView,
			String imageUrl);
}
