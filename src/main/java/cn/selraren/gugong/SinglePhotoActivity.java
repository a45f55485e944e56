/*
 * Shows one image full screen and steps through a list with horizontal flings. onCreate reads the
 * list, the start index and the personal flag from the "data" bundle, puts two ImageViews in the
 * ViewFlipper and loads the start image into the first. next and previous keep position inside the
 * list, set the slide animations and call flip. flip loads the new image into the hidden view
 * before showing it. Local paths are decoded on the UI thread; personal images are downloaded on a
 * worker thread and posted back through handler.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * 单张图片浏览，左右滑动切换上一张/下一张。
 * imagesData为本地图片路径，flag为"personal"时为网络图片地址
 */
public class SinglePhotoActivity extends Activity {
	private ViewFlipper flipper;
	private GestureDetector detector;
	/**
	 * Created on the UI thread in field initialisation, so posts from download threads run there.
	 */
	private Handler handler = new Handler();
	private ArrayList<String> images;
	private int position;
	private boolean personal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictures);
		flipper = (ViewFlipper) findViewById(R.id.vf_pic);

		Bundle data = getIntent().getBundleExtra("data");
		images = data.getStringArrayList("imagesData");
		// Defaults to 0 when the extra is absent.
		position = data.getInt("currentImagePostion", 0);
		// Comparing from the constant side makes a missing flag read as false instead of throwing.
		personal = "personal".equals(data.getString("flag"));
		String scenicName = data.getString("scenicName");
		if (scenicName != null) {
			setTitle(scenicName);
		} else {
			setTitle(R.string.singlephoto);
		}

		// 两个ImageView轮流显示，切换时把图片载入未显示的那个
		for (int i = 0; i < 2; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			flipper.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// ViewFlipper shows child 0 first, so the start image must go there.
		showImage((ImageView) flipper.getChildAt(0), position);

		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The detector only goes on to report a fling when onDown has returned true.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				// Flings with under 50 px of horizontal travel are ignored. e1 is null when the
				// detector never saw the matching down event.
				if (e1 == null || Math.abs(e2.getX() - e1.getX()) < 50) {
					return false;
				}
				// A finger moving left means the next image: a fling from x=300 to x=100 advances,
				// and one from 100 to 300 goes back.
				if (e2.getX() < e1.getX()) {
					next();
				} else {
					previous();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	private void next() {
		// Stays put at the last index: with 3 images, position 2 does not move.
		if (position >= images.size() - 1) {
			return;
		}
		position++;
		flipper.setInAnimation(this, R.anim.push_left_in);
		flipper.setOutAnimation(this, R.anim.push_left_out);
		flip();
	}

	private void previous() {
		// Stays put at the first image, so position never goes below 0.
		if (position <= 0) {
			return;
		}
		position--;
		flipper.setInAnimation(this, R.anim.push_right_in);
		flipper.setOutAnimation(this, R.anim.push_right_out);
		flip();
	}

	private void flip() {
		// With exactly two children the hidden one is 1 minus the shown one: if 0 is shown, the
		// image is loaded into 1.
		int other = 1 - flipper.getDisplayedChild();
		showImage((ImageView) flipper.getChildAt(other), position);
		// The image is loaded before the switch, so the slide-in animation already shows the new
		// content.
		flipper.setDisplayedChild(other);
	}

	private void showImage(final ImageView imageView, final int index) {
		final String path = images.get(index);
		// Clears the reused view first, so it does not briefly show the image it held two steps
		// ago while the new one loads.
		imageView.setImageBitmap(null);
		if (!personal) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
			return;
		}
		// 网络图片在后台下载，下载完成时仍是当前图片才显示
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(path).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							// The download only shows if the user is still on the image it was
							// started for. If position has moved on, the bitmap is dropped, so a
							// slow earlier download cannot overwrite the current image.
							if (position == index) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
