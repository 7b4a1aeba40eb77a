// Stand-in for the Facebook SDK 3 (Facebook can't be had here).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
