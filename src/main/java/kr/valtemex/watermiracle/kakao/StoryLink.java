package kr.valtemex.watermiracle.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a post to the KakaoStory app through a storylink://posting intent.
 */
public class StoryLink {
	private static final String STORY_LINK_URI = "storylink://posting";

	private final Context context;

	/**
	 * Private; instances are made only through getLink.
	 */
	private StoryLink(Context context) {
		this.context = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	// 카카오스토리처럼 이 인텐트를 받을 앱이 설치되어 있는지
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(STORY_LINK_URI));
		// MATCH_DEFAULT_ONLY matches only activities that accept the default category, the same
		// set startActivity can reach.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
			String encoding, Map<String, Object> urlInfoAndroid) {
		JSONObject urlInfo = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : urlInfoAndroid.entrySet()) {
				Object value = entry.getValue();
				// "imageurl" comes as a String array and goes out as a JSON array.
				if (value instanceof String[]) {
					// Other value types are put unchanged.
					value = new JSONArray(Arrays.asList((String[]) value));
				}
				urlInfo.put(entry.getKey(), value);
			}
			// For example, a post of "a b" becomes post=a+b, since URLEncoder encodes a space as
			// "+".
			String uri = STORY_LINK_URI
					+ "?post=" + URLEncoder.encode(post, encoding)
					+ "&appid=" + URLEncoder.encode(appId, encoding)
					+ "&appver=" + URLEncoder.encode(appVer, encoding)
					+ "&appname=" + URLEncoder.encode(appName, encoding)
					+ "&urlinfo=" + URLEncoder.encode(urlInfo.toString(), encoding);
			activity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(uri)));
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name becomes an unchecked exception that carries that name.
			throw new IllegalArgumentException(encoding, e);
		} catch (JSONException e) {
			// JSONObject.put throws for a non-finite number value.
			throw new IllegalArgumentException(e);
		}
	}
}
