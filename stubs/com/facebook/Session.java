// Stand-in for the Facebook SDK 3 (Facebook can't be had here): a login session against the graph
// file (see Graph). Opening, and asking for permissions, answer later on the main thread, as the
// user would in Facebook's dialogs: the file says whether the user logs in and what they grant.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static Session activeSession;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            callback = statusCallback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    final Graph graph;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private Date expirationDate;

    /**
     * Package-private here, while the SDK's Session(Context) constructor is public, so sessions
     * come only from openActiveSession or UiLifecycleHelper.
     */
    Session(Context context) {
        this.context = context;
        this.graph = Graph.load();
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * allowLoginUI is ignored here, and a login from the graph file is always started, while the
     * SDK, when it is false, opens only from a cached token and shows no login UI.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    /** Tells every callback the current state, once each. */
    private void tell(Exception exception) {
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
            callback.call(this, state, exception);
    }

    public void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED)
            throw new UnsupportedOperationException("Session: an attempt was made to open a session that is " + state);
        addCallback(openRequest.callback);
        state = SessionState.OPENING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != SessionState.OPENING)
                    return;
                tell(null);
                if (graph.me == null) {
                    state = SessionState.CLOSED_LOGIN_FAILED;
                    tell(new FacebookAuthorizationException("The user did not log in"));
                } else {
                    accessToken = UUID.randomUUID().toString().replace("-", "");
                    expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
                    state = SessionState.OPENED;
                    tell(null);
                }
            }
        });
    }

    /**
     * On a session that is not open, this reports an error to the callbacks later, while the SDK
     * throws UnsupportedOperationException at once.
     */
    public void requestNewPublishPermissions(final NewPermissionsRequest newPermissionsRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isOpened()) {
                    tell(new FacebookAuthorizationException("The session is not open"));
                    return;
                }
                Exception refused = null;
                if (graph.grants.containsAll(newPermissionsRequest.permissions))
                    permissions.addAll(newPermissionsRequest.permissions);
                else
                    refused = new FacebookOperationCanceledException("The user did not grant " + newPermissionsRequest.permissions);
                state = SessionState.OPENED_TOKEN_UPDATED;
                tell(refused);
            }
        });
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        accessToken = null;
        expirationDate = null;
        permissions.clear();
        tell(null);
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /** The manifest's meta-data com.facebook.sdk.ApplicationId. */
    public String getApplicationId() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return (metaData != null) ? metaData.getString("com.facebook.sdk.ApplicationId") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
