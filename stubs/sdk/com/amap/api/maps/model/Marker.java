// Stand-in for the AMap SDK's Marker: a marker on the map, holding its options and the object the
// app attaches; destroy takes it off the map.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final Runnable changed;
    private Object object;

    /** Made by the map: owner is the map's marker list, changed redraws the map. */
    public Marker(MarkerOptions options, List<Marker> owner, Runnable changed) {
        this.options = options;
        this.owner = owner;
        this.changed = changed;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setPosition(LatLng position) {
        options.position(position);
        changed.run();
    }

    public void destroy() {
        owner.remove(this);
        changed.run();
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
