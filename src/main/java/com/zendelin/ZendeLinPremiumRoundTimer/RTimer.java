/*
 * Runs a boxing-style round timer. A gallery picks one of ten presets, and the round, rest,
 * round-count and prep settings for gallery position plus one are read through MyDBAdapter and
 * turned into second counters. A java.util.Timer fires every second and posts Timer_Tick to the UI
 * thread, which counts down prep, then the round, then the rest, plays sounds at ten seconds and
 * at zero, and resets after the last round. Start, Pause, Reset, onPause, onResume and the back
 * key steer the shared strt and stop flags, and ScreenSave ties the dim wake lock to them.
 */
package com.zendelin.ZendeLinPremiumRoundTimer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RTimer extends Activity
{
	/**
	 * BackPic takes the gallery's place on screen while the timer runs.
	 */
	TextView time , rnd,BackPic;
	private MyDBAdapter mDbHelper;
	PowerManager.WakeLock wl;
	/**
	 * Pads to two digits, so 5 shows as "05".
	 */
	NumberFormat formatter = new DecimalFormat("00");
	/**
	 * sec and rest are the live counters, and Ssec, Srest and pPrep keep the starting values used
	 * on reset. strt is 0 before the first start, 1 while running and 2 once stopped. Only stop ==
	 * 0 lets a tick count, so the initial 5 keeps the timer idle. flag becomes 1 when prep is
	 * over, and PMF is 1 while Start's wake lock is held.
	 */
	int rest, sec,Ssec,Srest,strt=0,round=1,stop=5,Prep,PMF=0,pPrep, Tround=0, LastPosition=1, flag;

	Gallery gset;

	private Timer myTimer;

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		mDbHelper = new MyDBAdapter(this);	
		setContentView(R.layout.roundtimer);

		// Reloads the whole preset whenever the gallery selection changes, resetting the counters
		// and the four info labels. Its TextViews are looked up when it is built, after
		// setContentView.
		AdapterView.OnItemSelectedListener Listen = new AdapterView.OnItemSelectedListener()
		{
			TextView RDisplay = (TextView)findViewById(R.id.RDisplay); 
			TextView TDisplay = (TextView)findViewById(R.id.TDisplay);
			TextView RestDisplay = (TextView)findViewById(R.id.RestDisplay);
			TextView PrepDisplay = (TextView)findViewById(R.id.PrepText);

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				mDbHelper.open();	

				int RM =mDbHelper.getRoundMin(gset.getSelectedItemPosition()+ 1);
				int RS =mDbHelper.getRoundSec(gset.getSelectedItemPosition()+ 1);
				int TM =mDbHelper.getRestMin(gset.getSelectedItemPosition()+ 1);
				int TS =mDbHelper.getRestSec(gset.getSelectedItemPosition()+ 1);
				int R  =mDbHelper.getRound(gset.getSelectedItemPosition()+ 1);
				int P =mDbHelper.getPrepTime(gset.getSelectedItemPosition()+1);
				LastPosition = mDbHelper.getRound(gset.getSelectedItemPosition()+ 1);
				
				// Converts minutes and seconds to seconds, so 2 min 30 s gives 150.
				rest=((TM*60)+TS);
				Srest=((TM*60)+TS);
				sec=((RM*60)+RS);
				Ssec=((RM*60)+RS);
				// A stored round count of 0 means unlimited, so 100000 stands in as the limit.
				if(R==0){
					Tround=100000;
				}else{
					Tround=R;
				}

				time.setText( formatter.format(RM) + ":" + formatter.format(RS));
				if(R==0){
					RDisplay.setText("Rounds:*Unlimited");
				}else{
					RDisplay.setText("Rounds: "+R);
				}
				// Prep is a flag: 1 gives 30 seconds of prep, and any other value gives none.
				if(P==1){
				Prep=30;
				pPrep=30;
				PrepDisplay.setText("Prep. Time: 00:30");
				}else{
				Prep=0;
				pPrep=0;
				PrepDisplay.setText("Prep. Time: 00:00");
				}
				TDisplay.setText("Round Time: "+formatter.format(RM)+ ":" + formatter.format(RS));
				RestDisplay.setText("Rest Time: "+formatter.format(TM)+ ":" + formatter.format(TS));

				mDbHelper.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		};

		BackPic = (TextView) findViewById(R.id.BackPic);
		BackPic.setVisibility(TextView.GONE);

		gset = (Gallery) findViewById(R.id.gset);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);//getting power manger for screen 
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "RTDimLock");
		
		int[] settings = {
		R.drawable.r1, R.drawable.r2, R.drawable.r3,
		R.drawable.r4, R.drawable.r5, R.drawable.r6,
		R.drawable.r7, R.drawable.r8, R.drawable.r9,
		R.drawable.r10};

		ImageAdapter settingsimgAdapter = new ImageAdapter(this,settings);

		gset.setAdapter(settingsimgAdapter);
		myTimer = new Timer();
		// Ticks start at once and never stop until onDestroy, but each tick does nothing unless
		// stop is 0.
		myTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				TimerMethod();
			}

		}, 0, 1000);

		Button Pause= (Button) findViewById(R.id.Pause);
		Button Start= (Button) findViewById(R.id.Start);
		Button Reset= (Button) findViewById(R.id.Reset);
		time = (TextView) findViewById(R.id.TText1);
		rnd = (TextView) findViewById(R.id.TText2);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);   

		Pause.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Pausing only acts after a start, and strt = 2 lets Start resume without
				// resetting the counters.
				if(strt==1||strt==2){
					stop=1;
					strt=2;
					ScreenSave();
				}
			}
		}); 

		Reset.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Restores the starting values and round 1, shows the gallery again and stops as
				// Pause does, so the next Start also replays prep.
				if(strt==1||strt==2){
					gset.setVisibility(Gallery.VISIBLE);
					BackPic.setVisibility(TextView.GONE);
					rest=Srest;
					sec=Ssec;
					Prep=pPrep;
					flag=0;
					int min = sec / 60;
					int secsl = sec % 60;
					time.setText(formatter.format(min) + ":" + formatter.format(secsl));
					stop=1;
					strt=2;
					round= 1;
					rnd.setText(Integer.toString(round));
					ScreenSave();
				}
			}
		});


		Start.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{

				// stop must be 0 before ScreenSave so the wake lock is acquired. PMF = 1 then lets
				// a later stop release it.
				if(strt==0){
					stop=0;
					ScreenSave();
					PMF=1;
					BellSound();
					gset.setVisibility(Gallery.INVISIBLE);
					BackPic.setVisibility(TextView.VISIBLE);
					strt=1;
				}else if(strt==2 ){
					BellSound();
					gset.setVisibility(Gallery.INVISIBLE);
					BackPic.setVisibility(TextView.VISIBLE);
					stop=0;
					strt=1;
					ScreenSave();
					PMF=1;
				}
			}
		});

		gset.setOnItemSelectedListener(Listen);

		//// populate on create/////////////


		mDbHelper.open();

		// Reads preset 1 at creation to match the gallery's first item. The info labels are filled
		// only by the listener.
		int RM =mDbHelper.getRoundMin(1);
		int RS =mDbHelper.getRoundSec(1);
		int TM =mDbHelper.getRestMin(1);
		int TS =mDbHelper.getRestSec(1);

		int R  =mDbHelper.getRound(1);
		int P =mDbHelper.getPrepTime(1);
		
		rest=((TM*60)+TS);
		Srest=((TM*60)+TS);
		sec=((RM*60)+RS);
		Ssec=((RM*60)+RS);
		if(R==0){
			Tround=100000;
		}else{
			Tround=R;
		}
		time.setText( formatter.format(RM) + ":" + formatter.format(RS));
		if(P==1){
		Prep=30;
		pPrep=30;
		}else{
		Prep=0;
		pPrep=0;
		}
		mDbHelper.close();
	}    

	@Override
	protected void onPause(){
		super.onPause();
		// Leaving the screen stops counting and releases the wake lock like Pause.
		stop=1;
		strt=2;
		ScreenSave();
	}

	@Override
	protected void onResume(){
		super.onResume();
		
		// flag = 0 makes prep run again before the round count resumes.
		flag=0;
		
		TextView RDisplay = (TextView)findViewById(R.id.RDisplay); 
		TextView TDisplay = (TextView)findViewById(R.id.TDisplay);
		TextView RestDisplay = (TextView)findViewById(R.id.RestDisplay);
		TextView PrepDisplay = (TextView)findViewById(R.id.PrepText);

		if(strt==1||strt==2){
			gset.setVisibility(Gallery.VISIBLE);
			BackPic.setVisibility(TextView.GONE);
			stop=1;
			strt=2;
			ScreenSave();

			mDbHelper.open();	

			// The counters are reloaded from the selected preset, while round keeps its value.
			int RM =mDbHelper.getRoundMin(gset.getSelectedItemPosition()+ 1);
			int RS =mDbHelper.getRoundSec(gset.getSelectedItemPosition()+ 1);
			int TM =mDbHelper.getRestMin(gset.getSelectedItemPosition()+ 1);
			int TS =mDbHelper.getRestSec(gset.getSelectedItemPosition()+ 1);
			int R  =mDbHelper.getRound(gset.getSelectedItemPosition()+ 1);
			int P =mDbHelper.getPrepTime(gset.getSelectedItemPosition()+1);
			
			rest=((TM*60)+TS);
			Srest=((TM*60)+TS);
			sec=((RM*60)+RS);
			Ssec=((RM*60)+RS);
			
			if(R==0){
				Tround=100000;
			}else{
				Tround=R;
			}
			time.setText( formatter.format(RM) + ":" + formatter.format(RS));
			if(R==0){
				RDisplay.setText("Rounds:*Unlimited");
			}else{
				RDisplay.setText("Rounds: "+R);
			}
				
			TDisplay.setText("Round Time: "+formatter.format(RM)+ ":" + formatter.format(RS));
			RestDisplay.setText("Rest Time: "+formatter.format(TM)+ ":" + formatter.format(TS));
			
			if(P==1){
			Prep=30;
			pPrep=30;
			PrepDisplay.setText("Prep. Time: 00:30");
			}else{
			Prep=0;
			pPrep=0;
			PrepDisplay.setText("Prep. Time: 00:00");
			}
			
			mDbHelper.close();
		}

	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The timer thread would otherwise tick on for the dead screen.
		myTimer.cancel();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and releases the wake lock before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stop=1;
			ScreenSave();
			RTimer.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void TimerMethod()
	{
		// Timer runs on its own thread, and Android views may only be touched on the UI thread.
		this.runOnUiThread(Timer_Tick);
	}

	private Runnable Timer_Tick = new Runnable() {
		public void run() {

			// Only counts while running and the round limit has not been passed.
			if((round<=Tround)&&(stop==0)){

				// Prep is decremented before display, so 30 shows 29 down to 0. The tick that
				// reaches 0 also sets flag, so the round starts counting on that same tick.
				if(Prep>0){
					Prep--;
					int psec = Prep % 60;
					time.setText(formatter.format(psec));
					rnd.setText("PREP");
					if(Prep==10){
						RestWarningSound();
					}
					if(Prep==0){
						flag=1;
						BellSound();
					}
				}else{
					rnd.setText(Integer.toString(round));
					flag=1;
				}

				// sec runs down to -1. The bell at 0 marks the round's end, and -1 triggers the
				// rest or the finish below within the same tick, so the "-01" text never stays on
				// screen.
				if((sec>=0)&&(flag==1)){
					sec--;
					int min = sec / 60;
					int secsl = sec % 60;
					time.setText(formatter.format(min) + ":" + formatter.format(secsl));
					if(sec==10){
						WarningSound();
					}
					if(sec==0){
						// Refills rest before the rest phase begins.
						rest=Srest;
						if((round<Tround)){
							BellSound();
						}else if(round==Tround){
							FinalBell();
						}
					}
				}

				// Rest between rounds happens only when this is not the last round. The tick that
				// moves sec to -1 also takes rest from 60 to 59, so a 60-second rest ends 60 ticks
				// later, refilling sec and advancing round.
				if((sec<=-1)&&(round!=Tround)){
					// A rest of 0 is not counted below 0, so the next round starts on this tick.
					if(rest>0){
						rest--;
					}
					int min = rest / 60;
					int secs = rest % 60;
					time.setText( formatter.format(min) + ":" + formatter.format(secs));
					if(rest==10){
						RestWarningSound();
					}
					if(rest==0){
						BellSound();
						sec=Ssec;
						round++;
						rnd.setText(Integer.toString(round));
					}
				}else if((sec<=-1)&&(round==Tround)&&( strt==1|| strt==2 )){
					gset.setVisibility(Gallery.VISIBLE);
					BackPic.setVisibility(TextView.GONE);
					rest=Srest;
					sec=Ssec;
					Prep=pPrep;
					flag=0;
					int min = sec / 60;
					int secs = sec % 60;
					time.setText(formatter.format(min) + ":" + formatter.format(secs));
					stop=1;
					strt=2;
					round= 1;
					rnd.setText(Integer.toString(round));
					ScreenSave();
				}
			}
		}
	};


	/**
	 * Each sound gets its own MediaPlayer that releases itself on completion, so overlapping
	 * sounds do not share a player.
	 */
	private void BellSound(){  
		MediaPlayer mp = MediaPlayer.create( getBaseContext(),R.raw.boxing_belltwo);
		mp.start();
		mp.setOnCompletionListener(new OnCompletionListener(){
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	/**
	 * Uses the same create, start and self-release pattern with the final bell, played only when
	 * the last round hits 0.
	 */
	private void FinalBell(){
		MediaPlayer fb = MediaPlayer.create(getBaseContext(), R.raw.finalbell);
		fb.start();
		fb.setOnCompletionListener(new OnCompletionListener(){
			public void onCompletion(MediaPlayer fb) {
				fb.release();
			}
		});  	
	}

	private void WarningSound(){
		MediaPlayer ws = MediaPlayer.create(getBaseContext(), R.raw.warning);
		ws.start();
		ws.setOnCompletionListener(new OnCompletionListener(){
			public void onCompletion(MediaPlayer ws) {
				ws.release();
			}
		});  	
	}
	
	private void RestWarningSound(){
		MediaPlayer ws = MediaPlayer.create(getBaseContext(), R.raw.whistle);
		ws.start();
		ws.setOnCompletionListener(new OnCompletionListener(){
			public void onCompletion(MediaPlayer ws) {
				ws.release();
			}
		});  	
	}

	/**
	 * Acquires when running, and releases only while PMF shows Start's lock is held. Clearing PMF
	 * keeps repeated stops from releasing twice.
	 */
	private void ScreenSave(){
		if(stop==0){
			wl.acquire();	

		}else if(stop==1&&PMF==1){
			wl.release();
			PMF=0;
		}
	}

}
