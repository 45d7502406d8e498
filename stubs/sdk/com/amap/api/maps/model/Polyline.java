// Stand-in for the AMap SDK's Polyline: a line on the map; remove takes it off.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> owner;
    private final Runnable changed;

    /** Made by the map: owner is the map's line list, changed redraws the map. */
    public Polyline(PolylineOptions options, List<Polyline> owner, Runnable changed) {
        this.options = options;
        this.owner = owner;
        this.changed = changed;
    }

    public void remove() {
        owner.remove(this);
        changed.run();
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
