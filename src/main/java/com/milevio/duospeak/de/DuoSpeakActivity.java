/*
 * Hosts every screen of the app as a fragment in one container and drives the action bar for them.
 * On creation it starts Chartboost and fixes the orientation to portrait. It then shows the
 * language list when no language is stored, or otherwise the main fragment for the stored
 * language. Fragments never call the activity directly: they send local broadcasts that
 * EventBroadcastReceiver handles while the activity is resumed, changing the title, icon, up
 * button, bottom bar and the menu id from which the options menu is rebuilt. Options items open
 * the info screen, the language list or a topic's favourites.
 */
package com.milevio.duospeak.de;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milevio.duospeak.de.fragment.FragmentHelper;
import com.milevio.duospeak.de.fragment.InfoFragment;
import com.milevio.duospeak.de.fragment.LanguageListFragment;
import com.milevio.duospeak.de.fragment.MainFragment;
import com.milevio.duospeak.de.fragment.TopicFragment;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostActivity;

public class DuoSpeakActivity extends ChartboostActivity {
	private static final String TAG = AppConstants.getLogTag("DuoSpeakActivity"); 	
	
	/**
	 * Created once in onCreate and registered only from onResume to onPause, so broadcasts sent
	 * while the activity is paused are not handled.
	 */
	private EventBroadcastReceiver mReceiver;
	private LinearLayout mBottomMenuLayout;
	/**
	 * Chooses which menu resource createMainMenu inflates; it starts as the main menu and changes
	 * only through the set-top-menu broadcast.
	 */
	private int mMenuId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//starts up chartboost
		Chartboost.startWithAppId(this, getResources().getString(R.string.chartboost_appId), getResources().getString(R.string.chartboost_appSignature));
		super.onCreate(savedInstanceState);
		Chartboost.onCreate(this);
		Chartboost.onStart(this);

		//lock orientation to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mReceiver = new EventBroadcastReceiver();

		setContentView(R.layout.duospeak_activity);
		
		mBottomMenuLayout = (LinearLayout)findViewById(R.id.TopHorizontalLayout);
		// Stays hidden until a fragment sends the enable-bottom-menu broadcast.
		mBottomMenuLayout.setVisibility(View.GONE);
		mMenuId = AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_MAIN;
		
		LanguagePreference lp = new LanguagePreference(getApplicationContext());
		//if preference not set bring up language list option
		if(!lp.isLanguageSet()) {
			setLanguage();
		} 
		//otherwise bring up main fragment
		else {
			String language = lp.getLanguage();
			
			// On recreation the fragment manager restores the fragment already in the container,
			// so a new one is added only when there is no saved state; otherwise a second one
			// would stack on top.
			if(savedInstanceState == null) {
				MainFragment f = new MainFragment();
				FragmentHelper.addOptions(f, language);

				getFragmentManager()
				.beginTransaction()
				.add(R.id.container, f)
				.commit();
			}
			
			String title = getResources().getString(R.string.learningLanguage);
			setTitle(title);
		}
	}
	
	/**
	 * Uses replace without a back-stack entry, so the language list takes the place of whatever
	 * the container showed and Back does not return to it.
	 */
	private void setLanguage() {
		Fragment f = new LanguageListFragment();
		
		getFragmentManager().beginTransaction()
		.replace(R.id.container, f)
		.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return createMainMenu(menu);
	}
	
	private boolean createMainMenu(Menu m) {
		MenuInflater inflater = getMenuInflater();
		// Example: after a set-top-menu broadcast carrying 2, invalidateOptionsMenu leads here and
		// the phrase menu is inflated.
		switch(mMenuId) {
		case AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_MAIN:
			inflater.inflate(R.menu.main_act_menu, m);
			break;
		case AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_PHRASE:
			inflater.inflate(R.menu.phrase_menu, m);
			break;
		case AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_LANGUAGE:
			inflater.inflate(R.menu.language_menu, m);
			break;
		case AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_INFO:
			inflater.inflate(R.menu.info_menu, m);
			break;
		default:
			Log.e(TAG, "invalid menu");
		}
		
		return super.onCreateOptionsMenu(m);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean ret = true;
		int id = item.getItemId();
		// The up button pops only when a back-stack entry exists; otherwise nothing happens, yet
		// the item still counts as handled because ret stays true.
		if(id == android.R.id.home) {
			FragmentManager fm = getFragmentManager();
			if(fm.getBackStackEntryCount() > 0) {
				// Going through onBackPressed gives Chartboost the first chance to take the press.
				onBackPressed();
			}
		} else if(id == R.id.action_info) {
			info();
		} else if(id == R.id.action_set_language) {
			setLanguage();
		} else if (id == R.id.action_fav) {
			playFavourites();
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
	
	private void info() {
		Fragment f = new InfoFragment();
		
		// Unlike setLanguage, this adds a back-stack entry, so Back or up returns to the previous
		// screen.
		getFragmentManager().beginTransaction()
		.replace(R.id.container, f)
		.addToBackStack(null)
		.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		Chartboost.onResume(this);
		IntentFilter f = AppConstants.generateInternalIntentFilter();
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, f);
	}

	@Override 
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		Chartboost.onPause(this);
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		//only fall back to the default handling if Chartboost did not consume the back press
		if(!Chartboost.onBackPressed()) {
			super.onBackPressed();
		}
	}

	public class EventBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This is the bundle LocalBroadcastHelper attaches under this key; the up-navigation
			// and bottom-menu actions do not read it.
			Bundle b = intent.getBundleExtra(AppConstants.LOCAL_BROADCAST_BUNDLE_KEY);

			if(action != null) {
				if(action.equals(AppConstants.UPDATE_TITLE)) {
					String title = b.getString(AppConstants.UPDATE_TITLE_ARG0);
					setTitle(title);
				} else if (action.equals(AppConstants.UPDATE_ACTIONBAR_ICON)) {
					int resourceId = b.getInt(AppConstants.UPDATE_ACTIONBAR_ICON_ARG0);
					ImageView logo = (ImageView)findViewById(android.R.id.home);
					logo.setImageResource(resourceId);
				} else if(action.equals(AppConstants.UPDATE_ENABLE_UP_NAVI)) {
					getActionBar().setDisplayHomeAsUpEnabled(true);
				} else if(action.equals(AppConstants.UPDATE_DISABLE_UP_NAVI)) {
					getActionBar().setDisplayHomeAsUpEnabled(false);
				} else if(action.equals(AppConstants.UPDATE_ACTIONBAR_ENABLE_BOTTOM_MENU)) {
					mBottomMenuLayout.setVisibility(View.VISIBLE);
				} else if(action.equals(AppConstants.UPDATE_ACTIONBAR_DISABLE_BOTTOM_MENU)) {
					mBottomMenuLayout.setVisibility(View.GONE);
				} else if (action.equals(AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU)) {
					int menuId = b.getInt(AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_ARG0);
					// The id must be stored before invalidateOptionsMenu, because the rebuild
					// calls onCreateOptionsMenu, which reads mMenuId to pick the menu.
					mMenuId = menuId;
					invalidateOptionsMenu();
				}
			}
		}
	}
	
	/**
	 * Acts only when the fragment now in the container is a TopicFragment; on any other screen the
	 * favourites item does nothing.
	 */
	private void playFavourites() {
		FragmentManager fm = getFragmentManager();
		Fragment f = fm.findFragmentById(R.id.container);
		if(f instanceof TopicFragment) {
			TopicFragment tf = (TopicFragment)f;
			tf.playFavourites();
		}
	}
}
