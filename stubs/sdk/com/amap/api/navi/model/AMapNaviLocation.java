// Stand-in for the AMap navigation SDK's AMapNaviLocation: a type in the navigation callback's
// signature only (the stand-in never navigates, so none is made).
package com.amap.api.navi.model;

public class AMapNaviLocation {
    AMapNaviLocation() {
    }
}
