/*
 * Shows today's water intake screen: the user sets a cup amount with step buttons, cup presets or
 * a seek-bar dialog, then registers it through WaterDAO, which updates today's total, the lifetime
 * total and the percentage of the target. initView runs once the activity exists; it reads
 * preferences, binds views, loads the totals and resets the cup. Registering can post a Facebook
 * story, open a congratulation screen when the target is reached, and broadcast a widget refresh.
 * Biorhythm values come from a stored birthday, which a date picker can set. Each lifecycle
 * callback forwards to the Facebook UiLifecycleHelper, which is created in onCreateView.
 */
package kr.valtemex.watermiracle.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import kr.valtemex.watermiracle.CongraturationActivity;
import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.bio.BioViewActivity;
import kr.valtemex.watermiracle.config.SeekBarDialogActivity;
import kr.valtemex.watermiracle.lib.RiverLib;
import kr.valtemex.watermiracle.sql.WaterDAO;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TodayFragment extends Fragment {

	/**
	 * Request code for the seek-bar dialog; onActivityResult matches it to read the chosen amount.
	 */
	private static final int ACT_LITER_INPUT = 200;
	
	/**
	 * Broadcast after each successful registration so that widgets refresh their totals.
	 */
	private static final String WIDGET_UPDATE = "kr.valtemex.watermiracle.WIDGET_UPDATE";

	// Facebook
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Set when publishStory has to ask for publish permission; kept across recreation under
	 * PENDING_PUBLISH_KEY.
	 */
	private boolean pendingPublishReauthorization = false;
	/**
	 * Created in onCreateView; onSaveInstanceState, onResume, onPause, onDestroy and
	 * onActivityResult all call it, so it must exist before any of them runs.
	 */
	private UiLifecycleHelper uiHelper;
	private static final int REAUTH_ACTIVITY_CODE = 100;
	/**
	 * publishStory posts only when the session already holds every permission in this list.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * initView first points this at the "WaterMiracle" file and later at the default preferences,
	 * but editor stays bound to the first file, so the birthday chosen in sbCallBirthday is saved
	 * where initView reads it.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	/**
	 * True only when a stored BirthYear is above zero or a date has been picked; until then the
	 * biorhythm line asks for a birthday.
	 */
	private boolean bBirthInput;
	private boolean isPostingEveryTime;
	private boolean isPostingTargetSuccess;

	/**
	 * Biorhythm values in the range -100 to 100, set by update_bio and passed to BioViewActivity.
	 */
	private int inte;
	private int sen;
	private int phy;
	private int intTargetLiter;
	private int intDefaultLiter;
	/**
	 * Step for the down and up buttons; a long press moves ten steps.
	 */
	private int intChangeLiter;
	private int intCupSmallLiter;
	private int intCupMediumLiter;
	private int intCupLargeLiter;
	
	private Calendar calBirthday;
	private String strFacebookId;

	/**
	 * Today's total from the database, refreshed by sbWaterStatsInvalidate; sbRegister and
	 * publishStory read it after that refresh.
	 */
	private int intTodaySum = 0;
	/**
	 * Amount that the register button stores; sbLiterInvalidate keeps it at 10 or more.
	 */
	private int intCurrentLiter = 0;
	/**
	 * Filled asynchronously by makeMeRequest, so a story posted before the reply arrives puts an
	 * empty name into the message.
	 */
	private String strFacebookUserName = "";
	
	private TextView tvLiterToday;
	private TextView tvLiterSum;
	private TextView tvBio;
	private LinearLayout llCup;
	private TextView tvCurrentLiter;

	private Button btnLiterDown;
	private Button btnLiterUp;
	private Button btnCupSmall;
	private Button btnCupMedium;
	private Button btnCupLarge;
	private Button btnRegister;

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Step buttons pass a signed delta with target 0, while cup buttons pass their size as the
	 * target, which replaces the amount instead of adding to it.
	 */
	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.tvBio:
				sbBioDetail();
				break;
			case R.id.btnLiterDown:
				sbLiterInvalidate(intChangeLiter * (-1), 0);
				break;
			case R.id.tvCurrentLiter:
				sbLiterInput();
				break;
			case R.id.btnLiterUp:
				sbLiterInvalidate(intChangeLiter, 0);
				break;
			case R.id.btnCupSmall:
				sbLiterInvalidate(0, intCupSmallLiter);
				break;
			case R.id.btnCupMedium:
				sbLiterInvalidate(0, intCupMediumLiter);
				break;
			case R.id.btnCupLarge:
				sbLiterInvalidate(0, intCupLargeLiter);
				break;
			case R.id.btnRegister:
				sbRegister();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returning true consumes the long press, so the short-click step does not also run after the
	 * tenfold step.
	 */
	View.OnLongClickListener lis_LongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			switch(v.getId()) {
			case R.id.btnLiterDown:
				sbLiterInvalidate(intChangeLiter * (-10), 0);
				break;
			case R.id.btnLiterUp:
				sbLiterInvalidate(intChangeLiter * 10, 0);
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores the permission-request flag saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
		}

		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		if(savedInstanceState != null)
			uiHelper.onCreate(savedInstanceState);
		// Views are looked up later through the activity in initView, so binding waits for
		// onActivityCreated.
		return inflater.inflate(R.layout.frag_today, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}

	private void initView() {
		// Read preferences.
		pref = getActivity().getSharedPreferences("WaterMiracle", Activity.MODE_PRIVATE);
		editor = pref.edit();
		// An empty ID means no Facebook link; it blocks both the name request and story posting.
		strFacebookId = pref.getString("FacebookId", "");
		intTargetLiter = pref.getInt("TargetLiter", 2000);
		intDefaultLiter = pref.getInt("DefaultLiter", 200);
		intChangeLiter = pref.getInt("ChangeLiter", 20);
		intCupSmallLiter = pref.getInt("CupSmallLiter", 50);
		intCupMediumLiter = pref.getInt("CupMediumLiter", 80);
		intCupLargeLiter = pref.getInt("CupLargeLiter", 120);
		
		calBirthday = Calendar.getInstance();
		// Months are stored 1-based and Calendar uses 0-based months, so 3 in storage becomes
		// Calendar.MARCH (2).
		if(pref.getInt("BirthYear", 0) > 0) {
			bBirthInput = true;
			calBirthday.set(Calendar.YEAR, pref.getInt("BirthYear", 0));
			calBirthday.set(Calendar.MONTH, pref.getInt("BirthMonth", 0) - 1);
			calBirthday.set(Calendar.DAY_OF_MONTH, pref.getInt("BirthDay", 0));
		} else {
			bBirthInput = false;
		}
		
		// Posting switches come from the default preferences, unlike the values read above.
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		isPostingEveryTime = pref.getBoolean("prefPostingEveryTime", false);
		isPostingTargetSuccess = pref.getBoolean("prefPostingTargetSuccess", true);

		// View Bind
		tvLiterToday = (TextView) getActivity().findViewById(R.id.tvLiterToday);
		tvLiterSum = (TextView) getActivity().findViewById(R.id.tvLiterSum);
		tvBio = (TextView) getActivity().findViewById(R.id.tvBio);
		if(bBirthInput == true) {
			update_bio();
		} else {
			tvBio.setText("생일을 입력하여 주세요.");
		}
		llCup = (LinearLayout) getActivity().findViewById(R.id.llCup);
		tvCurrentLiter = (TextView) getActivity().findViewById(R.id.tvCurrentLiter);
		btnLiterDown = (Button) getActivity().findViewById(R.id.btnLiterDown);
		btnLiterUp = (Button) getActivity().findViewById(R.id.btnLiterUp);
		btnCupSmall = (Button) getActivity().findViewById(R.id.btnCupSmall);
		btnCupMedium = (Button) getActivity().findViewById(R.id.btnCupMedium);
		btnCupLarge = (Button) getActivity().findViewById(R.id.btnCupLarge);
		btnRegister = (Button) getActivity().findViewById(R.id.btnRegister);
		
		// Init Values
		btnCupSmall.setText("" + intCupSmallLiter + "㎖");
		btnCupMedium.setText("" + intCupMediumLiter + "㎖");
		btnCupLarge.setText("" + intCupLargeLiter + "㎖");
		
		// sbWaterStatsInvalidate
		sbWaterStatsInvalidate();
		intCurrentLiter = intDefaultLiter;
		sbLiterInvalidate(0, 0);

		// Facebook Connect
		Session session = Session.getActiveSession();
		// The user name is fetched only when an ID is stored and an open session already exists.
		if (strFacebookId.length() > 0 && session != null && session.isOpened()) {
			makeMeRequest(session);
		}
		
		// OnClick Listener
		tvBio.setOnClickListener(lis_ButtonClick);
		tvCurrentLiter.setOnClickListener(lis_ButtonClick);
		btnLiterDown.setOnClickListener(lis_ButtonClick);
		btnLiterUp.setOnClickListener(lis_ButtonClick);
		btnCupSmall.setOnClickListener(lis_ButtonClick);
		btnCupMedium.setOnClickListener(lis_ButtonClick);
		btnCupLarge.setOnClickListener(lis_ButtonClick);
		btnRegister.setOnClickListener(lis_ButtonClick);
		
		// OnLongClick Listener
		btnLiterDown.setOnLongClickListener(lis_LongClick);
		btnLiterUp.setOnLongClickListener(lis_LongClick);
	}

	/**
	 * Public refresh for the host: resets the cup to the default amount and reloads both totals.
	 */
	public void update() {
		intCurrentLiter = intDefaultLiter;
		sbLiterInvalidate(0, 0);
		sbWaterStatsInvalidate();
	}
	
	private void update_bio() {
		GregorianCalendar calDiff = new GregorianCalendar();
		// Whole days lived, truncated by long division; the current time of day counts, so the
		// value can lag a day.
		long DateDiff = (calDiff.getTimeInMillis() - calBirthday.getTimeInMillis()) / (1000 * 60 * 60 * 24);
		Log.d("", "살아온 날:"+DateDiff+"일");
		// Sines with periods of 23, 28 and 33 days, scaled by 100 and truncated toward zero; for
		// 10000 days, 10000/23 leaves a cycle fraction of 0.7826, sin gives about -0.979, and phy
		// becomes -97.
		phy = (int)(Math.sin(DateDiff / 23.0 * 2 * Math.PI) * 100);	// 신체
		sen = (int)(Math.sin(DateDiff / 28.0 * 2 * Math.PI) * 100);	// 감성
		inte = (int)(Math.sin(DateDiff / 33.0 * 2 * Math.PI) * 100);	// 지성

		tvBio.setText(Html.fromHtml("<font color='red'>신체</font> " + phy + "  <font color='blue'>감성</font> " + sen + "  <font color='green'>지성</font> " + inte));
	}

	private void makeMeRequest(final Session session) {
		// Make an API call to get user data and define a 
		// new callback to handle the response.
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				// Keep the name only for the still active session
				if (session == Session.getActiveSession()) {
					if (user != null) {
						strFacebookUserName = user.getName();
					}
				}
				response.getError();
			}
		});
		request.executeAsync();
	}
	private void sbBioDetail() {
		if(getActivity() != null) {
			if(bBirthInput == true) {
				Intent intent = new Intent(getActivity(), BioViewActivity.class);
				intent.putExtra("p", phy);
				intent.putExtra("s", sen);
				intent.putExtra("i", inte);
				startActivity(intent);
			} else {
				sbCallBirthday();
			}
		}
	}
	
	private void sbCallBirthday() {
		// Seeds the picker from calBirthday, which is today's date when no birthday is stored.
		int seed_year = calBirthday.get(Calendar.YEAR);
		int seed_month = calBirthday.get(Calendar.MONTH);
		int seed_day = calBirthday.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dDlg = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The listener gets a 0-based month, which Calendar takes directly and which is
				// saved plus one to match the format initView reads.
				calBirthday.set(year, monthOfYear, dayOfMonth);
				editor.putInt("BirthYear", year);
				editor.putInt("BirthMonth", monthOfYear + 1);
				editor.putInt("BirthDay", dayOfMonth);
				editor.commit();

				bBirthInput = true;
				update_bio();
			}
		}, seed_year, seed_month, seed_day);
		dDlg.setTitle("생일 입력");
		dDlg.show();
	}

	private void sbWaterStatsInvalidate() {
		if(getActivity() != null) {
			WaterDAO dao = null;
			try {
				dao = WaterDAO.open(getActivity());
				// select_today gives today's sum; select_sum below gives the lifetime sum from the
				// same open DAO.
				intTodaySum = dao.select_today();
				float percent = 0;
				
				Log.d("", "intTodaySum: "+ intTodaySum);
				Log.d("", "intTargetLiter: "+ intTargetLiter);
				// Percent is kept to one decimal: 1234 of 2000 gives round(617.0)/10 = 61.7; a
				// target of zero or less leaves it at 0 and avoids dividing by zero.
				if(intTargetLiter > 0) {
					percent = (float)Math.round((float)intTodaySum / intTargetLiter * 1000)/10;
				}
				Log.d("", "percent: "+ percent);
				tvLiterToday.setText(Html.fromHtml(String.format("%,d",intTodaySum) + "<font color='#aaaaaa'>㎖</font>" + " / " + String.format("%,d",intTargetLiter) + "<font color='#aaaaaa'>㎖</font>" + " (<strong>" + percent + "</strong>%)"));
				tvLiterSum.setText(Html.fromHtml(String.format("%,d",dao.select_sum()) + "<font color='#aaaaaa'>㎖</font>"));
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				if(dao != null) {
					dao.close();
				}
			}
		}
	}
	
	private void sbLiterInput() {
		Intent intent = new Intent(getActivity(), SeekBarDialogActivity.class);
		// The dialog's slider runs up to 3000, starting at the current amount.
		intent.putExtra("Max", 3000);
		intent.putExtra("Current", intCurrentLiter);
		startActivityForResult(intent, ACT_LITER_INPUT);
	}
	/**
	 * value is added to the amount, and a positive target then replaces it: from 200, the up
	 * button gives 220, and the small cup gives 50 whatever the previous amount.
	 */
	private void sbLiterInvalidate(int value, int target) {
		intCurrentLiter += value;
		if(target > 0) {
			intCurrentLiter = target;
		}
		
		// Any result below 10 ml, for example 10 minus a step of 20, shows an alert and snaps back
		// to 10.
		if(intCurrentLiter < 10) {
			RiverLib.alert(getActivity(), getActivity().getResources().getString(R.string.today_10ml));
			intCurrentLiter = 10;
		}
		
		int intImage = 0;
		int intImageGap = 50; 
		// Picks a cup image in 50 ml bands: up to 50 is image 0, 51 to 100 is 1, and so on, with
		// anything over 500 at 10; 220 falls at or below 250, giving 4.
		if(intCurrentLiter <= intImageGap) intImage = 0;
		else if(intCurrentLiter <= intImageGap*2) intImage = 1;
		else if(intCurrentLiter <= intImageGap*3) intImage = 2;
		else if(intCurrentLiter <= intImageGap*4) intImage = 3;
		else if(intCurrentLiter <= intImageGap*5) intImage = 4;
		else if(intCurrentLiter <= intImageGap*6) intImage = 5;
		else if(intCurrentLiter <= intImageGap*7) intImage = 6;
		else if(intCurrentLiter <= intImageGap*8) intImage = 7;
		else if(intCurrentLiter <= intImageGap*9) intImage = 8;
		else if(intCurrentLiter <= intImageGap*10) intImage = 9;
		else intImage = 10;

		// Band n maps to the drawable numbered n+1.
		switch(intImage) {
		case 0: llCup.setBackgroundResource(R.drawable.watercup_back_1); break;
		case 1: llCup.setBackgroundResource(R.drawable.watercup_back_2); break;
		case 2: llCup.setBackgroundResource(R.drawable.watercup_back_3); break;
		case 3: llCup.setBackgroundResource(R.drawable.watercup_back_4); break;
		case 4: llCup.setBackgroundResource(R.drawable.watercup_back_5); break;
		case 5: llCup.setBackgroundResource(R.drawable.watercup_back_6); break;
		case 6: llCup.setBackgroundResource(R.drawable.watercup_back_7); break;
		case 7: llCup.setBackgroundResource(R.drawable.watercup_back_8); break;
		case 8: llCup.setBackgroundResource(R.drawable.watercup_back_9); break;
		case 9: llCup.setBackgroundResource(R.drawable.watercup_back_10); break;
		case 10: llCup.setBackgroundResource(R.drawable.watercup_back_11); break;
		}

		tvCurrentLiter.setText(Html.fromHtml(String.format("%,d", intCurrentLiter) + "㎖"));
	}
	private void sbRegister() {
		WaterDAO dao = null;
		try {
			dao = WaterDAO.open(getActivity());
			// Nothing else runs unless the insert reports success.
			boolean bResult = dao.insert(intCurrentLiter);
			if(bResult == true){
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.today_complete), Toast.LENGTH_SHORT).show();
				sbLiterInvalidate(0, 0);
				sbWaterStatsInvalidate();
				
				// Posts when an ID is stored and either every registration is posted or the
				// refreshed total has reached the target.
				if (strFacebookId.length() > 0
					&& (isPostingEveryTime || (isPostingTargetSuccess == true && intTodaySum >= intTargetLiter))) {
					publishStory(intCurrentLiter);
				}
				
				// The congratulation screen opens on every registration once today's total is at
				// or above the target.
				if(intTodaySum >= intTargetLiter) {
					Intent intent = new Intent(getActivity(), CongraturationActivity.class);
					intent.putExtra("TodaySum", intTodaySum);
					intent.putExtra("TargetSum", intTargetLiter);
					startActivity(intent);
				}

				// The amount resets only after publishStory and the congratulation screen have
				// used it.
				intCurrentLiter = intDefaultLiter;
				sbLiterInvalidate(0, 0);
				Intent intent = new Intent(WIDGET_UPDATE);
				getActivity().sendBroadcast(intent);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(dao != null) {
				dao.close();
			}
		}
	}

	/*
	 * Facebook
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (!state.isOpened()) {
			state.isClosed();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Permission-request results go to the Facebook helper; seek-bar results replace the
		// amount.
		if(requestCode == REAUTH_ACTIVITY_CODE) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == ACT_LITER_INPUT) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra keeps the current amount; the redraw still applies the 10 ml
				// floor.
				intCurrentLiter = data.getIntExtra("value", intCurrentLiter);
				sbLiterInvalidate(0, 0);
			}
		}
	}
	private void publishStory(int intCurrentLiter) {
		Session session = Session.getActiveSession();

		// Without an active session nothing is posted.
		if (session != null){
			List<String> permissions = session.getPermissions();
			// If the permission is missing, it is requested and the method returns, so this
			// registration is not posted.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				// The request code lets onActivityResult hand the answer to the Facebook helper.
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS)
						.setRequestCode(REAUTH_ACTIVITY_CODE);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}

			Bundle postParams = new Bundle();
			postParams.putString("name", getActivity().getResources().getString(R.string.app_name));
			String strTemp = getActivity().getResources().getString(R.string.facebook_message);
			// The message resource holds the placeholders [1], [2] and [3], replaced with the user
			// name, this amount and today's total.
			strTemp = strTemp.replace("[1]", strFacebookUserName);
			strTemp = strTemp.replace("[2]", "" + intCurrentLiter);
			strTemp = strTemp.replace("[3]", "" + intTodaySum);
			postParams.putString("message", strTemp);
			postParams.putString("caption", "");
			postParams.putString("description", getActivity().getResources().getString(R.string.facebook_desc));
			postParams.putString("link", "https://play.google.com/store/apps/details?id=kr.valtemex.watermiracle");
			postParams.putString("picture", "http://www.app-maker.example/app/watermiracle_icon_512_2.png");

			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					GraphObject graphObject = response.getGraphObject();
					if (graphObject != null) {
						JSONObject innerJSONObject = graphObject.getInnerJSONObject();
						try {
							innerJSONObject.getString("id");
						} catch (JSONException e) {
							Log.i("", "JSON error "+ e.getMessage());
						}
					}
					// The screen may be gone by the time the post completes.
					if (getActivity() == null)
						return;
					// The error's message is shown in a toast; otherwise the success text is
					// shown.
					FacebookRequestError error = response.getError();
					if (error != null) {
						Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.facebook_complete), Toast.LENGTH_LONG).show();
					}
				}
			};

			// Posts to the user's feed with a background task; the callback reports the outcome.
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}

	}
	/**
	 * Returns true when every element of subset appears in superset, so an empty subset always
	 * returns true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle step is passed on to the Facebook helper so that it can track the
		// session.
		uiHelper.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
}
