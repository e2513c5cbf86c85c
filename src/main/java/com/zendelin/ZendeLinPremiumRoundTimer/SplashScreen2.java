package com.zendelin.ZendeLinPremiumRoundTimer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class SplashScreen2 extends Activity
{
	protected volatile boolean _active = true;
	protected int _splashTime = 1800;


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen2);
		// thread for displaying the SplashScreen
		Thread splashTread = new Thread(){
			@Override
			public void run(){
				try{
					int waited = 0;
					// Sleeping in 100 ms steps lets a touch end the wait within about 100 ms.
					while(_active && (waited < _splashTime)){
						sleep(100);
						if(_active){
							waited += 100;
						}
					}
				}catch(InterruptedException e){
					// do nothing
				}finally{
					// This runs after a timeout, touch or interrupt alike, so RTimer is always
					// started. Finishing first keeps the splash off the back stack.
					finish();
					Intent intent = new Intent();
					intent.setClass(SplashScreen2.this, RTimer.class); 
					startActivity(intent);
				}
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			_active = false;
		}
		return true;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed so the splash cannot be left before RTimer opens.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
