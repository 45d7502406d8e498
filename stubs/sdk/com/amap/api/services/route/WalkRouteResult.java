// Stand-in for the AMap search SDK's WalkRouteResult: a type in the route listener's signature only
// (the stand-in route service plans driving routes only).
package com.amap.api.services.route;

public class WalkRouteResult {
    WalkRouteResult() {
    }
}
