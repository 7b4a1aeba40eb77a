// Stand-in for the GGIAP billing service (billing can't be had here): every purchase answers
// unpaid through the delegate, and as no purchase flow is ever started, no activity result is its.
package com.g6677.android.iap.service;

import android.app.Activity;
import android.content.Intent;

public class GGIAPService {
    private static GGIAPService shared;
    private GGIAPServiceDelegate delegate;

    private GGIAPService() {
    }

    public static GGIAPService getSharedGGIAPService(Activity activity, String publicKey) {
        shared = new GGIAPService();
        return shared;
    }

    public static GGIAPService getSharedGGIAPService() {
        return shared;
    }

    public void setGGIAPServiceDelegate(GGIAPServiceDelegate delegate) {
        this.delegate = delegate;
    }

    public void purchaseItem(String productId) {
        if (delegate != null)
            delegate.purchaseDidFail(productId, "Not paid: no billing service is available");
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        delegate = null;
        if (shared == this)
            shared = null;
    }
}
