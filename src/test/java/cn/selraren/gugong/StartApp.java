package cn.selraren.gugong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start with Robolectric as its host: `mvn -q test -Dtest=StartApp`. Launches
 * EntranceActivity on a phone set up as a device would be (AppTestCase), lets its threads finish,
 * then launches each activity it started in turn, as Android would; for each screen it prints the
 * visible texts and saves a screenshot under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void run() throws Exception {
		// The walk stops after ten screens, so screens that start one another in a cycle still end
		// the run.
		Intent intent = new Intent(app, EntranceActivity.class);
		// Implicit intents (camera, gallery) end the walk: only the app's own screens are followed.
		for (int n = 1; intent != null && intent.getComponent() != null && n <= 10; n++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = start((Class<Activity>) cls, intent);
			View root = a.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collect(root, texts);
			System.out.println("== " + n + " " + cls.getSimpleName() + " | " + a.getTitle() + "\n" + texts);
			if (latestToast() != null) {
				System.out.println("   toast: " + latestToast());
			}
			File out = new File("target/screens/" + n + "-" + cls.getSimpleName() + ".png");
			out.getParentFile().mkdirs();
			// Bitmap.createBitmap throws for a width or height of 0, which a decor view with no
			// size has; such a screen is saved as a 1×1 image.
			Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			FileOutputStream os = new FileOutputStream(out);
			shot.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			intent = nextStarted();
		}
	}

	/**
	 * Depth first, in child order. A view that is not VISIBLE is skipped along with all its
	 * children, and an empty text adds no line.
	 */
	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("   ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
