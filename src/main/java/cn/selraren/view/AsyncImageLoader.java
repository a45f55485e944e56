/*
 * Loads network images as Drawables and keeps them in a process-wide soft-reference cache.
 * loadDrawable returns a cached image at once; otherwise it starts a thread that downloads the
 * image, caches it and then calls back on the main thread. Callers set the returned image when it
 * is non-null and otherwise wait for the callback.
 */
package cn.selraren.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载网络图片，已加载的图片软引用缓存
 */
public class AsyncImageLoader {
	// 所有实例共用缓存（适配器每行新建一个加载器）
	private static Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread even if the loader was created
	 * on another thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader() {
		super();
	}

	/**
	 * 有缓存时返回图片，否则返回null，下载完成后在主线程回调
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback imageCallback) {
		// A null or empty URL returns null and no callback is ever made.
		if (imageUrl == null || "".equals(imageUrl)) {
			return null;
		}
		SoftReference<Drawable> reference = imageCache.get(imageUrl);
		if (reference != null) {
			// The garbage collector may have cleared the soft reference. In that case the code
			// falls through and downloads the image again.
			Drawable drawable = reference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		new Thread(new Runnable() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// When a download fails, nothing is cached and the callback is skipped, so the
				// view keeps whatever it was showing.
				if (drawable == null) {
					return;
				}
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.post(new Runnable() {
					public void run() {
						imageCallback.loadDrawable(drawable, imageView, imageUrl);
					}
				});
			}
		}).start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// The finally block closes the stream even when decoding throws; the outer catch
				// then turns the failure into null.
				return Drawable.createFromStream(in, "src");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
