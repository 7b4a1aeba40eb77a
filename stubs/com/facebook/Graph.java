// Stand-in for Facebook's graph server (Facebook can't be had here), read from a JSON file: the
// system property facebook.graph, else stubs/facebook-graph.json. "me" is the user (no "me": the
// user does not log in), "friends" their friends, "grants" the permissions they grant when asked.
// Posts and app requests are kept in memory; each call is logged under "FacebookGraph".
package com.facebook;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Graph {
    /**
     * Friend lists come two to a page here, and paging.next holds the next offset as a number,
     * while the real Graph API gives paging.next as a URL.
     */
    static final int PAGE_SIZE = 2;

    final JSONObject me;
    final List<String> grants = new ArrayList<String>();
    private final JSONArray friends;
    private final List<Bundle> posts = new ArrayList<Bundle>();
    private final Map<String, String> appRequests = new HashMap<String, String>();
    private int lastId = 0;

    private Graph(JSONObject file) {
        me = file.optJSONObject("me");
        friends = file.optJSONArray("friends") != null ? file.optJSONArray("friends") : new JSONArray();
        JSONArray granted = file.optJSONArray("grants");
        for (int i = 0; granted != null && i < granted.length(); i++)
            grants.add(granted.optString(i));
    }

    static Graph load() {
        String path = System.getProperty("facebook.graph", "stubs/facebook-graph.json");
        try {
            return new Graph(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new FacebookException("Cannot read the graph file " + path + ": " + e.getMessage());
        }
    }

    Response execute(Request request) {
        Response response;
        try {
            JSONObject body = answer(request.graphPath, request.httpMethod, request.parameters);
            response = new Response(request, body, null);
        } catch (IllegalArgumentException | JSONException e) {
            response = new Response(request, null, new FacebookRequestError(e.getMessage()));
        }
        Log.i("FacebookGraph", request.httpMethod + " " + request.graphPath + " -> " + response);
        return response;
    }

    private JSONObject answer(String path, HttpMethod method, Bundle parameters) throws JSONException {
        JSONObject body = new JSONObject();
        if (method == HttpMethod.GET && path.equals("me")) {
            return me;
        } else if (method == HttpMethod.GET && path.equals("me/friends")) {
            int offset = parameters.getInt("offset");
            JSONArray page = new JSONArray();
            for (int i = offset; i < friends.length() && i < offset + PAGE_SIZE; i++)
                page.put(friends.get(i));
            body.put("data", page);
            if (offset + PAGE_SIZE < friends.length())
                body.put("paging", new JSONObject().put("next", offset + PAGE_SIZE));
        } else if (method == HttpMethod.POST && path.equals("me/photos")) {
            require(parameters.getByteArray("picture") != null, "(#324) Requires upload file");
            body.put("id", post(parameters));
        } else if (method == HttpMethod.POST && path.equals("me/feed")) {
            require(parameters.containsKey("link") || parameters.containsKey("message"), "(#100) Missing message or attachment");
            body.put("id", post(parameters));
        } else if (method == HttpMethod.POST && path.equals("me/apprequests")) {
            String to = parameters.getString("to");
            require(!TextUtils.isEmpty(to), "(#100) No recipients");
            String id = String.valueOf(++lastId);
            appRequests.put(id, to);
            body.put("request", id).put("to", new JSONArray(TextUtils.split(to, ",")));
        } else if (method == HttpMethod.DELETE) {
            require(appRequests.remove(path) != null, "(#803) Unknown app request: " + path);
            body.put("success", true);
        } else {
            throw new IllegalArgumentException("(#2500) Unknown path components: /" + path);
        }
        return body;
    }

    private String post(Bundle parameters) {
        posts.add(parameters);
        return me.optString("id") + "_" + (++lastId);
    }

    private static void require(boolean condition, String error) {
        if (!condition)
            throw new IllegalArgumentException(error);
    }
}
