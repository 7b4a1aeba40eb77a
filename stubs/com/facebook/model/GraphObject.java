// Stand-in for the Facebook SDK 3 (Facebook can't be had here): a JSON object of the graph,
// read through typed interfaces (see GraphObjects).
package com.facebook.model;

public interface GraphObject {
    Object getProperty(String propertyName);
}
