// Stand-in for the Facebook SDK 3 (Facebook can't be had here): a request to the graph, run later
// on the main thread against the session's graph (see Graph).
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    final Session session;
    final String graphPath;
    final Bundle parameters;
    final HttpMethod httpMethod;
    private Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = (parameters != null) ? parameters : new Bundle();
        this.httpMethod = (httpMethod != null) ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(response.getGraphObjectAs(GraphUser.class), response);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns nothing here, while the SDK's executeAsync and executeBatchAsync return the
     * RequestAsyncTask they start.
     */
    public void executeAsync() {
        executeBatchAsync(this);
    }

    public static void executeBatchAsync(Request... requests) {
        new RequestAsyncTask(requests).execute();
    }

    /** Runs the request now and tells its callback. */
    void run() {
        Response response;
        if (session == null || !session.isOpened())
            response = new Response(this, null, new FacebookRequestError("The session is not open"));
        else
            response = session.graph.execute(this);
        if (callback != null)
            callback.onCompleted(response);
    }
}
