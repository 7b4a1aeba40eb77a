// Stand-in for the device's native loader (test only): NativeActivity without the engine's library.
package com.renvirio.android.basketball;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric 4.18.1 ships no shadow for NativeActivity. Its onCreate casts
 * getClassLoader() to dalvik.system.BaseDexClassLoader (ClassCastException in the
 * sandbox), then needs findLibrary() and the native loadNativeCode() to return a handle.
 * This shadow skips the native-library part and runs Activity.onCreate directly.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 * It extends ShadowActivity so that Shadows.shadowOf(activity) still works.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @RealObject
    private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
