// Stand-in for the Facebook SDK 3 (Facebook can't be had here).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
