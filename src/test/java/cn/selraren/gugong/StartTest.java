package cn.selraren.gugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import cn.selraren.backend.Backend;
import cn.selraren.util.SharedPreferencesUtil;

/** The first start and the home screen's newest areas. */
public class StartTest extends AppTestCase {

	@Test
	public void firstStartOpensTheForbiddenCity() {
		start(EntranceActivity.class);
		assertEquals("1", new SharedPreferencesUtil(app, "denglu").read("jingquflag"));
		assertEquals("fail", new SharedPreferencesUtil(app, "denglu").read("dengluflag"));
		ScenicActivity scenic = follow(ScenicActivity.class);
		assertEquals("9814", scenic.getIntent().getStringExtra("scenicId"));
		assertEquals(true, ((TextView) scenic.findViewById(R.id.description1)).getText().toString().startsWith("明清两代的皇家宫殿"));
		assertTrue(loaded(scenic.findViewById(R.id.scenicimage)));
	}

	@Test
	public void homeShowsTheNewestAreasAndOpensOne() {
		// The first test shows EntranceActivity storing jingquflag "1" itself, so saving it
		// beforehand sets up that later-start state.
		new SharedPreferencesUtil(app, "denglu").save("jingquflag", "1");
		EntranceActivity home = start(EntranceActivity.class);
		assertEquals("故宫", ((TextView) home.findViewById(R.id.text1)).getText().toString());
		assertEquals("长城", ((TextView) home.findViewById(R.id.text4)).getText().toString());
		click(home, R.id.text2);
		// Only the intent the click produced is checked here; ScenicActivity is never started, so
		// its screen is not needed.
		Intent next = nextStarted();
		assertEquals(ScenicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9815", next.getStringExtra("scenicId"));
		assertEquals("天坛", next.getStringExtra("scenicName"));
	}

	@Test
	public void homeWithTheBackendDownSaysSo() {
		new SharedPreferencesUtil(app, "denglu").save("jingquflag", "1");
		// Backend.stop closes the server socket before the activity starts, so its requests are
		// refused from the start.
		Backend.stop();
		start(EntranceActivity.class);
		assertEquals("服务器链接超时", latestToast());
	}
}
