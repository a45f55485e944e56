/*
 * Tests the lucky draw: the two buttons of its panel, the winners list the backend returns, and
 * the questionnaire, which works only for a logged-in user. Login state lives in the "denglu"
 * preferences (dengluflag, username, password, userid), and prefs(...) writes pairs there before
 * an activity starts. After a submit, the tests check both the toast and Store.entries, so an
 * entry counts only once it reaches the backend store. fill() answers every question and sets a
 * name and phone; callers then override the name to test a stored entry or an incomplete form.
 */
package cn.selraren.gugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import cn.selraren.backend.Backend;
import cn.selraren.backend.Store;
import cn.selraren.util.SharedPreferencesUtil;

/** The lucky draw: its panel, the winners list and the questionnaire entry. */
public class LuckyTest extends AppTestCase {

	/**
	 * Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException when it
	 * reaches the last key.
	 */
	private void prefs(String... keysAndValues) {
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app, "denglu");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			prefs.save(keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	/** Answers every question: woman, from a web page, history, food and transport services. */
	private void fill(Activity q) {
		// rdgushi and rdlishi are clicked in turn, and the check below shows that only the later
		// one stays checked.
		for (int id : new int[] { R.id.sexfemale, R.id.rdwangye, R.id.rdgushi, R.id.rdlishi, R.id.apple, R.id.banana }) {
			click(q, id);
		}
		assertFalse(((CompoundButton) q.findViewById(R.id.rdgushi)).isChecked());
		((EditText) q.findViewById(R.id.choujiangname)).setText("王小明");
		((EditText) q.findViewById(R.id.choujiangphone)).setText("13800000001");
	}

	@Test
	public void panelOpensWinnersAndQuestionnaire() {
		LuckyDetailsActivity panel = start(LuckyDetailsActivity.class);
		click(panel, R.id.selectlucky);
		assertEquals(LuckyInquiresActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(panel, R.id.canyuchaxun);
		assertEquals(LuckyQuestionnaireActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void winnersListNamesAnonymousWinnersAndFailsWithTheBackendDown() {
		// The backend returns three winners; a row without a name shows "匿名".
		ListView list = (ListView) start(LuckyInquiresActivity.class).findViewById(R.id.luckylist);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("游客小王", text(list.getChildAt(0), R.id.luskyname));
		assertEquals("匿名", text(list.getChildAt(1), R.id.luskyname));

		// With the backend stopped, loading the list fails and only a connection-error toast
		// appears.
		Backend.stop();
		start(LuckyInquiresActivity.class);
		assertEquals("服务器连接错误", latestToast());
	}

	@Test
	public void loggedInEntryIsStoredOnceAndASecondIsRefused() throws Throwable {
		// The logged-in user tester has uid 1; the name from fill() is then replaced with "Li
		// Lei".
		login("tester", "123456");
		LuckyQuestionnaireActivity q = start(LuckyQuestionnaireActivity.class);
		fill(q);
		((EditText) q.findViewById(R.id.choujiangname)).setText("Li Lei");
		click(q, R.id.choujiangsubumit);
		assertEquals("问卷提交成功", latestToast());
		assertEquals(1, Store.entries.size());
		Store.Entry e = Store.entries.get(0);
		// The stored fields are joined with spaces: uid, username, real name and mobile, followed
		// by the codes the form sends for the chosen buttons, where the two services are joined by
		// a comma.
		assertEquals("1 tester Li Lei 13800000001 2 39 47 41,43", String.join(" ", e.uid, e.username, e.realname, e.mobile, e.male, e.downway, e.voice, e.services));

		// A second submit by the same user is refused, and the count stays at 1.
		click(q, R.id.choujiangsubumit);
		assertEquals("您已参加过本次抽奖", latestToast());
		assertEquals(1, Store.entries.size());
	}

	@Test
	public void storedLoginIsRenewedSilentlyAndAnIncompleteFormIsRefused() {
		// The store's password is set to match the saved one, so that with dengluflag "fail" the
		// screen logs in again without a dialog and saves "success" and userid 2.
		Store.user("13900000002").password = "lilei&88";
		prefs("dengluflag", "fail", "username", "13900000002", "password", "lilei&88");
		LuckyQuestionnaireActivity q = start(LuckyQuestionnaireActivity.class);
		assertFalse(latestDialog().isShowing());
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app, "denglu");
		assertEquals("success", prefs.read("dengluflag"));
		assertEquals("2", prefs.read("userid"));

		fill(q);
		((EditText) q.findViewById(R.id.choujiangname)).setText("");
		click(q, R.id.choujiangsubumit);
		assertEquals("请完成答卷再提交", latestToast());
		assertTrue(Store.entries.isEmpty());
	}

	@Test
	public void notLoggedInAsksToLogInFirst() {
		// Logged out with no saved credentials, the screen asks the user to log in. Submit does
		// nothing (no toast), and yes opens LoginActivity.
		prefs("dengluflag", "fail");
		LuckyQuestionnaireActivity q = start(LuckyQuestionnaireActivity.class);
		Dialog d = latestDialog();
		assertEquals("请先登录,再签到", text(d.getWindow().getDecorView(), R.id.text));
		click(q, R.id.choujiangsubumit);
		assertNull(latestToast());
		d.findViewById(R.id.button_yes).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
