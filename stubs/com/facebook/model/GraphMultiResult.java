// Stand-in for the Facebook SDK 3 (Facebook can't be had here): one page of a list of the graph.
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {
    GraphObjectList<GraphObject> getData();
}
