/*
 * Drives the three map pages reached from the home page: the route map for a running trip, the
 * location page for a waiting passenger, and the pick page for a return trip's pickup spot. Before
 * each test, location permission and a GPS fix at LAT, LNG are set up. Map state is read from
 * AMap's marker list and, by reflection, from its polylines field and toScreen method. Coordinates
 * are compared as strings with four decimals.
 */
package com.welvatro.wcpc_driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.ServerTestBase;
import com.welvatro.wcpc_driver.model.Trip;
import com.welvatro.wcpc_driver.model.TripClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The route map, the passenger's location and the return-trip pick, from the home page,
 * with the driver's position fed to the platform LocationManager.
 */
public class MapsTest extends ServerTestBase {
	/**
	 * The driver's fixed position and the first point of any route drawn.
	 */
	private static final double LAT = 39.9100, LNG = 116.4600;

	@Before
	public void locate() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(LAT);
		l.setLongitude(LNG);
		l.setTime(System.currentTimeMillis());
		// The fix is simulated before any page exists, so pages find it as the last known
		// position.
		shadowOf(lm).simulateLocation(l);
	}

	/** A page with a trip list, once its trips have arrived. */
	private static <T extends Activity> T listed(Class<T> page) throws Exception {
		T activity = Robolectric.buildActivity(page).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.lv);
		// Waits for at least one row, not just for the adapter.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return activity;
	}

	private MainActivity home() throws Exception {
		signIn();
		return listed(MainActivity.class);
	}

	private static void tapRow(Activity page, String tripId) {
		ListView lv = (ListView) page.findViewById(R.id.lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// In these lists the Trip is the row view's own tag.
			if (((Trip) row.getTag()).getId().equals(tripId)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + tripId);
	}

	/** Opens the page the activity started last, with the intent it was given. */
	private static <T extends Activity> T follow(Activity from, Class<T> page) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static AMap map(Activity page) {
		return ((MapView) page.findViewById(R.id.map)).getMap();
	}

	@SuppressWarnings("unchecked")
	private static List<Polyline> lines(AMap map) throws Exception {
		Field f = AMap.class.getDeclaredField("polylines");
		f.setAccessible(true);
		return (List<Polyline>) f.get(map);
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String at(double lat, double lng) {
		// With four decimals, server strings and map points compare equal despite floating-point
		// noise.
		return String.format("%.4f,%.4f", lat, lng);
	}

	private String start(String tripId) {
		Map<String, Object> t = server.row("trips", tripId);
		return at(Double.parseDouble((String) t.get("lat_start")), Double.parseDouble((String) t.get("lng_start")));
	}

	private static Marker marker(AMap map, String tripId) {
		// Markers with no object, such as the driver's, are skipped.
		for (Marker m : map.getMapScreenMarkers())
			if (m.getObject() != null && ((TripClient) m.getObject()).getId().equals(tripId))
				return m;
		throw new AssertionError("no marker " + tripId);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void theRouteMapMarksDriverAndPassengersRoutesNearestFirstAndHandsOver() throws Exception {
		MainActivity main = home();
		tapRow(main, "101");
		MapRouteActivity route = follow(main, MapRouteActivity.class);
		AMap map = map(route);
		// The route shows five markers (four passengers and the driver) and one polyline.
		waitUntil(() -> map.getMapScreenMarkers().size() == 5 && lines(map).size() == 1);
		TreeSet<String> ids = new TreeSet<String>();
		for (Marker m : map.getMapScreenMarkers())
			ids.add(m.getObject() == null ? "driver" : ((TripClient) m.getObject()).getId());
		assertEquals("[101, 102, 103, 104, driver]", ids.toString());
		List<String> path = new ArrayList<String>();
		// Consecutive equal points are collapsed, so the path lists each stop once.
		for (LatLng p : lines(map).get(0).getOptions().getPoints())
			if (path.isEmpty() || !path.get(path.size() - 1).equals(at(p.latitude, p.longitude)))
				path.add(at(p.latitude, p.longitude));
		List<String> nearestFirst = new ArrayList<String>();
		nearestFirst.add(at(LAT, LNG));
		// The expected path runs from the driver through the start points in nearest-first order:
		// 101, 103, 104, 102.
		for (String id : new String[]{"101", "103", "104", "102"})
			nearestFirst.add(start(id));
		assertEquals(nearestFirst, path);
		// The route page also sends the driver's position, and the server keeps lat as
		// String.valueOf(LAT).
		waitUntil(() -> String.valueOf(LAT).equals(server.driver().get("lat")));
		assertEquals("王先生", text(route, R.id.name));

		// Clicking 102's marker makes that passenger the one shown. The markers are redrawn, so
		// their count is waited for again.
		map.clickMarker(marker(map, "102"));
		waitUntil(() -> map.getMapScreenMarkers().size() == 5);
		assertEquals("刘女士", text(route, R.id.name));
		assertEquals(server.row("trips", "102").get("startaddress"), text(route, R.id.address));
		route.findViewById(R.id.call).performClick();
		waitUntil(() -> dialogText().contains((String) server.row("trips", "102").get("username")));

		route.findViewById(R.id.navigate).performClick();
		// The inner choice starts no page. The gd choice, with no matching app installed, shows a
		// message.
		popup().getContentView().findViewById(R.id.inner).performClick();
		shadowOf(route.getMainLooper()).idle();
		assertNull(shadowOf(route).getNextStartedActivity());
		route.findViewById(R.id.navigate).performClick();
		popup().getContentView().findViewById(R.id.gd).performClick();
		assertEquals("您尚未安装高德地图或地图版本过低", textDialogMessage());

		for (String pkg : new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(route.getPackageManager()).installPackage(info);
		}
		route.findViewById(R.id.navigate).performClick();
		popup().getContentView().findViewById(R.id.gd).performClick();
		// Once the packages are installed, the gd choice targets its package with the destination
		// to four decimals.
		Intent gd = shadowOf(route).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", gd.getPackage());
		assertEquals("39.9830", gd.getData().getQueryParameter("dlat"));
		assertEquals("116.3160", gd.getData().getQueryParameter("dlon"));
		assertEquals("北京市海淀区中关村大街27号", gd.getData().getQueryParameter("dname"));
		route.findViewById(R.id.navigate).performClick();
		popup().getContentView().findViewById(R.id.bd).performClick();
		Intent bd = shadowOf(route).getNextStartedActivity();
		String[] location = bd.getData().getQueryParameter("location").split(",");
		// Baidu's coordinates of the point: about 0.006 north and 0.0065 east of the GCJ-02 one
		assertEquals(39.9889, Double.parseDouble(location[0]), 2e-4);
		assertEquals(116.3225, Double.parseDouble(location[1]), 2e-4);
	}

	@Test
	public void aTodayRowOpensTheRouteThroughHomeAndTheRouteClosesWhenTheRunEnds() throws Exception {
		MainActivity main = home();
		// The route is started by the home page, not by the today page, so its looper is idled and
		// the intent is followed from main.
		tapRow(listed(TodayTripActivity.class), "103");
		shadowOf(main.getMainLooper()).idle();
		MapRouteActivity route = follow(main, MapRouteActivity.class);
		AMap map = map(route);
		waitUntil(() -> map.getMapScreenMarkers().size() == 5);
		assertEquals("赵先生", text(route, R.id.name));

		// one passenger fewer: the avatars follow the list before the next fix
		server.row("trips", "104").put("status", "6");
		// The push broadcast makes the pages reload. Once 104 is done, the route shows three
		// avatars, and clicking the third leaves four markers.
		main.sendBroadcast(new Intent("xjc.driver.push.msg"));
		LinearLayout avatars = (LinearLayout) route.findViewById(R.id.layout);
		waitUntil(() -> avatars.getChildCount() == 3);
		avatars.getChildAt(2).performClick();
		waitUntil(() -> map.getMapScreenMarkers().size() == 4);

		for (String id : new String[]{"101", "102", "103", "104"})
			server.row("trips", id).put("status", "6");
		// With all four done, the route shows the ended dialog, finishes within two seconds and
		// broadcasts the map finish action.
		main.sendBroadcast(new Intent("xjc.driver.push.msg"));
		waitUntil(() -> dialogText().contains("当前行程已结束"));
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(route.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "xjc.driver.map.finish".equals(i.getAction())));
	}

	@Test
	public void theLocationScreenShowsTheWaitingPassengerBesideTheDriver() throws Exception {
		MainActivity main = home();
		tapRow(main, "105");
		MapLocationActivity location = follow(main, MapLocationActivity.class);
		AMap map = map(location);
		// Two markers show: the driver and passenger 105.
		waitUntil(() -> map.getMapScreenMarkers().size() == 2);
		assertEquals("吴先生", text(location, R.id.name));
		assertEquals(server.row("trips", "105").get("startaddress"), text(location, R.id.address));
		View view = location.findViewById(R.id.map);
		Method toScreen = AMap.class.getDeclaredMethod("toScreen", LatLng.class);
		toScreen.setAccessible(true);
		float[][] xy = new float[2][];
		for (int i = 0; i < 2; i++) {
			// Each marker is projected to screen pixels and must lie inside the map view.
			xy[i] = (float[]) toScreen.invoke(map, map.getMapScreenMarkers().get(i).getOptions().getPosition());
			assertTrue(xy[i][0] >= 0 && xy[i][0] <= view.getWidth() && xy[i][1] >= 0 && xy[i][1] <= view.getHeight());
		}
		// fitted: the two points lie far apart on the screen
		assertTrue(Math.abs(xy[0][0] - xy[1][0]) > view.getWidth() / 2 || Math.abs(xy[0][1] - xy[1][1]) > view.getHeight() / 2);
		location.findViewById(R.id.call).performClick();
		waitUntil(() -> dialogText().contains((String) server.row("trips", "105").get("username")));
	}

	@Test
	public void pickingADropOffPointMakesItTheReturnTripsPickupSpot() throws Exception {
		// With 101, 102 and 104 aboard, the turn button becomes enabled.
		for (String id : new String[]{"101", "102", "104"})
			server.row("trips", id).put("status", "3");
		MainActivity main = home();
		TextView turn = (TextView) main.findViewById(R.id.turn);
		waitUntil(turn::isEnabled);
		turn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		MapPickActivity pick = follow(main, MapPickActivity.class);
		AMap map = map(pick);
		waitUntil(() -> map.getMapScreenMarkers().size() == 4);
		// Each passenger's marker sits at the trip's drop-off point; the latitude is compared at
		// the seed's four decimals.
		assertEquals(server.row("trips", "102").get("lat_end"),
				String.format("%.4f", marker(map, "102").getOptions().getPosition().latitude));
		map.clickMarker(marker(map, "102"));
		waitUntil(() -> map.getMapScreenMarkers().size() == 4);
		assertEquals("刘女士", text(pick, R.id.name));
		// title_right sends the picked point. The server stores 102's end address and coordinates
		// as the driver's final ones.
		pick.findViewById(R.id.title_right).performClick();
		Map<String, Object> row = server.row("trips", "102");
		waitUntil(() -> row.get("endaddress").equals(server.driver().get("final_address")));
		waitUntil(() -> {
			// The looper is stepped half a second at a time until the pick page finishes.
			shadowOf(pick.getMainLooper()).idleFor(Duration.ofMillis(500));
			return pick.isFinishing();
		});
		assertEquals(row.get("lat_end"), server.driver().get("final_lat"));
		assertEquals(row.get("lng_end"), server.driver().get("final_lng"));
		// A reload prompted by the push broadcast shows the new pickup address on the turn button.
		main.sendBroadcast(new Intent("xjc.driver.push.msg"));
		waitUntil(() -> turn.getText().toString().equals("接单地点:" + row.get("endaddress")));
	}
}
