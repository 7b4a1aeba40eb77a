// Stand-in for the Facebook SDK 3 (Facebook can't be had here): shows a JSON object as any
// GraphObject interface. getProperty(name) reads that key; a getter such as getUsername() reads
// the key "username"; getData() reads the array "data" as a GraphObjectList.
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphObjects {
    private GraphObjects() {
    }

    public static <T extends GraphObject> T wrap(JSONObject json, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new Handler(json)));
    }

    static JSONObject json(GraphObject object) {
        return ((Handler) Proxy.getInvocationHandler(object)).json;
    }

    private static final class Handler implements InvocationHandler {
        final JSONObject json;

        Handler(JSONObject json) {
            this.json = json;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class)
                return method.invoke(json, args);
            if (name.equals("getProperty"))
                return value(json.opt((String) args[0]));
            if (name.equals("getData")) {
                GraphObjectList<GraphObject> list = new GraphObjectList<GraphObject>();
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++)
                    list.add(wrap(data.getJSONObject(i), GraphObject.class));
                return list;
            }
            return value(json.opt(name.substring(3).toLowerCase()));
        }

        private static Object value(Object value) {
            return value == JSONObject.NULL ? null : value;
        }
    }
}
