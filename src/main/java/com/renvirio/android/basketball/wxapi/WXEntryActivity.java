/*
 * Receives callback intents from the Weixin SDK, both at launch and when they are delivered again
 * to a running instance, and hands each to the SHWeixin API with this activity as the event
 * handler. After a share-app-link action it sends the result code, plus any error text, to Unity
 * as JSON. It finishes on every response.
 */
package com.renvirio.android.basketball.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralerix.diguo.template.SHWeixin;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SHWeixin.getInstance().getApi().handleIntent(
				this.getIntent(),
				this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery.
		setIntent(intent);
		SHWeixin.getInstance().getApi().handleIntent(
				intent, 
				this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// For example, errCode 0 with an empty errStr sends {"code":0} with no error key.
		if (SHWeixin.WXAction.WXActionShareAppLink == SHWeixin.getInstance().getAction()) {
			JSONObject json = new JSONObject();
			try {
				json.put("code", resp.errCode);
				if (resp.errStr != null && 
						resp.errStr.length() != 0)
					json.put("error", resp.errStr);
			} catch (JSONException e) {
				
			}
			
			UnityPlayer.UnitySendMessage(
					"Share Game object", 
					"WXShareAppLinkDidFinished", 
					json.toString());
		}
		
		finish();
	}
}
