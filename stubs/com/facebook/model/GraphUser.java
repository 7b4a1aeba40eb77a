// Stand-in for the Facebook SDK 3 (Facebook can't be had here): a user of the graph.
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();

    String getUsername();
}
