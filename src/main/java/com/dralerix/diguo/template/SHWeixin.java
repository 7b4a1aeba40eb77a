/*
 * Wraps the WX API for sharing a web link with the app icon as its thumbnail. registerApp must run
 * first, because api stays null until then and the other methods use it directly. shareAppLink
 * records which action was started so code handling the response can read it through getAction.
 */
package com.dralerix.diguo.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvirio.android.basketball.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class SHWeixin {
    private final static String TAG = "SHWeixin";
    /**
     * isTimeLineSupported compares the installed app's reported API level with this value; equal
     * or higher counts as supported.
     */
    private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private final static String WX_APP_ID = "YOUR_WX_APP_ID";
    
    private IWXAPI api = null;
    /**
     * Set to WXActionShareAppLink by shareAppLink; no method in this class resets it.
     */
    private WXAction action = WXAction.WXActionNone;
    
	public enum WXAction{
		WXActionNone,
		WXActionShareAppLink
	}
    
    private static SHWeixin INSTANCE;
    private SHWeixin(){
    }
    
    public static synchronized SHWeixin getInstance(){
    	if( INSTANCE == null ){
    		INSTANCE = new SHWeixin();
    	}
    	return INSTANCE;
    }
    
    public IWXAPI getApi(){
    	return api;
    }
    
    public WXAction getAction(){
    	return action;
    }
    
    public void registerApp(Context context){
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
		api.registerApp(WX_APP_ID);
    }
    
    public boolean isInstalled(){
    	return api.isWXAppInstalled();
    }
    
    public boolean isTimeLineSupported(){
    	return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }
    
    public String getWXAppInstallUrl(){
    	return null;
    }
    
	/**
	 * Nothing is sent when PubShareService has no game activity, because the thumbnail is decoded
	 * from that activity's resources. The scene value is passed unchanged on the request.
	 */
	public void shareAppLink(String title, String description, String url, int scene, String info){
		Activity handler = (Activity)PubShareService.getInstance().getGameHandler();
		
		if( handler != null ){
			action = WXAction.WXActionShareAppLink;
			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			Bitmap thumb = BitmapFactory.decodeResource(handler.getResources(), R.drawable.app_icon);
			msg.setThumbImage(thumb);
			msg.title = title;
			msg.description = description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.scene = scene;			
			
			api.sendReq(req);
		}
	}

}
