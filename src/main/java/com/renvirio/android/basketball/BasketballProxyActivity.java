/*
 * Hosts the Unity player as the app's activity, forwarding lifecycle, configuration, focus and key
 * events to it alongside the social, purchase, analytics and ad SDKs. onCreate builds the player,
 * then starts purchases and Chartboost. Each later lifecycle callback passes the event to the
 * matching SDK. Game code reaches the activity through the GameHandlerInterface it registers with
 * PubShareService. Its ad and task requests are posted to mHandler, which is created with the
 * activity on its thread. adView is built lazily by showAD; afterwards it is only shown, hidden or
 * repositioned.
 */
package com.renvirio.android.basketball;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.dralerix.diguo.template.GameHandlerInterface;
import com.dralerix.diguo.template.PubShareService;
import com.dralerix.diguo.template.SHFacebook;
import com.dralerix.diguo.template.SHIap;
import com.dralerix.diguo.template.SHWeixin;
import com.flurry.android.FlurryAgent;
import com.g6677.android.iap.service.GGIAPService;
import com.g6677.spread.SpreadApi;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

@SuppressLint("NewApi")
public class BasketballProxyActivity extends NativeActivity implements GameHandlerInterface
{
	/**
	 * Stays null until showAD(true) first builds it through loadAD; setADLayoutUp does nothing
	 * while it is null.
	 */
	AdView adView = null;
	/**
	 * Time of the last pause in milliseconds, compared in onResume for the 30-second check.
	 */
	long prevTime = System.currentTimeMillis();
	
	public Handler mHandler = new Handler();
	private UnityPlayer mUnityPlayer;
	/**
	 * Becomes true on the first onResume; while it is false, onResume posts the one-time startup
	 * alerts.
	 */
	private boolean isFirstLaunch = false;
	
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Registers this activity as the game handler, so shared services can reach showAD,
    	// purchases and loadHandlerPostMethod.
    	PubShareService.getInstance().setGameHandler(this);
    	SHFacebook.getInstance().onCreate(savedInstanceState);
    	SHWeixin.getInstance().registerApp(this);
    	
    	// requestWindowFeature must run before any content is set, so it comes ahead of
    	// super.onCreate and setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
    	// On armv6 the player is never created, so mUnityPlayer stays null and the activity
    	// finishes right after the toast.
    	String cpuABI = System.getProperty("os.arch");
        if (cpuABI.contains("armv6")) {
        	Toast.makeText(getApplicationContext(), 
        			getString(R.string.tip_notSupported), 
        			Toast.LENGTH_LONG).show();
        	
        	// Stop execution of the application
        	finish();
        } else {
        	// takeSurface(null) stops NativeActivity from claiming the window surface, so the
        	// Unity view can draw into it.
        	getWindow().takeSurface(null);
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            getWindow().setFormat(PixelFormat.RGB_565);

            mUnityPlayer = new UnityPlayer(this);
            if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            						WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // gles_mode falls back to 1 when the settings lack it; trueColor8888 false matches the
            // RGB_565 format set above.
            int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
            boolean trueColor8888 = false;
            mUnityPlayer.init(glesMode, trueColor8888);

            View playerView = mUnityPlayer.getView();
            setContentView(playerView);
        	// The player view takes focus so key events reach it.
        	playerView.requestFocus();
        	
        	// Purchases and Chartboost start only on supported CPUs, after the player view is in
        	// place.
        	initIap();
        	initChartBoost();
        }
    }

    private void initIap() {
		// Key string given to the shared purchase service; SHIap receives that service's
		// callbacks.
		String szPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmTJjxOMc8o172WnCb3ThG7R0Rs55XDGGIfZvY1bFvJNyCsBg3iV1hipQTS4Hys4A3FqZeRxEiiVGkrBoxgPoOz0fvzOuL3JdQ876fCnu1ybxbBfhfMJiupO/66M63l4dz56qsxmUzPTHS3/JrVTPriYWgLt1ARjfah/daZL3K3jQx0y5X+dx0QvuWdOkmP+GwV66W2UL6qe2JQZmtdSY1aMDJ0TlwGWQdMBszBj/usoS184q0FfPS6STUI3yavPqlKBBbiDiskWAo08mGHweonk+G4GJKfEEYEhLNboixSkyKVonDkdaY1SzldikcEKrWXH+QwKd+mSm+9LLSVXJ1QIDAQAB";
		GGIAPService iap = GGIAPService.getSharedGGIAPService(this, szPublicKey);
		iap.setGGIAPServiceDelegate(SHIap.getInstance());
    }
    
    private void initChartBoost() {
    	Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		// On each dismissal a new interstitial is cached for "Game Screen", so the next show has
		// one ready.
		ChartboostDelegate cbDelegate = new ChartboostDelegate() {
			@Override
			public void didDismissInterstitial(String location) {
				super.didDismissInterstitial(location);
				cacheChartboost();
			}
			@Override
			public void didDisplayInterstitial(String location) {
				super.didDisplayInterstitial(location);
			}
		};
		Chartboost.setDelegate(cbDelegate);
		Chartboost.onCreate(this);
    }
    
    /**
     * Uses the same "Game Screen" location that onStart checks.
     */
    public void cacheChartboost() {
    	Chartboost.cacheInterstitial("Game Screen");
    }
    
    @Override 
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	// The purchase service gets first claim on each result; only results it does not handle go
    	// to the superclass and then to SHFacebook.
    	if (!GGIAPService.getSharedGGIAPService().handleActivityResult(requestCode, resultCode, data)) {
    		super.onActivityResult(requestCode, resultCode, data);
    		SHFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override 
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        SHFacebook.getInstance().onSaveInstanceState(outState);
    }
    
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		SHFacebook.getInstance().onDestroy();
		// mUnityPlayer is null when onCreate stopped on armv6, and then neither the purchase
		// service nor the player was set up, so both are skipped.
		if (mUnityPlayer != null) {
			GGIAPService.getSharedGGIAPService().dispose();
			mUnityPlayer.quit();
		}
	}
	
	@Override
    protected void onPause()
    {
        super.onPause();
        prevTime = System.currentTimeMillis();
        
        SHFacebook.getInstance().onPause();
        
        mUnityPlayer.pause();
        
        // When the activity is closing, the player quits here as well as in onDestroy.
        if (isFinishing())
        	mUnityPlayer.quit();
    }

	@Override
	protected void onResume()
	{
        super.onResume();
        SHFacebook.getInstance().onResume();
        
        long currentTime = System.currentTimeMillis();
        // On the first resume the spread calls are posted to mHandler instead of running inline,
        // so they run after this callback returns.
        if (!isFirstLaunch) {
        	isFirstLaunch = true;
        	Runnable r = new Runnable() {
    			@Override
    			public void run() {
    				SpreadApi.startSpread(BasketballProxyActivity.this);
    				SpreadApi.showUpdateAlert();
    				SpreadApi.showNormalAlert();
    			}
    		};
    		mHandler.post(r);
        } else if (currentTime - prevTime >= 30000) {
        	SpreadApi.showNormalAlertAgain(this);
        }
        mUnityPlayer.resume();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session that onStop ends, keeping the two paired.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		Chartboost.onStart(this);
		// Caches only when no interstitial is already held for this location.
		if (!Chartboost.hasInterstitial("Game Screen"))
			Chartboost.cacheInterstitial("Game Screen");
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		
		Chartboost.onStop(this);
	}
	
	@Override
	public void onBackPressed() {
        // When Chartboost reports it handled Back, the default Back behavior is skipped.
        if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }
	
    // Pass any configuration change to the player
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Pass any focus change to the player
    @Override
    public void onWindowFocusChanged(boolean hasFocus) { 
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events go straight to the player; all others follow normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
        return super.dispatchKeyEvent(event);
    }

	@Override
	public void loadHandlerPostMethod(Runnable r) {
		// Lets callers on other threads run work on the activity's thread.
		mHandler.post(r);
	}

	@Override
	public void setADLayoutUp(final boolean isUp) {
		if (adView == null)
			return ;
		
		// Pixel size of a 320x50 dp banner; at density 2.0 this gives 640x100.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The new params replace the wrap-content ones set in loadAD, pinning the banner
				// to the top or bottom of its RelativeLayout parent.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				if (isUp)
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				else 
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adView.setLayoutParams(params);
			}
		};
		mHandler.post(r);
	}
	
	private void loadAD() {
		if (adView == null) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
			
			// A full-screen RelativeLayout laid over the player view gives the banner a parent to
			// align in; the banner starts pinned to the top.
			FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout adParentLayout = new RelativeLayout(this);
			adParentLayout.setLayoutParams(frameParam);
			addContentView(adParentLayout, frameParam);
			
			RelativeLayout.LayoutParams parentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			parentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adView.setLayoutParams(parentParam);
			adParentLayout.addView(adView);
			
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	
	@Override
	public void showAD(boolean isVisible) {
		// Hiding before any banner exists does nothing; showing creates and loads the banner once.
		if (adView == null) {
			
			if (isVisible)
				loadAD();
			
		} else {
			if (isVisible) {
				adView.setVisibility(View.VISIBLE);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Relayout is requested on the UI thread after the banner becomes visible.
						adView.requestLayout();
					}
					
				});
				
			} else 
				adView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void purchaseItemWithPuchaseID(String purchaseID) {
		// The purchase result comes back through SHIap, the delegate set in initIap.
		GGIAPService.getSharedGGIAPService().purchaseItem(purchaseID);
	}
}
