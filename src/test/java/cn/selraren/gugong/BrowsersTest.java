/*
 * Drives the news, travel-notes and food browsers from category list to title list to article,
 * using the base class helpers. Each test starts a category screen, taps a row, launches the
 * intent the app produced with follow, and checks texts, picture widths and the back and home
 * intents. Rows are read by child index, so only rows already laid out can be checked. The last
 * test stops the backend first and expects the same empty-data toast on each of the three category
 * screens.
 */
package cn.selraren.gugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.selraren.backend.Backend;

/** The news, travel-notes and food browsers: categories, titles, article. */
public class BrowsersTest extends AppTestCase {

	/**
	 * Returns the laid-out child at that index, not the adapter position; the two match only while
	 * the list is unscrolled, which holds because these tests never scroll.
	 */
	private static View row(Activity a, int list, int position) {
		return ((ListView) a.findViewById(list)).getChildAt(position);
	}

	/**
	 * Passes position as both the position and the id, so the item listener sees id equal to
	 * position; idle then lets loading threads finish and the start be recorded before follow
	 * reads it.
	 */
	private void tap(Activity a, int list, int position) {
		ListView l = (ListView) a.findViewById(list);
		l.performItemClick(l.getChildAt(position), position, position);
		idle();
	}

	/** The width of the picture an ImageView shows (title pictures are 96 wide, placeholders 64). */
	private static int pictureWidth(View v, int id) {
		// The cast to BitmapDrawable fails with ClassCastException on any other drawable, so a
		// non-bitmap picture stops the test rather than yielding a width.
		return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private void assertHome(Activity a, int id) {
		click(a, id);
		Intent home = nextStarted();
		assertEquals(EntranceActivity.class.getName(), home.getComponent().getClassName());
		// Masks the flags so any other flags set next to CLEAR_TOP do not break the comparison.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void newsCategoryTitlesAndArticle() {
		NewsClassActivity classes = start(NewsClassActivity.class);
		// The seed state holds three news categories; a fresh backend per test keeps this count
		// fixed.
		assertEquals(3, ((ListView) classes.findViewById(R.id.newsclasslist)).getAdapter().getCount());
		View first = row(classes, R.id.newsclasslist, 0);
		assertEquals("景区动态", text(first, R.id.newsName));
		assertEquals("书画特展", text(first, R.id.newsone));
		assertEquals("祈年殿开放", text(first, R.id.newstwo));
		tap(classes, R.id.newsclasslist, 0);

		NewsTitleActivity titles = follow(NewsTitleActivity.class);
		assertEquals("景区动态", text(titles, R.id.newstitlename));
		View second = row(titles, R.id.newstitlelist, 1);
		// A long title is split across two views: 11 characters in newstitleName, the rest in
		// newsNameMore, so this 15-character title shows as 11 + 4.
		assertEquals("天坛祈年殿修缮完工重新", text(second, R.id.newstitleName));
		assertEquals("开放参观", text(second, R.id.newsNameMore));
		// 96 is the width of a loaded title picture; the 64-wide placeholder would mean the
		// download never replaced it.
		assertEquals(96, pictureWidth(second, R.id.newstitleimages));
		tap(titles, R.id.newstitlelist, 1);

		NewsContentActivity article = follow(NewsContentActivity.class);
		assertEquals("天坛祈年殿修缮完工重新开放参观", text(article, R.id.textnewsname));
		assertEquals("2011-02-18", text(article, R.id.textnewstime));
		// Each paragraph of the article body ends in a newline, including the last one.
		assertEquals("历时一年的祈年殿修缮工程已经完工，殿内彩画按原样重新绘制。\n游客可从南门进入，沿丹陛桥步行参观祈年殿和皇穹宇。\n",
				text(article, R.id.description));
		assertEquals(96, pictureWidth(article.getWindow().getDecorView(), R.id.newscontentimage));
		assertEquals("景区动态", text(article, R.id.btnnews));
		click(article, R.id.btnnews);
		Intent back = nextStarted();
		assertEquals(NewsTitleActivity.class.getName(), back.getComponent().getClassName());
		// The back button carries the category id and name, so the title screen reloads the
		// category the article came from.
		assertEquals("1", back.getStringExtra("newsId"));
		assertEquals("景区动态", back.getStringExtra("newsName"));
		assertHome(article, R.id.newscontentgohome);
	}

	@Test
	public void notesCategoryTitlesAndArticle() {
		NotesClassActivity classes = start(NotesClassActivity.class);
		View second = row(classes, R.id.notesclasslist, 1);
		assertEquals("长城游记", text(second, R.id.notesName));
		assertEquals("慕田峪徒步", text(second, R.id.notesone));
		tap(classes, R.id.notesclasslist, 1);

		NotesTitleActivity titles = follow(NotesTitleActivity.class);
		assertEquals("长城游记", text(titles, R.id.notestitlename));
		assertEquals("八达岭看日出", text(row(titles, R.id.notestitlelist, 1), R.id.notestitleName));
		// The tap starts the article and then calls System.exit; the base class's security manager
		// turns that exit into ExitBlocked, and the start stays recorded for follow.
		try {
			tap(titles, R.id.notestitlelist, 1);
			fail("System.exit not called");
		} catch (ExitBlocked e) {
			// the app ends its process after starting the article
		}
		NotesContentActivity article = follow(NotesContentActivity.class);
		assertEquals("八达岭看日出", text(article, R.id.textnotesname));
		assertEquals("凌晨四点出发，赶到北八楼时天边刚刚发白。\n太阳跃出山脊的一刻，整条长城都被染成了金色。\n", text(article, R.id.description));

		// The titles screen still answers clicks after the blocked exit, so its own buttons can be
		// checked here.
		click(titles, R.id.notestitlebtn);
		assertEquals(NotesClassActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(latestDialog().isShowing());
		assertHome(titles, R.id.notestitlegohome);
	}

	@Test
	public void foodCategoryTitlesAndArticle() {
		CateClassActivity classes = start(CateClassActivity.class);
		View third = row(classes, R.id.cateclasslist, 2);
		assertEquals("烤鸭", text(third, R.id.cateName));
		// This category's row has no first title, so the view holds an empty string.
		assertEquals("", text(third, R.id.cateone));
		tap(classes, R.id.cateclasslist, 0);

		CateTitleActivity titles = follow(CateTitleActivity.class);
		assertEquals("北京小吃", text(titles, R.id.catetitlename));
		View second = row(titles, R.id.catetitlelist, 1);
		assertEquals("老北京炸酱面的十二种做", text(second, R.id.catetitleName));
		assertEquals("法与讲究", text(second, R.id.cateNameMore));
		tap(titles, R.id.catetitlelist, 1);

		CateContentActivity article = follow(CateContentActivity.class);
		assertEquals("老北京炸酱面的十二种做法与讲究", text(article, R.id.textcatename));
		assertEquals("炸酱要用六必居的黄酱，肥瘦肉丁小火慢炸。\n面码有黄瓜丝、豆芽、青豆、心里美萝卜，讲究的要配齐八样。\n", text(article, R.id.description));
		click(article, R.id.btncate);
		Intent back = nextStarted();
		assertEquals(CateTitleActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("cateId"));
	}

	@Test
	public void backendDownLeavesEveryCategoryScreenEmpty() {
		// With the backend down, every category screen must fail to load and show the toast;
		// resetting the toasts each round makes latestToast reflect only the screen just started,
		// and the class name in the message tells which one failed.
		Backend.stop();
		for (Class<? extends Activity> c : Arrays.asList(NewsClassActivity.class, NotesClassActivity.class, CateClassActivity.class)) {
			ShadowToast.reset();
			start(c);
			assertEquals(c.getSimpleName(), "服务器暂无数据", latestToast());
		}
	}
}
