// Stand-in for the Facebook SDK 3 (Facebook can't be had here): the graph's answer to a request,
// a JSON object or an error. A page of a list carries "paging": {"next": offset} when more follow.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjects;

import org.json.JSONObject;

public class Response {
    public enum PagingDirection {
        NEXT
    }

    private final Request request;
    private final JSONObject body;
    private final FacebookRequestError error;

    Response(Request request, JSONObject body, FacebookRequestError error) {
        this.request = request;
        this.body = body;
        this.error = error;
    }

    public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
        return (body != null) ? GraphObjects.wrap(body, graphObjectClass) : null;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public Request getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = (body != null) ? body.optJSONObject("paging") : null;
        if (paging == null || !paging.has("next"))
            return null;
        Bundle parameters = new Bundle(request.parameters);
        parameters.putInt("offset", paging.optInt("next"));
        return new Request(request.session, request.graphPath, parameters, request.httpMethod, null);
    }

    @Override
    public String toString() {
        return (error != null) ? error.toString() : String.valueOf(body);
    }
}
