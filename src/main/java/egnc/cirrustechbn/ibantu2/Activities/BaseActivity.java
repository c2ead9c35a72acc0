/*
 * Hosts a navigation drawer, a toolbar and a content frame whose fragment is swapped by drawer
 * choices, plus an options menu that either plays a raw audio resource or shares a PDF. A static
 * list of activities is shared by every subclass: setActivity appends to it, and the Home choice
 * and back presses finish and remove entries from it. A drawer choice is handed to the toggle and
 * run only once the drawer is idle. replaceFragment then commits the swap, and back-stack changes
 * refresh the title and checked drawer item through updateTitleDrawer. Subclasses must set resId,
 * isAudioAvailable, isShareAvailable and fileToShare before the menu is built, because
 * onCreateOptionsMenu reads them to pick a menu.
 */
package egnc.cirrustechbn.ibantu2.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.navigation.NavigationView;

import egnc.cirrustechbn.ibantu2.R;
import egnc.cirrustechbn.ibantu2.Fragments.MainFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuAboutFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuBacaanDalamSembahyangContentFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuContactInfoFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuHowToUseFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuPamphletsFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuSembahyangPesakitFragment;
import egnc.cirrustechbn.ibantu2.Fragments.iBantuWudhuDanTayammumFragment;
import egnc.cirrustechbn.ibantu2.Misc.Utils;
import egnc.cirrustechbn.ibantu2.Misc.iBantu;
import egnc.cirrustechbn.ibantu2.Misc.iBantuConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class BaseActivity extends AppCompatActivity {

	private Toolbar _toolbar;
	/**
	 * Static, so every activity built on this class shares one list; index 0 is treated as the
	 * root activity, and the last index as the top one that Back finishes.
	 */
	public static ArrayList<Activity> activities = new ArrayList<>();
	protected DrawerLayout _drawer;
	/**
	 * Besides driving the hamburger icon, it holds back fragment swaps chosen in the drawer until
	 * the drawer stops moving.
	 */
	SmoothActionBarDrawerToggle _drawerToggle;
	NavigationView _nvDrawer;
	FragmentManager fm = null;
	/**
	 * The fragment last chosen from the drawer; onBackPressed decides what Back does from its
	 * type, not from the fragment on screen.
	 */
	protected Fragment newFragment;
	/**
	 * These flags choose the menu: a non-zero resId with isAudioAvailable gives the audio action,
	 * and a zero resId with isShareAvailable gives the share action. audioIconEnable picks the
	 * icon shown when the menu is first built.
	 */
	protected boolean isAudioAvailable = false, audioIconEnable = false, isShareAvailable = false;
	/**
	 * The raw resource played by the audio action. The value 1 is handled apart in the click
	 * listener, where a tap never starts playback.
	 */
	protected int resId = 0;
	String fileToShare;
	String directory;
	/**
	 * The one player owned by this activity; startMediaPlayer, stopMediaPlayer, the menu listener
	 * and onBackPressed all act on it.
	 */
	MediaPlayer mp;

	MenuItem audioItem, shareItem;

	@Override
	protected void onResume() {
		super.onResume();
		// Brings the title, toolbar background and checked drawer item back in line with the
		// fragment on screen when this activity returns to the front.
		updateTitleDrawer(getVisibleFragment());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Audio and share exclude each other: any non-zero resId hides the share action even when
		// isShareAvailable is set.
		if (resId != 0){
			if (isAudioAvailable){
				getMenuInflater().inflate(R.menu.dashboard_audio, menu);

				audioItem = menu.findItem(R.id.action_audio);

				// True shows the audio-on image and false the audio-off image at menu creation.
				if (audioIconEnable){
					disableAudioIcon();
				} else {
					enableAudioIcon();
				}

				// A tap toggles playback: a playing clip is stopped and reset, and otherwise a new
				// player is built for resId.
				audioItem.setOnMenuItemClickListener(item -> {
					if (resId != 1) {
						if (mp != null) {
							if (mp.isPlaying()) {
								mp.stop();
								mp.reset();
								enableAudioIcon();
							} else {
								startMediaPlayer();
							}
						} else {
							startMediaPlayer();
						}
					} else {
						// With resId equal to 1, a tap only stops and releases a playing player
						// and sets it to null; with no player it shows a prompt instead.
						if (mp != null) {
							if (mp.isPlaying()) {
								mp.stop();
								mp.reset();
								mp.release();
								mp = null;
								disableAudioIcon();
							}
							enableAudioIcon();
						} else {
							Toast.makeText(BaseActivity.this, "Please choose a niat",
									Toast.LENGTH_SHORT).show();
						}
					}
					// Returning false leaves the click unconsumed, so normal menu handling still
					// reaches onOptionsItemSelected.
					return false;
				});
			}
		} else {
			if (isShareAvailable){
				getMenuInflater().inflate(R.menu.dashboard_share, menu);
				shareItem = menu.findItem(R.id.action_share);

				glider(shareItem, android.R.drawable.ic_menu_share);

				shareItem.setOnMenuItemClickListener(item -> {
					// getFileToShare must return a name set earlier through setFileToShare, since
					// a null child makes the File constructor throw NullPointerException.
					File pamphletsDirectory = new File(iBantuConstants.rootStorageDirectory, "pamphlets");

					File shareFile = new File(pamphletsDirectory, getFileToShare());

					// FileProvider turns the file into a content URI under this authority;
					// getUriForFile throws IllegalArgumentException when the path is not covered
					// by the provider's configured paths.
					Uri fileUri = FileProvider.getUriForFile(BaseActivity.this,
							"egnc.cirrustechbn.ibantu2.provider", shareFile);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);

					shareIntent.setType("application/pdf");
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
					startActivity(shareIntent);

					return false;
				});
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	private void startMediaPlayer() {
		// A player left from an earlier clip is let go before the new one is made.
		if (mp != null) mp.release();
		// create both builds and prepares the player, so start can follow at once; the icon then
		// switches to the playing image.
		mp = MediaPlayer.create(BaseActivity.this, resId);
		mp.start();
		disableAudioIcon();

		// When a clip ends by itself, the icon goes back to the off image. The player is kept, so
		// the next tap finds it not playing and builds a new one.
		mp.setOnCompletionListener(mp -> enableAudioIcon());
	}

	private void glider(MenuItem menuItem, int drawable) {

		// The icon is set later, when Glide delivers the bitmap; onLoadCleared does nothing, so
		// the last icon set stays in place.
		Glide.with(this)
				.asBitmap()
				.load(drawable)
				.into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						menuItem.setIcon(new BitmapDrawable(getResources(), resource));
					}

					@Override
					public void onLoadCleared(Drawable placeholder) { }
				});
	}

	/**
	 * Stops playback but keeps the player, unlike onBackPressed, which also releases it; the next
	 * tap builds a fresh player through startMediaPlayer.
	 */
	public void stopMediaPlayer() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
				mp.reset();
			}
			enableAudioIcon();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the hamburger button, opening or closing the drawer; other items fall
		// through to the default handling.
		if (_drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * "Enable" shows the audio-off image, meaning playback can start, and "disable" shows the
	 * audio-on image while a clip plays. Both use audioItem, so the audio menu must already be
	 * inflated.
	 */
	public void enableAudioIcon() {
		glider(audioItem, R.drawable.apps_icon_set_audio_off);
	}

	public void disableAudioIcon() {
		glider(audioItem, R.drawable.apps_icon_set_audio_on);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Matches the hamburger indicator to the drawer's open or closed state after onCreate and
		// any state restore.
		_drawerToggle.syncState();
	}

	/**
	 * Returns the first visible fragment in the manager's list, or null when none is shown.
	 */
	private Fragment getVisibleFragment() {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}

		return null;
	}

	/**
	 * fragmentName is used both as the tag and as the back-stack name, and is compared with the
	 * visible fragment's class name to spot a repeat choice.
	 */
	protected void replaceFragment(Fragment fragment, String fragmentName) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment taggedFragment = fragmentManager.findFragmentByTag(fragmentName);

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		String currentFragmentName = getVisibleFragment() != null ? getVisibleFragment().getClass().getName() : "";

		// Example: choosing About while Home shows and no About tag exists adds a new About entry.
		// Choosing Home when it is tagged lower in the stack pops back to it, and flag 0 keeps the
		// Home entry itself. Choosing the fragment already on screen changes nothing.
		if (taggedFragment == null && !fragmentName.equals(currentFragmentName)) {
			transaction.replace(R.id.content_frame, fragment, fragmentName);
			transaction.addToBackStack(fragmentName);

			if (!fragmentName.equals(MainFragment.class.getName()))
				_toolbar.setBackground(getResources().getDrawable(R.drawable.header_background));

		} else {
			if (!fragmentName.equals(currentFragmentName))
				fragmentManager.popBackStack(fragmentName, 0);
		}

		// The transaction is committed in both branches; in the pop branch it holds no operations.
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// commitAllowingStateLoss lets the swap go through even if the state was already saved,
		// because the swap runs later from a drawer callback.
		transaction.commitAllowingStateLoss();

		// Each back-stack change refreshes the title and checked drawer item from whatever
		// fragment is then visible.
		fragmentManager.addOnBackStackChangedListener(() -> {
			Fragment visibleFragment = getVisibleFragment();

			if (visibleFragment != null) {
				updateTitleDrawer(visibleFragment);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_base);

		_drawer = findViewById(R.id.drawer_layout);

		_toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(_toolbar);
		// Keeps the toolbar drawn above the other views in its parent.
		_toolbar.bringToFront();

		_drawerToggle = new SmoothActionBarDrawerToggle(this, _drawer, _toolbar, R.string.nav_open, R.string.nav_close);

		// setUpHeaderLayout assigns _nvDrawer, so it must run before setupdrawerMenuItems and
		// setupDrawerContent, which both use it.
		setUpHeaderLayout();

		setupdrawerMenuItems();

		setupDrawerContent(_nvDrawer);

		_drawer.addDrawerListener(_drawerToggle);
	}

	/**
	 * Maps the visible fragment's class to a title and a checked drawer item, while the main
	 * fragment hides the title and toolbar background instead. A fragment with no match keeps the
	 * old title but still gets the header background.
	 */
	private void updateTitleDrawer(Fragment fragment) {
		if(fragment != null) {
			String currentFragmentName = fragment.getClass().getName();

			if (currentFragmentName.equals(MainFragment.class.getName())) {

				mainFragmentIsVisible();

				_nvDrawer.setCheckedItem(R.id.btn_home);

			} else {
				// setSupportActionBar in onCreate ensures an action bar exists by the time this
				// runs.
				ActionBar bar = Objects.requireNonNull(getSupportActionBar());

				bar.setDisplayShowTitleEnabled(true);

				if (currentFragmentName.equals(iBantuAboutFragment.class.getName())) {
					setTitle(R.string.about_main_title);
					_nvDrawer.setCheckedItem(R.id.btn_about);
				} else if (currentFragmentName.equals(iBantuPamphletsFragment.class.getName()) ||
						currentFragmentName.equals(iBantuOpenSingletonPdfFileFromWebViewActivity.class.getName())) {

					setTitle(R.string.pamphlets_main_title);
					_nvDrawer.setCheckedItem(R.id.btn_pamphlets);
				} else if (currentFragmentName.equals(iBantuContactInfoFragment.class.getName())) {
					setTitle(R.string.contact_info_main_title);
					_nvDrawer.setCheckedItem(R.id.btn_contact_info);
				} else if (currentFragmentName.equals(iBantuHowToUseFragment.class.getName())) {
					setTitle(R.string.how_to_use_main_title);
					_nvDrawer.setCheckedItem(R.id.btn_how_to_use);
				}

				_toolbar.setBackground(getResources().getDrawable(R.drawable.header_background));
			}
		} else {
			_nvDrawer.setCheckedItem(R.id.btn_home);
		}
	}

	/**
	 * The five items go into the array in a fixed order, and setIconsAsyncTask sets their icons by
	 * index in that same order.
	 */
	private void setupdrawerMenuItems() {
		Menu drawerMenu = _nvDrawer.getMenu();

		MenuItem menuItemHome = drawerMenu.findItem(R.id.btn_home);
		MenuItem menuItemAbout = drawerMenu.findItem(R.id.btn_about);
		MenuItem menuItemPamphlets = drawerMenu.findItem(R.id.btn_pamphlets);
		MenuItem menuItemHowToUse = drawerMenu.findItem(R.id.btn_how_to_use);
		MenuItem menuItemContactInfo = drawerMenu.findItem(R.id.btn_contact_info);

		MenuItem[] menuArray = {menuItemHome, menuItemAbout, menuItemPamphlets, menuItemHowToUse, menuItemContactInfo};

		// THREAD_POOL_EXECUTOR runs the decoding alongside other AsyncTasks instead of queuing it
		// behind them on the default serial executor.
		new setIconsAsyncTask(iBantu.getContext(BaseActivity.this), menuArray).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setUpHeaderLayout() {
		_nvDrawer = findViewById(R.id.nvView);

		_nvDrawer.setItemIconTintList(null);  //set null to maintain original color of icons for each menu item

		_nvDrawer.setBackground(getResources().getDrawable(R.drawable.sidebar_background));

		ImageView imageView = _nvDrawer.inflateHeaderView(R.layout.nav_header).findViewById(R.id.iv_nav_header);

		Glide
			.with(this)
			.load(R.drawable.app_icon)
			.into(imageView);
	}

	private void setupDrawerContent(NavigationView navigationView) {
		navigationView.setNavigationItemSelectedListener(
				menuItem -> {
					// Closes the drawer first; selectDrawerItem then queues the swap until the
					// drawer has finished closing.
					_drawer.closeDrawers();
					selectDrawerItem(menuItem);
					return true;
				});
	}

	private void selectDrawerItem(MenuItem menuItem) {

		// Cleared first, so an id that matches none of the checks leaves nothing to swap.
		newFragment = null;

		fm = getSupportFragmentManager();

		if (menuItem.getItemId() == R.id.btn_home) {
			newFragment = MainFragment.newInstance();
		}

		if (menuItem.getItemId() == R.id.btn_about) {

			newFragment = iBantuAboutFragment.newInstance();
		}

		if (menuItem.getItemId() == R.id.btn_pamphlets) {

			newFragment = iBantuPamphletsFragment.newInstance();
		}

		if (menuItem.getItemId() == R.id.btn_how_to_use) {

			newFragment = iBantuHowToUseFragment.newInstance();
		}

		if (menuItem.getItemId() == R.id.btn_contact_info) {

			newFragment = iBantuContactInfoFragment.newInstance();
		}

		if (newFragment != null) {
			String name = newFragment.getClass().getName();

			// Home finishes every tracked activity above the root. Example: with 4 entries the
			// loop runs 3 times, each time removing index 1, which leaves only index 0.
			if (newFragment instanceof MainFragment) {
				int size = activities.size();

				for (int i = 1; i < size; i++)
					clearActivities(1);

				mainFragmentIsVisible();
			}

			// The swap waits until the drawer reaches STATE_IDLE. Only one deferred task is kept,
			// so a newer choice made before then replaces the earlier one.
			_drawerToggle.runWhenIdle(() -> replaceFragment(newFragment, name));
		}

		_drawer.closeDrawers();
	}

	/**
	 * Finishes the activity at index and drops it from the shared list; index must be in range.
	 */
	private void clearActivities(int index) {
		activities.get(index).finish();
		activities.remove(index);
	}

	@Override
	public void onBackPressed() {

		int index;

		// With more than one tracked activity, the top one is finished unless the last chosen
		// fragment's video is fullscreen.
		if (activities.size() > 1) {
			index = activities.size() - 1;

			if (newFragment instanceof iBantuWudhuDanTayammumFragment) {
				if (!((iBantuWudhuDanTayammumFragment) newFragment).getVideoView().isFullscreen()) {
					clearActivities(index);
				}
			} else if (newFragment instanceof iBantuSembahyangPesakitFragment) {
				if (!((iBantuSembahyangPesakitFragment) newFragment).getVideoView().isFullscreen()) {
					clearActivities(index);
				}
			} else if (newFragment instanceof MainFragment)
				clearActivities(index);

		}


		FragmentManager fragmentManager = getSupportFragmentManager();

		// While a player exists, Back only stops and releases it and skips all the navigation
		// below, so a second press is needed to move back.
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
				enableAudioIcon();
			}

			mp.reset();
			mp.release();
			mp = null;
		} else {
			if (newFragment instanceof iBantuSembahyangPesakitFragment) {

				if (((iBantuSembahyangPesakitFragment) newFragment).getVideoView() != null) {
					// A fullscreen video leaves fullscreen first. Only a press made outside
					// fullscreen finishes the top activity, unless the check above already did.
					if (((iBantuSembahyangPesakitFragment) newFragment).getVideoView().isFullscreen()) {
						((iBantuSembahyangPesakitFragment) newFragment).getVideoView().setFullscreen(false);
					} else if (activities.size() > 1 && !isFinishing()) {

						index = activities.size() - 1;

						activities.get(index).finish();
						activities.remove(index);
					}
				}

			} else if (newFragment instanceof iBantuWudhuDanTayammumFragment) {

				if (((iBantuWudhuDanTayammumFragment) newFragment).getVideoView() != null) {
					if (((iBantuWudhuDanTayammumFragment) newFragment).getVideoView().isFullscreen()) {
						((iBantuWudhuDanTayammumFragment) newFragment).getVideoView().setFullscreen(false);
					} else if (activities.size() > 1 && !isFinishing()) {

						index = activities.size() - 1;

						activities.get(index).finish();
						activities.remove(index);
					}
				}

			} else if (newFragment instanceof iBantuBacaanDalamSembahyangContentFragment) {
				// Back first stops and releases the fragment's own player; only when it has none
				// does Back finish the top activity.
				if (((iBantuBacaanDalamSembahyangContentFragment) newFragment).getMediaPlayer() != null) {
					((iBantuBacaanDalamSembahyangContentFragment) newFragment).getMediaPlayer().stop();
					((iBantuBacaanDalamSembahyangContentFragment) newFragment).getMediaPlayer().release();

					((iBantuBacaanDalamSembahyangContentFragment) newFragment).clearMediaPlayer();

				} else if (activities.size() > 1) {
					index = activities.size() - 1;
					activities.get(index).finish();
					activities.remove(index);
				}
			} else if (fragmentManager.getBackStackEntryCount() > 1) {

				// Popping right away lets the new visible fragment be read on the next line to
				// refresh the title.
				fragmentManager.popBackStackImmediate();

				updateTitleDrawer(getVisibleFragment());

				if (getVisibleFragment() != null)
					if (getVisibleFragment() instanceof MainFragment)
						mainFragmentIsVisible();
			} else if (fragmentManager.getBackStackEntryCount() == 1) {

				// With one entry left, Back first closes an open drawer; otherwise it finishes the
				// root activity when Home was chosen last, or else the top one.
				if (_drawer.isDrawerOpen(GravityCompat.START))
					_drawer.closeDrawers();
				else {
					if (newFragment instanceof MainFragment) {
						activities.get(0).finish();
						activities.remove(0);
					} else {
						index = activities.size() - 1;
						clearActivities(index);
					}
				}

			} else {
				// With an empty back stack, the default Back handling applies.
				super.onBackPressed();
			}
		}
	}

	/**
	 * Subclasses register themselves here; the order of the calls sets which activity sits at
	 * index 0 as the root.
	 */
	protected void setActivity(Activity activity) {
		activities.add(activity);
	}

	public void setResId(int id){
		resId = id;
	}

	public void setFileToShare(String item){
		fileToShare = item;
	}

	public String getFileToShare(){
		return fileToShare;
	}

	public void setDirectory(String category){
		directory = category;
	}

	public String getDirectory(){
		return directory;
	}

	/**
	 * This method is used to update toolbar only when the main fragment is in current view.
	 */
	public void mainFragmentIsVisible() {
		ActionBar actionbar = Objects.requireNonNull(getSupportActionBar());

		// Disable the title when the main fragment is active
		actionbar.setDisplayShowTitleEnabled(false);

		// A null background hides the toolbar's header image while the main fragment shows.
		_toolbar.setBackground(null);
	}

	/**
	 * Static, so it holds no reference to the activity; the context comes in through a
	 * WeakReference.
	 */
	private static class setIconsAsyncTask extends AsyncTask<Void, Void, Void> {
		WeakReference<Context> context;
		MenuItem[] menuArray;
		Drawable home_icon, about_icon, pamphlets_icon, how_to_use_icon, contact_info_icon;

		private setIconsAsyncTask(WeakReference<Context> context, MenuItem[] menuArray) {
			this.context = context;
			this.menuArray = menuArray;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Decode the drawer icons down-sampled to 32x32 off the UI thread
			home_icon = new BitmapDrawable(context.get().getResources(),
					Utils.decodeSampledFromResource(context.get().getResources(),
							R.drawable.nav_home, 32, 32));

			about_icon = new BitmapDrawable(context.get().getResources(),
					Utils.decodeSampledFromResource(context.get().getResources(),
							R.drawable.nav_about, 32, 32));

			pamphlets_icon = new BitmapDrawable(context.get().getResources(),
					Utils.decodeSampledFromResource(context.get().getResources(),
							R.drawable.nav_pamphlets, 32, 32));

			how_to_use_icon = new BitmapDrawable(context.get().getResources(),
					Utils.decodeSampledFromResource(context.get().getResources(),
							R.drawable.nav_how_to_use, 32, 32));

			contact_info_icon = new BitmapDrawable(context.get().getResources(),
					Utils.decodeSampledFromResource(context.get().getResources(),
							R.drawable.callinfo_request, 32, 32));
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// Runs on the UI thread once decoding is done; the indices follow the order built in
			// setupdrawerMenuItems.
			menuArray[0].setIcon(home_icon);
			menuArray[1].setIcon(about_icon);
			menuArray[2].setIcon(pamphlets_icon);
			menuArray[3].setIcon(how_to_use_icon);
			menuArray[4].setIcon(contact_info_icon);
		}
	}

	/**
	 * Not static, so it can call the activity's invalidateOptionsMenu.
	 */
	private class SmoothActionBarDrawerToggle extends ActionBarDrawerToggle {
		private Runnable runnable;

		SmoothActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
			super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			super.onDrawerOpened(drawerView);
			// Rebuilds the options menu when the drawer opens or closes, so onCreateOptionsMenu
			// runs again with the current field values.
			invalidateOptionsMenu();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			super.onDrawerClosed(drawerView);
			invalidateOptionsMenu();
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			super.onDrawerStateChanged(newState);
			// The deferred task runs once, on the first idle state after it was set, and is then
			// cleared.
			if (runnable != null && newState == DrawerLayout.STATE_IDLE) {
				runnable.run();
				runnable = null;
			}
		}

		/**
		 * Defers the given task until the drawer has settled into the idle state.
		 */
		void runWhenIdle(Runnable runnable) {
			this.runnable = runnable;
		}
	}
}
