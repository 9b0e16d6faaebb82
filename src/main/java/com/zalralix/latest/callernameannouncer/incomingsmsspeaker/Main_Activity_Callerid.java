/*
 * Holds the main settings screen for spoken caller and SMS announcements, and shows ads along the
 * way. onCreate loads a banner, an interstitial and a rewarded video, restores the saved on/off
 * states into buttons and checkboxes, and wires the listeners. Each toggle reads its current
 * boolean from the "SpeakCallerName" preferences, commits the opposite value and redraws its
 * control; most toggles first try to show an ad. Repeat and delay choices are stored both as a
 * dialog index and as a derived number. Back presses are counted, and from the second one on the
 * exit dialog opens.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Main_Activity_Callerid extends Activity implements View.OnClickListener,
	RewardedVideoAdListener
{
	public AdView adView;
	/**
	 * Refers to whichever single-choice dialog, repeat or delay, was created last; its click
	 * handler dismisses it through this field, so it must be assigned before the dialog can be
	 * clicked.
	 */
	AlertDialog levelDialog;
	private SharedPreferences sharedPref;
	private TextView tv_RepeatSpeaking, tv_DelayInRepeatSpeaking;
	private CheckBox checkBoxAnnouncewhileSilentMode,
	checkBoxAnnouncewhileVibrationMode, checkBoxContactName;
	private Button btnCall, btnSMS, btnSMScontent, btnRingtone, btnVolume, btnSetting;
	/**
	 * Reused by every toggle handler: each takes a fresh editor from sharedPref and commits before
	 * returning, so no edit stays pending across handlers.
	 */
	private SharedPreferences.Editor prefEditor;
	private RelativeLayout LayoutAnnouncewhileSilentMode,
	LayoutAnnouncewhileVibrationMode, LayoutContactName;

	/**
	 * Counts back presses over the activity's life and is never reset, so once it passes 1 every
	 * later back press opens the exit dialog again.
	 */
	int backPressCount;
	// Ads
	private RewardedVideoAd mAd;
	public InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callerid_activity_main);
		// The SDK is initialized before any ad object is built or loaded below.
		MobileAds.initialize(this, getString(R.string.app_id));
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
		requestNewInterstitial();
		// The request just issued runs asynchronously, so this call shows the interstitial only if
		// it already reports loaded; otherwise it requests again. In both cases it sets the
		// listener that reloads after each close.
		showads();
		
		// One rewarded-video instance is kept for the whole activity; this activity receives its
		// callbacks and forwards pause, resume and destroy to it.
		mAd = MobileAds.getRewardedVideoAdInstance(this);
		mAd.setRewardedVideoAdListener(this);
		loadRewardedVideoAd();
		
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		// Every setting on this screen is read from and written to this one file.
		sharedPref = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
		// The "already initialized" flag lives in the default preferences, apart from the settings
		// file, so the first-run reset below happens once per install.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// On first run the three checkbox settings are written as false, which overrides the true
		// default of the later getBoolean calls. Example: fresh install, flag missing, so all
		// three boxes start unchecked and the flag becomes true; later launches skip this block.
		if (!prefs.getBoolean("OnSilentnOnVibration", false))
		{
			prefEditor = sharedPref.edit();
			prefEditor.putBoolean("AnnouncewhileSilentMode", false);
			prefEditor.putBoolean("AnnouncewhileVibrationMode", false);
			prefEditor.putBoolean("ContactName", false);
			prefEditor.commit();

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("OnSilentnOnVibration", true);
			editor.commit();
		}

		btnSMScontent = (Button) findViewById(R.id.btnContentSMS);
		btnCall = (Button) findViewById(R.id.btnCall);
		btnSMS = (Button) findViewById(R.id.btnSMS);
		btnRingtone = (Button) findViewById(R.id.btnRingtone);
		btnVolume = (Button) findViewById(R.id.btnVolume);
		btnSetting = (Button) findViewById(R.id.btnSetting);

		checkBoxAnnouncewhileSilentMode = (CheckBox) findViewById(R.id.checkBoxAnnounceOnSilentMode);
		LayoutAnnouncewhileSilentMode = (RelativeLayout) findViewById(R.id.forth);

		checkBoxAnnouncewhileVibrationMode = (CheckBox) findViewById(R.id.checkBoxAnnounceOnVibrationMode);
		LayoutAnnouncewhileVibrationMode = (RelativeLayout) findViewById(R.id.forth_second);

		checkBoxContactName = (CheckBox) findViewById(R.id.checkBoxContactName);
		LayoutContactName = (RelativeLayout) findViewById(R.id.forth_third);

		tv_RepeatSpeaking = (TextView) findViewById(R.id.textViewRepeat);
		tv_DelayInRepeatSpeaking = (TextView) findViewById(R.id.textViewDelay);

		// "call", "sms" and "smsContent" are never preset, so a missing key reads as true and the
		// button shows the on image.
		if (sharedPref.getBoolean("call", true))
		{
			btnCall.setBackgroundResource(R.drawable.on);
		}
		else
		{
			btnCall.setBackgroundResource(R.drawable.off);
		}

		if (sharedPref.getBoolean("sms", true))
		{
			btnSMS.setBackgroundResource(R.drawable.on);
		}
		else
		{
			btnSMS.setBackgroundResource(R.drawable.off);
		}

		if (sharedPref.getBoolean("smsContent", true))
		{
			btnSMScontent.setBackgroundResource(R.drawable.on);
		}
		else
		{
			btnSMScontent.setBackgroundResource(R.drawable.off);
		}

		btnCall.setOnClickListener(this);
		btnSMS.setOnClickListener(this);
		btnSMScontent.setOnClickListener(this);
		btnRingtone.setOnClickListener(this);
		btnVolume.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		tv_RepeatSpeaking.setOnClickListener(this);
		tv_DelayInRepeatSpeaking.setOnClickListener(this);

		// The three touch listeners swap in the pressed image as soon as a touch arrives;
		// returning false leaves the event unconsumed, so the click listener still runs. onResume
		// puts the normal images back.
		btnSetting.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				btnSetting.setBackgroundResource(R.drawable.pressed_settinges);
				return false;
			}
		});

		btnRingtone.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				btnRingtone.setBackgroundResource(R.drawable.pressed_music);
				return false;
			}
		});

		btnVolume.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				btnVolume.setBackgroundResource(R.drawable.pressed_sound);
				return false;
			}
		});

		// The stored state is applied before this checkbox gets its change listener, so restoring
		// it here writes nothing back.
		if (sharedPref.getBoolean("AnnouncewhileSilentMode", true))
		{
			checkBoxAnnouncewhileSilentMode.setChecked(true);
		}
		else
		{
			checkBoxAnnouncewhileSilentMode.setChecked(false);
		}

		// Tapping the row toggles the stored value and then sets the checkbox to match.
		LayoutAnnouncewhileSilentMode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				showrewardedad();
				
				if (sharedPref.getBoolean("AnnouncewhileSilentMode", true))
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("AnnouncewhileSilentMode", false);
					prefEditor.commit();

					// setChecked fires the checkbox's change listener when the state changes, so
					// that listener commits the same value again; when it becomes checked, that
					// listener also tries the rewarded ad a second time.
					checkBoxAnnouncewhileSilentMode.setChecked(false);
				}
				else
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("AnnouncewhileSilentMode", true);
					prefEditor.commit();

					checkBoxAnnouncewhileSilentMode.setChecked(true);
				}

			}
		});

		// A direct tap on the checkbox goes through here: the new checked state is committed, and
		// only a change to checked tries to show the rewarded ad.
		checkBoxAnnouncewhileSilentMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					showrewardedad();
					
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("AnnouncewhileSilentMode", true);
					prefEditor.commit();
				}
				else
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("AnnouncewhileSilentMode", false);
					prefEditor.commit();
				}

			}
		});

		// As with silent mode, this restore runs before the vibration checkbox has a change
		// listener, so nothing is written back.
		if (sharedPref.getBoolean("AnnouncewhileVibrationMode", true))
		{
			checkBoxAnnouncewhileVibrationMode.setChecked(true);
		}
		else
		{
			checkBoxAnnouncewhileVibrationMode.setChecked(false);
		}

		LayoutAnnouncewhileVibrationMode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showrewardedad();
				if (sharedPref.getBoolean("AnnouncewhileVibrationMode", true))
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("AnnouncewhileVibrationMode", false);
					prefEditor.commit();

					checkBoxAnnouncewhileVibrationMode.setChecked(false);
				}
				else
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("AnnouncewhileVibrationMode", true);
					prefEditor.commit();

					checkBoxAnnouncewhileVibrationMode.setChecked(true);
				}

			}
		});

		// The contact-name checkbox works like the others, except that its change listener tries
		// the rewarded ad on both checking and unchecking.
		if (sharedPref.getBoolean("ContactName", true))
		{
			checkBoxContactName.setChecked(true);
		}
		else
		{
			checkBoxContactName.setChecked(false);
		}

		LayoutContactName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				showrewardedad();
				
				if (sharedPref.getBoolean("ContactName", true))
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("ContactName", false);
					prefEditor.commit();

					checkBoxContactName.setChecked(false);
				}
				else
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("ContactName", true);
					prefEditor.commit();

					checkBoxContactName.setChecked(true);
				}

			}
		});

		// From here on a row tap that flips the box passes through this listener too, so that tap
		// tries the rewarded ad twice and commits the value twice.
		checkBoxContactName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				
				showrewardedad();
				
				if (isChecked)
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("ContactName", true);
					prefEditor.commit();
				}
				else
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("ContactName", false);
					prefEditor.commit();
				}
			}
		});

		// By now the checkbox already holds the stored value, and CompoundButton only notifies
		// listeners when the state actually changes, so this second restore fires nothing.
		if (sharedPref.getBoolean("ContactName", true))
		{
			checkBoxContactName.setChecked(true);
		}
		else
		{
			checkBoxContactName.setChecked(false);
		}

		// A view keeps one click listener, so this registration replaces the one set on the same
		// row above; it has the same toggle body, so behavior is unchanged.
		LayoutContactName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
						
				showrewardedad();
				
				if (sharedPref.getBoolean("ContactName", true))
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("ContactName", false);
					prefEditor.commit();

					checkBoxContactName.setChecked(false);
				}
				else
				{
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("ContactName", true);
					prefEditor.commit();

					checkBoxContactName.setChecked(true);
				}

			}
		});

		// The vibration checkbox gets its change listener only here, after the contact-name setup,
		// with the same pattern as silent mode: only checking tries the rewarded ad.
		checkBoxAnnouncewhileVibrationMode
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					
					if (isChecked)
					{
						showrewardedad();
						
						prefEditor = sharedPref.edit();
						prefEditor.putBoolean("AnnouncewhileVibrationMode", true);
						prefEditor.commit();
					}
					else
					{
						prefEditor = sharedPref.edit();
						prefEditor.putBoolean("AnnouncewhileVibrationMode", false);
						prefEditor.commit();
					}

				}
			});
	}
	
	/**
	 * Builds a plain ad request and starts an asynchronous interstitial load; the ad can be shown
	 * once isLoaded reports true.
	 */
	private void requestNewInterstitial()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Shows the interstitial if loaded, else asks for a new one, so an early call usually just
	 * queues a load for a later click.
	 */
	private void showads()
	{
		if (interstitialAd != null && interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
		else
		{
			requestNewInterstitial();
		}

		// Setting the listener on every call replaces the earlier one; after any close a fresh
		// interstitial is requested, so the next showads call can find one loaded.
		interstitialAd.setAdListener(new AdListener()
		{

			@Override
			public void onAdClosed()
			{
				requestNewInterstitial();
			}
		});	
	}

	/**
	 * Shows the rewarded video if ready; otherwise it starts a load, and nothing is shown for this
	 * action.
	 */
	private void showrewardedad()
	{
		if (mAd != null && mAd.isLoaded())
		{
			mAd.show();
		}
		else
		{
			loadRewardedVideoAd();
		}
	}

	/**
	 * The isLoaded check keeps an ad that is already loaded from being requested again.
	 */
	private void loadRewardedVideoAd()
	{
		if (!mAd.isLoaded())
			mAd.loadAd(getString(R.string.rewardedad), new AdRequest.Builder().build());
	}

	/**
	 * Reports the reward type and amount in a short toast; no setting or state changes with it.
	 */
	@Override
	public void onRewarded(RewardItem reward)
	{
		Toast.makeText(this,
					   "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount(),
					   Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRewardedVideoAdLeftApplication()
	{
	}

	/**
	 * Once the video is closed a new one is loaded, so a later showrewardedad call can find one
	 * ready.
	 */
	@Override
	public void onRewardedVideoAdClosed()
	{
		loadRewardedVideoAd();
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode)
	{
	}

	@Override
	public void onRewardedVideoAdLoaded()
	{
	}

	@Override
	public void onRewardedVideoAdOpened()
	{
	}

	@Override
	public void onRewardedVideoStarted()
	{
	}

	/**
	 * super.onBackPressed is never called, so the back key alone never closes the activity;
	 * leaving goes through the exit dialog.
	 */
	@Override
	public void onBackPressed()
	{
		// Example: first press makes the count 1, so only the rewarded ad is tried; the second
		// press makes it 2, and the exit dialog opens as well.
		backPressCount = backPressCount + 1;
	
		showrewardedad();
		
		// From the second back press on, show the exit options instead of leaving directly
		if (backPressCount > 1)
		{
			ExitOptions();
		}
	}

	/**
	 * Runs again after returning from the ringtone, volume or settings screens, undoing the
	 * pressed images set on touch and click.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		mAd.resume();
		
		btnRingtone.setBackgroundResource(R.drawable.musicicon);
		btnVolume.setBackgroundResource(R.drawable.soundicon);
		btnSetting.setBackgroundResource(R.drawable.settinges);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mAd.pause();
	}

	@Override
  	public void onDestroy()
	{
		// The rewarded-video instance is released before the activity's own teardown.
		mAd.destroy();
		super.onDestroy();
	}

	/**
	 * The id checks are separate ifs rather than else-ifs; each view has its own id, so one click
	 * runs one branch at most.
	 */
	@Override
	public void onClick(View v)
	{

		if (v.getId() == R.id.btnCall)
		{
			showads();
			
			// Same toggle rule as at startup: a missing key counts as true, so the first tap on a
			// fresh install writes false and shows the off image.
			if (sharedPref.getBoolean("call", true))
			{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("call", false);
				prefEditor.commit();
				btnCall.setBackgroundResource(R.drawable.off);
			}
			else
			{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("call", true);
				prefEditor.commit();
				btnCall.setBackgroundResource(R.drawable.on);
			}
		}
		if (v.getId() == R.id.btnSMS)
		{
			showads();
			if (sharedPref.getBoolean("sms", true))
			{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("sms", false);
				prefEditor.commit();
				btnSMS.setBackgroundResource(R.drawable.off);
			}
			else
			{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("sms", true);
				prefEditor.commit();
				btnSMS.setBackgroundResource(R.drawable.on);
			}
		}
		if (v.getId() == R.id.btnContentSMS)
		{
			showads();
			if (sharedPref.getBoolean("smsContent", true))
			{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("smsContent", false);
				prefEditor.commit();
				btnSMScontent.setBackgroundResource(R.drawable.off);
			}
			else
			{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("smsContent", true);
				prefEditor.commit();
				btnSMScontent.setBackgroundResource(R.drawable.on);
			}
		}

		// The ringtone screen opens without an ad; the volume and settings branches below call
		// showads after starting their screens.
		if (v.getId() == R.id.btnRingtone)
		{
			btnRingtone.setBackgroundResource(R.drawable.pressed_music);
			startActivity(new Intent(this, Edit_PreferenceS.class));
		}
		if (v.getId() == R.id.btnVolume)
		{
			btnVolume.setBackgroundResource(R.drawable.pressed_sound);
			startActivity(new Intent(this, Volume_Controls.class));
			showads();
		}
		if (v.getId() == R.id.btnSetting)
		{
			btnSetting.setBackgroundResource(R.drawable.pressed_settinges);
			startActivity(new Intent(this, Setting_Activity.class));
			showads();
		}
		
		if (v.getId() == R.id.textViewRepeat)
		{
			RepeatSpeakingOption();
		}
		
		if (v.getId() == R.id.textViewDelay)
		{
			DelaySpeakingOption();
		}
	}
	
	/**
	 * Maps list index to delay in milliseconds as index times 1000, e.g. " 3 seconds " at index 3
	 * stores 3000.
	 */
	private void DelaySpeakingOption()
	{
		final CharSequence[] items =
		{
			" No delay ", " 1 second ", " 2 seconds ", " 3 seconds ", " 4 seconds "
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.callerNameDelayInRepeathelp);
		// The saved index, default 0, preselects the current choice; both the index and the
		// millisecond value are committed together.
		builder.setSingleChoiceItems(items, sharedPref.getInt("DelaySpeakingOption", 0),
										 new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				switch (item)
				{
					// Only choosing "No delay" tries the rewarded ad; the other choices do not.
					case 0:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("DelaySpeakingOption", item);
						prefEditor.putInt("DelayInMilliSeconds", 0);
						prefEditor.commit();
						showrewardedad();
						break;

					case 1:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("DelaySpeakingOption", item);
						prefEditor.putInt("DelayInMilliSeconds", 1000);
						prefEditor.commit();
						break;

					case 2:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("DelaySpeakingOption", item);
						prefEditor.putInt("DelayInMilliSeconds", 2000);
						prefEditor.commit();
						break;

					case 3:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("DelaySpeakingOption", item);
						prefEditor.putInt("DelayInMilliSeconds", 3000);
						prefEditor.commit();
						break;

					case 4:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("DelaySpeakingOption", item);
						prefEditor.putInt("DelayInMilliSeconds", 4000);
						prefEditor.commit();
						break;
				}
				// The dialog closes on any pick, including a tap on the item that was already
				// selected.
				levelDialog.dismiss();
			}
		});
		levelDialog = builder.create();
		levelDialog.show();
	}
		
	/**
	 * Index 0 is the first string in the list and stores a repeat count of 100; indexes 1 to 6
	 * store the same number as the count, e.g. " 4 " stores 4.
	 */
	private void RepeatSpeakingOption()
	{
		final CharSequence[] items =
		{
			getString(R.string.cont_announce), " 1 ", " 2 ", " 3 ", " 4 ", " 5 ", " 6 "
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.callerNameRepeathelp);
		// The saved index, default 0, preselects the current choice when the dialog opens.
		builder.setSingleChoiceItems(items, sharedPref.getInt("RepeatSpeakingOption", 0),
										 new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				switch (item)
				{
					case 0:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("RepeatSpeakingOption", item);
						prefEditor.putInt("RepeatSpeakCount", 100);
						prefEditor.commit();
						break;

					case 1:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("RepeatSpeakingOption", item);
						prefEditor.putInt("RepeatSpeakCount", 1);
						prefEditor.commit();
						break;
						
					case 2:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("RepeatSpeakingOption", item);
						prefEditor.putInt("RepeatSpeakCount", 2);
						prefEditor.commit();
						break;

					case 3:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("RepeatSpeakingOption", item);
						prefEditor.putInt("RepeatSpeakCount", 3);
						prefEditor.commit();
						break;

					case 4:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("RepeatSpeakingOption", item);
						prefEditor.putInt("RepeatSpeakCount", 4);
						prefEditor.commit();
						break;
						
					case 5:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("RepeatSpeakingOption", item);
						prefEditor.putInt("RepeatSpeakCount", 5);
						prefEditor.commit();
						break;

					case 6:
						prefEditor = sharedPref.edit();
						prefEditor.putInt("RepeatSpeakingOption", item);
						prefEditor.putInt("RepeatSpeakCount", 6);
						prefEditor.commit();
						break;
				}
				levelDialog.dismiss();
			}
		});
		levelDialog = builder.create();
		levelDialog.show();
	}	
	
	/**
	 * Four items in order: rate, more apps, share, quit; only the quit item and cancelling the
	 * dialog end the activity.
	 */
	protected void ExitOptions()
	{
		final CharSequence options[] = { getString(R.string.rateme5), getString(R.string.mfapps),
				getString(R.string.shareme), getString(R.string.quitapp) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setItems(options, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int item)
			{
				if (item == 0)
				{
					final String appPackageName = getPackageName();
					// Tries the store app's market URI first; if no app handles it,
					// ActivityNotFoundException falls back to the same page on the web.
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ appPackageName)));
					}
					catch (ActivityNotFoundException anfe)
					{
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					}
				}
				else if (item == 1)
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://search?q=pub:Sample Dev Group")));
					}
					catch (ActivityNotFoundException anfe)
					{
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/developer?id=pub:Sample Dev Group")));
					}
				}
				
				else if (item == 2)
				{
					// Shares a plain-text store link through the system chooser; the subject is
					// the app name.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					sharingIntent.putExtra(Intent.EXTRA_TEXT,
							"https://play.google.com/store/apps/details?id=" + getPackageName());
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
				}

				else if (item == 3)
				{
					finish();
				}
			}
		});
		// Cancelling with back or a tap outside closes the activity, so a back press while the
		// dialog is open exits.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
