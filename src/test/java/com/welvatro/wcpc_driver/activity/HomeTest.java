/*
 * Exercises the driver's home page against the server replacement. Each test signs in, opens
 * MainActivity and waits for its trip list. It then changes server rows, clicks rows and dialog
 * buttons, or feeds locations, pushes and permission answers. Finally it checks both what the page
 * shows and what the server stored. Rows are read back by binding the adapter's view for each
 * position, so assertions see what the list would display. Every wait goes through waitUntil,
 * because replies arrive from net worker threads and must be let in through the main looper.
 */
package com.welvatro.wcpc_driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.GTIntentService;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.ServerTestBase;
import com.welvatro.wcpc_driver.getui.GeTuiIntentService;
import com.welvatro.wcpc_driver.model.Trip;
import com.welvatro.wcpc_driver.util.TTSController;
import com.welvatro.wcpc_driver.view.SampleDialog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page (MainActivity), its trip rows (TripAdapter) and dialogs, the parcel photo
 * page and the push service, against the server replacement.
 */
public class HomeTest extends ServerTestBase {
	/**
	 * Kept so a test can later pause, resume or destroy the same page.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void newSpeechEngine() {
		// The speech controller outlives a test; each test starts with a new one.
		TTSController.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	/** Signs in and opens the home page, waiting for its list. */
	private void home() throws Exception {
		// signIn leaves the system info and the seed driver in the application before the page is
		// built.
		signIn();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The list has no adapter until the first list reply has been handled, so this waits for
		// that load.
		waitUntil(() -> adapter() != null);
	}

	private ListAdapter adapter() {
		return ((ListView) main.findViewById(R.id.lv)).getAdapter();
	}

	/** A trip's row as the list binds it, or null when the list lacks the trip. */
	private View row(String id) {
		ListView lv = (ListView) main.findViewById(R.id.lv);
		// Each position is bound fresh with a null convert view, so the row shows the adapter's
		// current data rather than a recycled view.
		for (int i = 0; i < adapter().getCount(); i++) {
			View row = adapter().getView(i, null, lv);
			// In these rows the Trip is the tag of the right button, not of the row itself.
			if (((Trip) row.findViewById(R.id.right).getTag()).getId().equals(id))
				return row;
		}
		return null;
	}

	private String shownStatus(String id) {
		View row = row(id);
		// A missing trip gives null here instead of failing, so tests can also check that a status
		// is absent.
		return row == null ? null : text(row, R.id.status);
	}

	private String text(int id) {
		return text(main.getWindow().getDecorView(), id);
	}

	/** The work/rest icon (the rows' status texts share its id). */
	private ImageView statusIcon() {
		// Rows reuse the R.id.status id for their status text, so a search of the whole window
		// could hit a row. Searching from the parent of R.id.turn finds the header's icon instead.
		return (ImageView) ((View) main.findViewById(R.id.turn).getParent()).findViewById(R.id.status);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private Object onServer(String trip, String key) {
		return server.row("trips", trip).get(key);
	}

	private static void clickInDialog(int id) {
		// Acts on the most recent dialog only, so the dialog meant must be the last one shown.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private void refresh() {
		((RefreshLoadmoreLayout) main.findViewById(R.id.layout)).startRefresh();
	}

	private static void grant(String... permissions) {
		// Grants at the application level, so the page's own permission checks see the permission
		// as held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	/** Grants the permission the page last asked for and hands the page the answer. */
	private static void grantRequested(Activity page, int requestCode, String permission) {
		// Fails when the page's last request used another code or permission. This pins the codes
		// the page uses: 2 for calling and 3 for the camera.
		ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
		assertEquals(requestCode, request.requestCode);
		assertEquals(permission, request.requestedPermissions[0]);
		grant(request.requestedPermissions);
		// The shadow activity does not answer permission requests itself, so the granted result is
		// handed to the page by hand.
		page.onRequestPermissionsResult(requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
	}

	/** The next intent the page started with this action. */
	private static Intent started(Activity page, String action) {
		Intent intent;
		// Consumes started intents in order and drops those with other actions; later calls only
		// see what is left after the match.
		while ((intent = shadowOf(page).getNextStartedActivity()) != null)
			if (action.equals(intent.getAction()))
				return intent;
		throw new AssertionError("nothing started with " + action);
	}

	/** The speech engine made last reports itself ready, as the platform does. */
	private static TextToSpeech engineReady() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reports SUCCESS to the listener the speech controller registered, so queued text can be
		// spoken and recorded.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	private static List<String> spoken(TextToSpeech tts) {
		return shadowOf(tts).getSpokenTextList();
	}

	@Test
	public void theHeaderAndCurrentTripsShowAndAPullReloadsThemUpToTheEmptyView() throws Exception {
		home();
		// The header count is waited for rather than read as soon as the list appears.
		waitUntil(() -> "3单".equals(text(R.id.count_tv)));
		assertEquals("95", text(R.id.score_tv));
		assertEquals("252元", text(R.id.income_tv)); // 105, 106 and 107 served today: 72 + 81 + 99
		assertEquals(7, adapter().getCount()); // with 110, done yesterday and not yet rated
		assertEquals("乘客未上车", shownStatus("101"));
		assertEquals("乘客已上车", shownStatus("103"));
		assertEquals("未收件", shownStatus("104"));
		assertEquals("待支付", shownStatus("105"));
		assertEquals("待评价", shownStatus("106"));
		// 107 counts toward today's income but gets no row.
		assertNull(row("107"));

		// Status 7 drops 102 from the list on the next load, so the count goes from 7 to 6.
		server.row("trips", "102").put("status", "7");
		refresh();
		waitUntil(() -> adapter().getCount() == 6);
		assertNull(row("102"));
		// While any row is left, the empty view stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());

		for (Map<String, Object> trip : server.table("trips"))
			trip.put("deleted", "1");
		refresh();
		waitUntil(() -> adapter().getCount() == 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());

		// With a token the server does not know, the next load is refused and the page shows the
		// re-login dialog.
		DriverApplication.getInstance().getUser_2().setToken("expired");
		refresh();
		waitUntil(() -> dialogText().contains("登录已失效，请重新登录"));
	}

	@Test
	public void theStatusIconSwitchesBetweenWorkAndRest() throws Exception {
		home();
		ImageView status = statusIcon();
		// The shadow drawable records its resource id, which tells work from rest.
		assertEquals(R.mipmap.home_work, shadowOf(status.getDrawable()).getCreatedFromResId());
		status.performClick();
		waitUntil(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.mipmap.home_rest);
		// Switching to rest sets loginflag to "0" on the server and in the user the application
		// keeps.
		assertEquals("0", server.driver().get("loginflag"));
		assertEquals("0", DriverApplication.getInstance().getUser_2().getLoginflag());
		status.performClick();
		waitUntil(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.mipmap.home_work);
		assertEquals("1", server.driver().get("loginflag"));
	}

	@Test
	public void aNewEnergyCarStartsAndStopsCharging() throws Exception {
		home();
		TextView charging = (TextView) main.findViewById(R.id.charging);
		assertEquals("开始充电", charging.getText().toString());
		charging.performClick();
		waitUntil(() -> "充电结束".equals(charging.getText().toString()));
		assertEquals("1", server.driver().get("ischarge"));
		charging.performClick();
		waitUntil(() -> "开始充电".equals(charging.getText().toString()));
		assertEquals("0", server.driver().get("ischarge"));

		// After isnewtram is cleared on the server, signIn stores the new user. Pausing and
		// resuming the page then hides the charging button.
		server.driver().put("isnewtram", "0");
		signIn();
		controller.pause().resume();
		assertEquals(View.GONE, charging.getVisibility());
	}

	@Test
	public void whileWorkingEachFixIsSentAndRestingWithNoRunStopsItAndGpsOffWarns() throws Exception {
		// Permissions and the GPS provider are set before the page is built, so it can register
		// for updates at creation.
		grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		home();
		// The page asks the GPS provider for a fix every 10000 ms.
		assertEquals(10000, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0)
				.getIntervalMillis());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.95);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		// The fix's coordinates reach the server as the driver's lng and lat strings.
		waitUntil(() -> "116.5".equals(server.driver().get("lng")));
		assertEquals("39.95", server.driver().get("lat"));

		// no current run: resting stops the fixes once STATUS_GET (which MainActivity broadcasts) says so
		for (Map<String, Object> trip : server.table("trips"))
			trip.put("is_current_trip", "0");
		refresh();
		// Waits for the current-trip broadcast with an empty clients list, which shows the page
		// has learned there is no running trip.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> "xjc.driver.current.trip".equals(sent.getAction())
						&& ((List<?>) sent.getSerializableExtra("clients")).isEmpty()));
		statusIcon().performClick();
		// With no run, switching to rest removes every location listener; switching back to work
		// registers one again.
		waitUntil(() -> shadowOf(manager).getLocationUpdateListeners().isEmpty());
		statusIcon().performClick();
		waitUntil(() -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());

		// With both providers off, a newly created home page warns at once. The dialog's right
		// button opens the location settings.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(dialogText().contains("请打开GPS以获取您准确定位"));
		clickInDialog(R.id.right);
		started(second, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	@Test
	public void aWaitingPassengersStartTimeIsSpoken() throws Exception {
		// 101 is the fifth row; each row's reminder comes a second later than the one before
		server.row("trips", "101").put("begintime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() + 9000)));
		home();
		TextToSpeech tts = engineReady();
		waitUntil(() -> spoken(tts).contains("乘客王先生出发时间已到，请确认是否接到乘客"));
	}

	/**
	 * Builds the intent the push service receives, with a JSON payload made of keyType and msg.
	 * The values are inserted as they are, so only text without quotes or backslashes gives valid
	 * JSON.
	 */
	private static Intent push(String keyType, String msg) {
		return new Intent(RuntimeEnvironment.getApplication(), GeTuiIntentService.class).putExtra(
				GTIntentService.EXTRA_PAYLOAD, "{\"keyType\":\"" + keyType + "\",\"msg\":\"" + msg + "\"}");
	}

	@Test
	public void pushesSaveTheClientIdReloadTheListNotifyAndSpeakTypes6_10And11() throws Exception {
		home();
		// The first service the app started after sign-in carries the push client id. Replaying it
		// into the push service should store that id on the server as deviceid.
		Intent clientId = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<GeTuiIntentService> service = Robolectric.buildService(GeTuiIntentService.class,
				clientId).create().startCommand(0, 1);
		waitUntil(() -> clientId.getStringExtra(GTIntentService.EXTRA_CLIENT_ID)
				.equals(server.driver().get("deviceid")));
		TextToSpeech tts = engineReady();
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

		server.row("trips", "102").put("status", "7");
		// Type 10 reloads the list, so 102 disappears. It also posts a notification with id 0 and
		// speaks the message.
		service.withIntent(push("10", "您有新的订单")).startCommand(0, 2);
		waitUntil(() -> row("102") == null);
		Notification shown = shadowOf(notifications).getNotification(0);
		assertEquals("您有新的订单", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		waitUntil(() -> spoken(tts).contains("您有新的订单"));

		// Type 1 replaces notification 0 with one that uses the default sound and opens
		// NoticeActivity, and nothing is spoken.
		service.withIntent(push("1", "您有一条新通知")).startCommand(0, 3);
		shown = shadowOf(notifications).getNotification(0);
		assertEquals("您有一条新通知", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_SOUND, shown.defaults);
		assertEquals(NoticeActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertFalse(spoken(tts).contains("您有一条新通知"));

		// after the home page is gone, the service still speaks
		controller.pause().stop().destroy();
		service.withIntent(push("6", "乘客已取消订单")).startCommand(0, 4);
		// With the page destroyed, speaking makes a new engine, which again has to be reported
		// ready.
		assertNotSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
		TextToSpeech next = engineReady();
		waitUntil(() -> spoken(next).contains("乘客已取消订单"));
	}

	@Test
	public void theDotShowsWhileNoticesAreUnread() throws Exception {
		home();
		View point = main.findViewById(R.id.point);
		// The seeded notices include unread ones, so the dot shows. Marking all of them read and
		// resuming hides it as INVISIBLE, not GONE.
		waitUntil(() -> point.getVisibility() == View.VISIBLE);
		for (Map<String, Object> notice : server.table("notices"))
			notice.put("looktype", "2");
		controller.pause().resume();
		waitUntil(() -> point.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void aPassengerIsCalledThroughTheVirtualNumberAndAParcelsSenderOrReceiverDirectly() throws Exception {
		home();
		// For a passenger the left button asks to dial the number shown. The dial only starts
		// after the confirm and the CALL_PHONE grant under code 2.
		row("101").findViewById(R.id.left).performClick();
		waitUntil(() -> dialogText().contains("确定拨打 13700000501 ?"));
		clickInDialog(R.id.right);
		grantRequested(main, 2, Manifest.permission.CALL_PHONE);
		assertEquals("tel:13700000501", started(main, Intent.ACTION_CALL).getDataString());

		// For parcel 104 the call button dials one number before pickup. After status 3 and a
		// refresh, it dials another.
		row("104").findViewById(R.id.call).performClick();
		assertTrue(dialogText().contains("确定拨打 13700000504 ?"));
		server.row("trips", "104").put("status", "3");
		refresh();
		waitUntil(() -> "已收件".equals(shownStatus("104")));
		row("104").findViewById(R.id.call).performClick();
		assertTrue(dialogText().contains("确定拨打 13700000514 ?"));
	}

	@Test
	public void aPassengerIsPickedUpAndDeliveredAndASurchargeIsAdded() throws Exception {
		home();
		// Each confirmed click on the right button moves the trip on, first to status 3 and then
		// to 5 on the server.
		row("101").findViewById(R.id.right).performClick();
		assertTrue(dialogText().contains("确定已接到乘客?"));
		clickInDialog(R.id.right);
		waitUntil(() -> "乘客已上车".equals(shownStatus("101")));
		assertEquals("3", onServer("101", "status"));
		row("101").findViewById(R.id.right).performClick();
		assertTrue(dialogText().contains("确定已送达乘客到目的地?"));
		clickInDialog(R.id.right);
		waitUntil(() -> "待支付".equals(shownStatus("101")));
		assertEquals("5", onServer("101", "status"));

		row("103").findViewById(R.id.add).performClick();
		Dialog price = ShadowDialog.getLatestDialog();
		EditText amount = (EditText) price.findViewById(R.id.et);
		// An empty amount, "0" and "1,5" are each refused. The same dialog stays open and no
		// request is sent.
		clickInDialog(R.id.right);
		amount.setText("0");
		clickInDialog(R.id.right);
		amount.setText("1,5");
		clickInDialog(R.id.right);
		assertSame(price, ShadowDialog.getLatestDialog()); // no request: it would show "请稍候"
		assertTrue(price.isShowing());
		// The field cuts input to two decimals, so 12.345 becomes 12.34.
		amount.setText("12.345");
		assertEquals("12.34", amount.getText().toString());
		clickInDialog(R.id.right);
		waitUntil(() -> "待评价".equals(shownStatus("103")));
		// The shown fee rises by the surcharge of 12.34, to 372.34, and the trip moves to status
		// 6.
		assertEquals("372.34", text(row("103"), R.id.fee));
		assertEquals("6", onServer("103", "status"));

		// the server moved 102 on meanwhile: the stale row's action is refused with its message
		server.row("trips", "102").put("status", "3");
		// The row was not refreshed, so it still offers the old action. The server refuses it and
		// its message is shown in a text dialog.
		row("102").findViewById(R.id.right).performClick();
		clickInDialog(R.id.right);
		waitUntil(() -> "订单当前状态为乘客已上车，不能执行此操作".equals(textDialogMessage()));
	}

	@Test
	public void aParcelIsPhotographedConfirmedAndUploadedThenMovesOn() throws Exception {
		home();
		row("104").findViewById(R.id.right).performClick();
		// The right button of a parcel not yet collected opens the sample dialog, whose camera
		// button asks for CAMERA under code 3.
		assertTrue(dialogText().contains(SampleDialog.Type.GET.getContent()));
		clickInDialog(R.id.camera);
		grantRequested(main, 3, Manifest.permission.CAMERA);
		Intent camera = started(main, MediaStore.ACTION_IMAGE_CAPTURE);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent confirm = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsPicConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		// The shadow camera writes no file, so a 1280x960 JPEG is written to the path the confirm
		// page was given.
		try (FileOutputStream photo = new FileOutputStream(confirm.getStringExtra("path"))) {
			Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}

		GoodsPicConfirmActivity page = Robolectric.buildActivity(GoodsPicConfirmActivity.class, confirm).setup().get();
		// The waiting dialog closes once the photo has been compressed.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // compressed
		page.findViewById(R.id.next).performClick();
		waitUntil(() -> "提交成功".equals(textDialogMessage()));
		// The newest upload carries keytype "14" and the trip id, and the trip reaches status 3.
		Map<String, Object> upload = server.table("uploads").get(server.table("uploads").size() - 1);
		assertEquals("14", upload.get("keytype"));
		assertEquals("104", upload.get("keyid"));
		assertEquals("3", onServer("104", "status"));
		// Two seconds of looper time after the success dialog, the confirm page has finished
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(page.isFinishing());
		// Resuming the home page reloads the list, so 104 shows as collected.
		controller.pause().resume();
		waitUntil(() -> "已收件".equals(shownStatus("104")));
	}

	@Test
	public void aFinishedTripIsDeletedAndHistoryClearsAllFinishedOnes() throws Exception {
		home();
		// A finished trip's right button deletes it after the confirm, flagging its server row
		// deleted.
		row("106").findViewById(R.id.right).performClick();
		assertTrue(dialogText().contains("您确定要删除该订单?"));
		clickInDialog(R.id.right);
		waitUntil(() -> row("106") == null);
		assertEquals("1", onServer("106", "deleted"));

		// History's clear-all flags the finished trips 107 and 108, while 101 to 105 stay.
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		history.findViewById(R.id.title_right).performClick();
		assertTrue(dialogText().contains("您确定清空已完成订单?"));
		clickInDialog(R.id.right);
		waitUntil(() -> "1".equals(onServer("107", "deleted")));
		for (String id : new String[]{"101", "102", "103", "104", "105"})
			assertEquals("0", onServer(id, "deleted"));
		assertEquals("1", onServer("108", "deleted"));
	}

	@Test
	public void aRemarkExpandsAndCollapses() throws Exception {
		home();
		View remark = row("101").findViewById(R.id.remark);
		TextView brief = (TextView) remark.findViewById(R.id.yes_condition_brief);
		View detail = remark.findViewById(R.id.yes_condition_detail);
		// A remark with a condition shows the condition and a short text. Clicking the short text
		// shows the detail and empties the short text.
		assertEquals("有大件行李", text(remark, R.id.condition));
		assertEquals("带一个大行李箱，在小区南门等", brief.getText().toString());
		assertEquals(View.GONE, detail.getVisibility());
		brief.performClick();
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("", brief.getText().toString());
		// A freshly bound row 101 also shows the detail, so the expanded state is kept in the
		// adapter's data and not only in the view.
		assertEquals(View.VISIBLE, row("101").findViewById(R.id.yes_condition_detail).getVisibility());
		brief.performClick();
		assertEquals(View.GONE, detail.getVisibility());

		// A remark without a condition toggles between its brief line and the detail block, and
		// back.
		View plain = row("104").findViewById(R.id.remark);
		plain.findViewById(R.id.no_condition_brief).performClick();
		assertEquals(View.VISIBLE, plain.findViewById(R.id.no_condition).getVisibility());
		assertEquals("请勿折叠", text(plain, R.id.no_condition_detail));
		plain.findViewById(R.id.no_condition).performClick();
		assertEquals(View.VISIBLE, plain.findViewById(R.id.no_condition_brief).getVisibility());
	}

	@Test
	public void backTwiceExits() throws Exception {
		home();
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted first, so the exit can be seen to clear it.
		notifications.notify(0, new Notification());
		// The first back press only shows a toast. A second press finishes the page and cancels
		// every notification.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
