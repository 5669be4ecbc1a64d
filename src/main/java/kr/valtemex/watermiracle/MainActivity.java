/*
 * Hosts the app's five sections in a ViewPager mirrored by action-bar tabs, counts launches, and
 * loads banner and interstitial ads. onCreate builds the adapter and tabs, then initView reads
 * preferences and resolves the five fragments, which the adapter hands back by position. Swiping
 * the pager selects the matching tab, and selecting a tab moves the pager, so the two stay in
 * step. Menu actions and activity results are routed to the fragments, and a confirmed rating
 * prompt opens the market page. Leaving takes two back presses within two seconds.
 */
package kr.valtemex.watermiracle;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Locale;

import kr.valtemex.watermiracle.frag.ConfigFragment;
import kr.valtemex.watermiracle.frag.HealthFragment;
import kr.valtemex.watermiracle.frag.HistoryFragment;
import kr.valtemex.watermiracle.frag.StatusFragment;
import kr.valtemex.watermiracle.frag.TodayFragment;
import kr.valtemex.watermiracle.history.HistoryModifyActivity;
import kr.valtemex.watermiracle.lib.AlertDialogActivity;

import net.daum.adam.publisher.AdInterstitial;

public class MainActivity extends FragmentActivity implements
        TabListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the rating prompt and the
	 * add-history screen apart by them.
	 */
	private static final int ACT_MARKET				= 51;
	private static final int ACT_HISTORY_ADD		= 52;
	// DATA
    private AppProperty app = null;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * These are set in onCreateOptionsMenu, so both stay null until the menu exists; onTabSelected
     * checks itemRefresh before touching either.
     */
    private MenuItem itemAdd, itemRefresh;
    /**
     * Launch count kept in the "RunTime" preference and capped at 10.
     */
    private int intRunTime;
    // ADMOB	
    private AdView adViewGoogle  = null;
    // Advertise
    private AdInterstitial mAdInterstitial = null;
    /**
     * Time in milliseconds of the last interstitial load, read from the "AdverTime" preference.
     */
    private long mAdverTime = 0;
    
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ActionBar actionBar;
    
    private TodayFragment fragToday;
    private HistoryFragment fragHistory;
    private StatusFragment fragStatus;
    private HealthFragment fragHealth;
    private ConfigFragment fragConfig;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_main);               

        // Set up the action bar.
        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);        

        // Create the adapter that will return a fragment for each of the
        // primary sections of the app.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A swipe selects the matching tab, which calls onTabSelected and sets the pager to the
        // page it already shows, so the loop stops there.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {               
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by
            // the adapter. Also specify this Activity object, which implements
            // the TabListener interface, as the callback (listener) for when
            // this tab is selected.
            ActionBar.Tab newTab = actionBar.newTab();
            newTab.setText(mSectionsPagerAdapter.getPageTitle(i));        
            newTab.setIcon(mSectionsPagerAdapter.getPageIcon(i));
            
            // Adding the first tab selects it and calls onTabSelected during this loop, before
            // initView runs and before the menu exists. The itemRefresh null check there keeps
            // that early call away from the fragments and menu items.
            newTab.setTabListener(this);
            actionBar.addTab(newTab);
        }
                 		        		        		      
        // getItem returns the fields that initView fills, so initView has to run before the pager
        // builds its pages.
        initView();
        initAdver();
                
        // intRunTime was already incremented in initView, so the rating prompt appears on the
        // sixth launch only. The count stops at 10, so it never returns to 6.
        if(intRunTime == 6) {
        	Intent intent = new Intent(this,AlertDialogActivity.class);
        	intent.putExtra("msg","건강한 습관!! 물 한잔의 기적이 마음에 드셨나요?\n마음에 드셨다면 좋은 평점 부탁드립니다. *^^*");
        	startActivityForResult(intent, ACT_MARKET);        	
        }
    }
    
    private void initView() {    
    	app = (AppProperty)getApplication();          	
    	pref = getSharedPreferences("WaterMiracle",MODE_PRIVATE);  	
    	editor = pref.edit();    
    	mAdverTime = pref.getLong("AdverTime", 0);
    	intRunTime = pref.getInt("RunTime", 0);
    	// Once the count reaches 10 it is no longer incremented or written. For example, a stored
    	// 9 becomes 10, and a stored 10 stays 10.
    	if(intRunTime < 10) {
    		intRunTime++;
    		editor.putInt("RunTime", intRunTime);
    		editor.commit();
    	}    	    	    	
    	   	
    	fragToday = (TodayFragment) restored(0, new TodayFragment());
    	fragHistory = (HistoryFragment) restored(1, new HistoryFragment());
    	fragStatus = (StatusFragment) restored(2, new StatusFragment());
    	fragHealth = (HealthFragment) restored(3, new HealthFragment());
    	fragConfig = (ConfigFragment) restored(4, new ConfigFragment());
    }

    /**
     * A recreated activity gets back the pages that the FragmentManager restored under the pager
     * adapter's tags; those are the ones shown, so they are used instead of the new ones.
     */
    private Fragment restored(int position, Fragment fresh) {
    	// Builds the tag from "android:switcher:", the pager view id, a colon and the position,
    	// which is how FragmentPagerAdapter names its pages.
    	Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    	return fragment != null ? fragment : fresh;
    }
        
    private void initAdver() {
    	
    	// Launches flagged as alarm-triggered skip the interstitial entirely, but the banner below
    	// still loads.
    	boolean bAlarmModeTF = getIntent().getBooleanExtra("AlarmModeTF", false);
    	if(!bAlarmModeTF) {
	    	mAdInterstitial = new AdInterstitial(this);
	    	mAdInterstitial.setClientId("YOUR_ADAM_CLIENT_ID");
	    	
	    	// show the interstitial at most once every 12 hours
	    	Calendar cal = Calendar.getInstance();
	    	// (3600000/2)*24 is 1,800,000 ms times 24, or 43,200,000 ms, which is twelve hours. A
	    	// last load 11 hours ago is skipped, and one 13 hours ago loads and stores the current
	    	// time. The initial value 0 always passes.
	    	if( (mAdverTime < cal.getTimeInMillis() - (3600000/2)*24)) {
	    		mAdInterstitial.loadAd();
	    		editor.putLong("AdverTime", cal.getTimeInMillis());
	    		editor.commit();
	    	}
    	}

    	// The banner is made visible and loaded on every launch, including alarm launches.
    	adViewGoogle = (AdView)this.findViewById(R.id.adViewGoogle);
    	adViewGoogle.setVisibility(View.VISIBLE);

	    AdRequest adRequest = new AdRequest.Builder()
	    					.build();
	    adViewGoogle.loadAd(adRequest);	    	
    }
            
	@Override
	protected void onDestroy() {
		// The banner follows the activity lifecycle: it is destroyed here, paused in onPause and
		// resumed in onResume.
		if (adViewGoogle!=null) {
			adViewGoogle.destroy();
		}
		if (mAdInterstitial!=null) {			
			mAdInterstitial=null;
		}
		
		super.onDestroy();
	}
	 
	@Override
	protected void onPause() {
		if (adViewGoogle!=null) {
			adViewGoogle.pause();
		}
		super.onPause();
	}
 
	@Override
	protected void onResume() {
		if (adViewGoogle!=null) {
			adViewGoogle.resume();
		}
		super.onResume();
	}
	 
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Relies on the item order in R.menu.main: index 0 is the add item and index 1 is the
		// refresh item.
		itemAdd = menu.getItem(0);
		itemRefresh = menu.getItem(1);
		return true;
	}

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        Intent intent;
    	
        switch (item.getItemId())
        {   
        case R.id.action_refresh:
        	// Refresh goes to the fragment of the selected tab. Position 4 has no case, and
        	// onTabSelected hides the refresh item there.
        	switch(actionBar.getSelectedTab().getPosition()) {
        	case 0:
        		fragToday.update();
        		break;
        	case 1:
        		fragHistory.update();
        		break;
        	case 2:
        		fragStatus.update();
        		break;
        	case 3:
        		fragHealth.update();
        		break;
        	}        	
        	break;        
        case R.id.action_add:
        	intent = new Intent(this, HistoryModifyActivity.class);
            startActivityForResult(intent, ACT_HISTORY_ADD);
            break;
        }
                              
        // Both handled actions still pass on to the superclass, whose return value is returned.
        return super.onMenuItemSelected(featureId, item);
    }  	  
	
    @Override
    public void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
    	// Visibility per tab: add and refresh are both shown for positions 0 and 1, only refresh
    	// for 2 and 3, and neither for 4. The history tab is also refreshed each time it is
    	// selected.
    	int pos = tab.getPosition();
    	if(itemRefresh != null) {
	    	switch(pos) {
	    	case 0:
	    		itemAdd.setVisible(true);
	    		itemRefresh.setVisible(true);
	    		break;
	    	case 1:
	    		fragHistory.update();
	    		itemAdd.setVisible(true);
	    		itemRefresh.setVisible(true);
	    		break;
	    	case 2:
	    		itemAdd.setVisible(false);
	    		itemRefresh.setVisible(true);
	    		break;
	    	case 3:	    		
	    		itemAdd.setVisible(false);
	    		itemRefresh.setVisible(true);
	    		break;
	    	case 4:
	    		itemAdd.setVisible(false);
	    		itemRefresh.setVisible(false);
	    		break;	    	
	    	} 
    	}
    	// This runs even before the menu exists, so the pager always follows the selected tab.
    	mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {
    }        

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every result goes to four fragments with requestCode masked to its low 16 bits, which in
    	// a FragmentActivity hold a fragment's own request code.
    	fragToday.onActivityResult(requestCode & 0xffff, resultCode, data);
    	fragHistory.onActivityResult(requestCode & 0xffff, resultCode, data);
    	fragHealth.onActivityResult(requestCode & 0xffff, resultCode, data);
    	fragConfig.onActivityResult(requestCode & 0xffff, resultCode, data);
    	
         // resultCode Activity 에서 보내준 resultCode
        // data Activity 에에서 보내준 value
		if (resultCode == Activity.RESULT_OK) { 
		   // Only RESULT_OK results act here. A cancelled rating prompt or add screen reaches only
		   // the fragment calls above.
		   switch (requestCode) {
		   case ACT_MARKET:
		   		String strDownUrl = "";
		   		// The URI is chosen by the market mode in AppProperty; for any other mode it stays
		   		// empty.
		   		if(app.getAppMarketMode() == AppProperty.MODE_GOOGLE)
		   			strDownUrl = "market://details?id=kr.valtemex.watermiracle";
		   		else if(app.getAppMarketMode() == AppProperty.MODE_TSTORE)
		   			strDownUrl = "tstore://PRODUCT_VIEW/YOUR_TSTORE_PRODUCT_ID/0";
		   		Intent intent = new Intent(Intent.ACTION_VIEW);
		   		intent.setData(Uri.parse(strDownUrl));
		   		startActivity(intent);
		   		break;
		   case ACT_HISTORY_ADD:
			   fragHistory.update();
			   break;
		   default:
			  break;   
		   } 		
		}    	
    }
    
    /*
     * ActionBar에서 사용 FragmentPagerAdapter
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            
            Fragment fragment = null;
            // Positions 0 to 4 map to the fields set in initView. Any other position yields null,
            // which getCount's 5 keeps the pager from asking for.
            switch(position) {
            case 0:
            	fragment = fragToday;
            	break;
            case 1:
            	fragment = fragHistory;
            	break;
            case 2:
            	fragment = fragStatus;
            	break;
            case 3:
            	fragment = fragHealth;
            	break;
            case 4:
            	fragment = fragConfig;
            	break;
            }
            
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            String strText = null;
            
            switch(position) {
            case 0:
            	strText= getString(R.string.title_section1).toUpperCase(l);
            	break;
            case 1:
            	strText= getString(R.string.title_section2).toUpperCase(l);
            	break;
            case 2:
            	strText= getString(R.string.title_section3).toUpperCase(l);
            	break; 
            case 3:
            	strText= getString(R.string.title_section4).toUpperCase(l);
            	break; 
            case 4:
            	strText= getString(R.string.title_section5).toUpperCase(l);
            	break; 
            } 

            return strText;
        }
        
        public int getPageIcon(int position) {
            // Position 4 and any unknown position fall back to the settings tab icon.
            int imageId = R.drawable.tab_config;
            
            switch(position) {
            case 0:
            	imageId= R.drawable.tab_today;
            	break;
            case 1:
            	imageId= R.drawable.tab_history;
            	break;
            case 2:
            	imageId= R.drawable.tab_status;
            	break; 
            case 3:
            	imageId= R.drawable.tab_health;
            	break; 
            default:
            	imageId= R.drawable.tab_config;
            	break; 
            } 

            return imageId;
        }
    }
    
    /*
     *  BACK KEY 처리
     */
    private long		m_startTime, m_endTime;
    /**
     * True while a first back press is waiting for a second; m_startTime holds when that first
     * press happened.
     */
    private boolean 	m_isPressedBackButton = false;
    @Override
    public void onBackPressed() 
    {        
    	m_endTime = System.currentTimeMillis();
    	// A waiting press older than 2000 ms is cleared. For example, presses 1.5 s apart exit,
    	// while presses 2.5 s apart only show the toast again.
    	if(m_endTime - m_startTime > 2000) {      //시간 딜레이 설정        
    		m_isPressedBackButton = false; 
    	}
    	
     	if (!m_isPressedBackButton) { 
     		m_isPressedBackButton = true;
     		m_startTime = System.currentTimeMillis();     //백 버튼 눌렀을때 시간 저장
     		Toast.makeText(this, "뒤로 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();       
     	}  
     	else { 
           // Exiting ends this activity and then the whole process, not just this screen.
           finish();           
           System.exit(0);
           android.os.Process.killProcess(android.os.Process.myPid());    
    	}
    }   
}
