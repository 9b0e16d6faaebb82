/*
 * Shows a dialog, which cannot be cancelled by touch, asking whether to stop the message
 * announcement. Confirming with the button or pressing back removes the notification with id 0,
 * stops the TTS_sms service and finishes the activity. The activity sets no layout of its own; the
 * dialog is all it shows.
 */
package com.zalralix.latest.callernameannouncer.incomingsmsspeaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class Sweet_Dialog_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showStopDialog();
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// Exceptions from cancelling or stopping are ignored; super.onBackPressed has already run
		// by this point.
		try {
			
			cancelNotification(0);
			stopService(new Intent(Sweet_Dialog_Activity.this, TTS_sms.class));
			finish();
			
		} catch (Exception e) {
		}
	}

	protected void showStopDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name))
		.setIcon(R.drawable.ic_launcher)
		.setMessage(getResources().getString(R.string.stop_announcement))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.stop_ok),new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				
				cancelNotification(0);
				stopService(new Intent(Sweet_Dialog_Activity.this, TTS_sms.class));
				dialog.cancel();
				Sweet_Dialog_Activity.this.finish();
			}
			})
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				boolean handled = false;
				
				// Acts only when back is released and the press was not cancelled, so one press
				// runs the stop steps once; returning true consumes the event.
				if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_UP)&& (!event.isCanceled())) {
					cancelNotification(0);
					stopService(new Intent(Sweet_Dialog_Activity.this, TTS_sms.class));
					dialog.cancel();
					Sweet_Dialog_Activity.this.finish();
					handled = true;
				}
				return handled;
			}

			
		});		
			AlertDialog alert = builder.create();
			alert.show();
	}
	
	/**
	 * Removes the notification posted with this id; every caller in this class passes 0.
	 */
	public void cancelNotification(int id){
	    if (Context.NOTIFICATION_SERVICE!=null) {
	        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	        nMgr.cancel(id);
	    }
	}
	
}
