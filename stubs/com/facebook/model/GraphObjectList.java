// Stand-in for the Facebook SDK 3 (Facebook can't be had here): a list of graph objects.
package com.facebook.model;

import java.util.ArrayList;

public class GraphObjectList<T extends GraphObject> extends ArrayList<T> {
    public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass) {
        GraphObjectList<U> list = new GraphObjectList<U>();
        for (T item : this)
            list.add(GraphObjects.wrap(GraphObjects.json(item), graphObjectClass));
        return list;
    }
}
