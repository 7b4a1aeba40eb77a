package com.dralerix.diguo.template;

import com.g6677.android.iap.service.GGIAPServiceDelegate;
import com.unity3d.player.UnityPlayer;

/**
 * Singleton delegate of the shared IAP service: reports each purchase outcome to the "Share Game
 * object" receiver, IAPPurchaseDidFinish with the product id or IAPPurchaseDidFailed with the
 * reason.
 */
public class SHIap implements GGIAPServiceDelegate {
    private static SHIap INSTANCE;

    private SHIap(){
    }

    public static synchronized SHIap getInstance(){
    	if( INSTANCE == null ){
    		INSTANCE = new SHIap();
    	}
    	return INSTANCE;
    }

    @Override
    public void purchaseDidFinish(String productId){
    	UnityPlayer.UnitySendMessage("Share Game object", "IAPPurchaseDidFinish", productId);
    }

    @Override
    public void purchaseDidFail(String productId, String reason){
    	UnityPlayer.UnitySendMessage("Share Game object", "IAPPurchaseDidFailed", reason);
    }
}
