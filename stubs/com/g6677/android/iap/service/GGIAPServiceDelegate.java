// Stand-in for the GGIAP billing library's delegate type (billing can't be had here): told the
// outcome of each purchase.
package com.g6677.android.iap.service;

public interface GGIAPServiceDelegate {
    void purchaseDidFinish(String productId);

    void purchaseDidFail(String productId, String reason);
}
