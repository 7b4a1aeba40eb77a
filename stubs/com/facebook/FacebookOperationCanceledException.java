// Stand-in for the Facebook SDK 3 (Facebook can't be had here).
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
