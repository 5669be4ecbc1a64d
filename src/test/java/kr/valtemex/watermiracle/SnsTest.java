package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.Preference;

import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import kr.valtemex.watermiracle.config.SnsLinkActivity;

public class SnsTest extends AppTest {

	/**
	 * Adds an activity with an ACTION_SEND filter in the default category for the storylink
	 * scheme. Without it, the share falls back to the notice checked in the third test.
	 */
	private void installKakaoStory() {
		ComponentName story = new ComponentName("com.kakao.story", "com.kakao.story.PostActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("storylink");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(story);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(story, filter);
	}

	/**
	 * urlinfo holds a JSON object as one query parameter, which getQueryParameter returns decoded.
	 */
	private static JSONObject urlInfo(Intent post) throws Exception {
		return new JSONObject(post.getData().getQueryParameter("urlinfo"));
	}

	@Test
	public void shareButtonHandsTheAppToKakaoStory() throws Exception {
		installKakaoStory();
		MainActivity main = main(4);
		click(main, R.id.btnSnsShare);

		Intent post = next(main);
		assertEquals("storylink", post.getData().getScheme());
		assertEquals("posting", post.getData().getHost());
		assertEquals("물 한잔의 기적", post.getData().getQueryParameter("appname"));
		assertEquals("kr.valtemex.watermiracle", post.getData().getQueryParameter("appid"));
		assertEquals("1.0", post.getData().getQueryParameter("appver"));
		assertEquals(main.getString(R.string.app_desc), urlInfo(post).getString("desc"));
		assertEquals("http://www.developer.example/app/watermiracle_icon_512_2.png",
				urlInfo(post).getJSONArray("imageurl").getString(0));
	}

	@Test
	public void congratulationSharesTodaysAmount() throws Exception {
		installKakaoStory();
		// 2150 ml drunk against a 2000 ml target; the shared text shows the amount with a grouping
		// comma.
		Intent intent = new Intent(app, CongraturationActivity.class).putExtra("TodaySum", 2150).putExtra("TargetSum", 2000);
		CongraturationActivity cong = open(CongraturationActivity.class, intent);
		click(cong, R.id.btnKakao);
		assertEquals("오늘 2,150리터의 물을 마셨습니다.", urlInfo(next(cong)).getString("desc"));
	}

	@Test
	public void withoutKakaoStoryTheShareShowsTheNotice() {
		MainActivity main = main(4);
		click(main, R.id.btnSnsShare);
		// No activity is started; the alert shows the confirm_kakao text instead.
		assertNull(next(main));
		assertEquals(main.getString(R.string.confirm_kakao), alertMessage());
	}

	@Test
	public void facebookSignInIsRefusedAndLogOutClearsTheLink() {
		MainActivity main = main(4);
		click(main, R.id.btnFacebookLink);
		SnsLinkActivity link = open(SnsLinkActivity.class, next(main));
		Preference login = link.findPreference("prefFacebookLogin");
		// Calls the preference's listener directly. The sign-in does not complete here, so
		// FacebookId stays empty and the title keeps its connect wording.
		login.getOnPreferenceClickListener().onPreferenceClick(login);
		idle();
		assertEquals("", prefs().getString("FacebookId", ""));
		assertEquals("페이스북 연결", login.getTitle().toString());

		prefs().edit().putString("FacebookId", "1001").putString("FacebookName", "홍길동").commit();
		// Reopened with a stored link, the title names the linked account, and a tap clears the
		// name and restores the connect title.
		link = open(SnsLinkActivity.class, new Intent(app, SnsLinkActivity.class));
		login = link.findPreference("prefFacebookLogin");
		assertEquals("페이스북 연결 해제(홍길동)", login.getTitle().toString());
		login.getOnPreferenceClickListener().onPreferenceClick(login);
		assertEquals("", prefs().getString("FacebookName", "x"));
		assertEquals("페이스북 연결", login.getTitle().toString());
		// Logged out, the next tap starts a sign-in again.
		Session before = Session.getActiveSession();
		login.getOnPreferenceClickListener().onPreferenceClick(login);
		// A tap after logout sets a different active Session, so a new sign-in has begun.
		assertNotSame(before, Session.getActiveSession());
	}

	@Test
	public void linkedRegisterStillRecordsWhenPostingIsRefused() {
		prefs().edit().putString("FacebookId", "1001").commit();
		defaultPrefs().edit().putBoolean("prefPostingEveryTime", true).commit();
		SnsLinkActivity link = open(SnsLinkActivity.class, new Intent(app, SnsLinkActivity.class));
		Preference login = link.findPreference("prefFacebookLogin");
		// The link screen's listener runs while a FacebookId is stored and posting every time is
		// switched on.
		login.getOnPreferenceClickListener().onPreferenceClick(login);

		MainActivity main = main(0);
		click(main, R.id.btnRegister);
		// The default 200 ml is recorded and shown as 10.0% of the 2,000 ml target, with the usual
		// toast, despite the posting setting.
		assertEquals("200㎖ / 2,000㎖ (10.0%)", text(main, R.id.tvLiterToday));
		assertEquals("마신 물이 기록되었습니다.", ShadowToast.getTextOfLatestToast());
	}
}
