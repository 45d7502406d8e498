/*
 * Drives the settings page and the pages it opens, plus the feedback, complaint and trip-payment
 * pages, under Robolectric against the test server from ServerTestBase, checking both what the UI
 * shows and the rows the server stored. The helpers chain together: settings() signs in and builds
 * the settings page, next() takes the next launched intent, open() checks its target and builds
 * that page, and pickFromAlbum() combines addPhoto(), next() and open() to run the album round
 * trip and feed its result back. gallery() must run before a page lists pictures, since it seeds
 * the media store and writes the JPEG files that the album shows and the upload sizes are compared
 * against.
 */
package com.welvatro.wcpc_driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unionpay.uppay.PayActivity;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.ServerTestBase;
import com.welvatro.wcpc_driver.view.FlowLayout;
import com.welvatro.wcpc_driver.wxapi.WXPayEntryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, guide pages, feedback, complaints and payment, against the server replacement.
 */
public class SettingsFeedbackPayTest extends ServerTestBase {
	/**
	 * Robolectric's application for the test, used for content resolver inserts, building intents
	 * and the shadow that tracks pop-up windows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Signs in before building, so the page is created with a logged-in user; setup() takes the
	 * activity through create, start and resume so its views can be clicked at once.
	 */
	private SetActivity settings() throws Exception {
		signIn();
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	/** The next page a page started, passing over permission requests. */
	private static Intent next(Activity from) {
		Intent intent;
		// The shadow queues every started intent and a page may launch a permission request before
		// its real target, so requests are skipped; null comes back once the queue is empty, which
		// tests use to assert nothing started or to poll.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
		return intent;
	}

	private static <T extends Activity> T open(Intent intent, Class<T> page) {
		// Fails fast when the intent targets another class, then builds the page from that same
		// intent so its extras reach the page.
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static String message() {
		// Gives an empty string before any alert dialog exists, so waitUntil can poll it without a
		// null check.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : textDialogMessage();
	}

	private static String get(String url) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \\A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body would make next() throw.
			return in.useDelimiter("\\A").next();
		}
	}

	/** Pictures in the device's media store, where the album finds them. */
	private void gallery(int count) throws Exception {
		// Each insert creates a media-store row whose DATA column gives a file path, and the JPEG
		// is then written at that path; widths grow by 100 per picture, so four pictures are 300,
		// 400, 500 and 600 wide.
		for (int i = 0; i < count; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture" + i + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
				row.moveToFirst();
				picture(new File(row.getString(0)), 300 + 100 * i);
			}
		}
	}

	private static String picture(File file, int width) throws Exception {
		// Creates missing parent folders, since ImageIO.write fails on a path whose folder does
		// not exist; the image is all black, 200 pixels high.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	/** Taps the photo grid's add cell and then a row of the camera/album pop-up. */
	private void addPhoto(GridView gv, int way) {
		// The add cell is expected to be the grid's last item, at position count minus one;
		// clicking it shows a pop-up, which is then the latest popup window, and way picks its
		// camera or album row.
		int last = gv.getAdapter().getCount() - 1;
		gv.getAdapter().getView(last, null, gv).findViewById(R.id.add).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(way).performClick();
	}

	/**
	 * Opens the album from the add cell, ticks the first pictures, confirms (or goes back when none)
	 * and hands the result back; gives the album's last message.
	 */
	private String pickFromAlbum(Activity page, GridView gv, int ticks) {
		addPhoto(gv, R.id.album);
		Intent intent = next(page);
		AlbumActivity album = open(intent, AlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gv);
		// Ticks the first cells of the album grid in order; asking for more ticks than the album
		// allows makes it show its limit message, which the caller receives.
		for (int i = 0; i < ticks; i++)
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv).performClick();
		// With no ticks the left title button is used, closing the album without a selection,
		// which callers treat as a cancelled return.
		album.findViewById(ticks > 0 ? R.id.title_right : R.id.title_left).performClick();
		// Read before the result is handed back, while the album's dialog is still the latest one.
		String said = message();
		// Robolectric does not pass results between activities by itself, so the album's result
		// code and intent are delivered to the calling page with the original request intent,
		// which lets the page match its request code.
		shadowOf(page).receiveResult(intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		return said;
	}

	private List<Map<String, Object>> uploads(String keytype, Object keyid) {
		// Filters the server's uploads table by key type and owner id, keeping table order, which
		// the tests rely on when checking orderby; keyid is compared with equals, so its type must
		// match what the server stores.
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : server.table("uploads"))
			if (keytype.equals(u.get("keytype")) && keyid.equals(u.get("keyid")))
				l.add(u);
		return l;
	}

	private static Map<String, Object> last(List<Map<String, Object>> rows) {
		// Newest row of a table; an empty list fails with an index of -1.
		return rows.get(rows.size() - 1);
	}

	@Test
	public void theGuideListsItsEntriesAndTheyAndTheAboutAndAgreementRowsOpenTheirPages() throws Exception {
		SetActivity set = settings();
		set.findViewById(R.id.explain).performClick();
		ExplainActivity explain = open(next(set), ExplainActivity.class);
		final ListView lv = (ListView) explain.findViewById(R.id.lv);
		// Polls until the row count matches the server's explains table, as the list fills only
		// after its request returns.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == server.table("explains").size());
		assertEquals("如何添加额外费用", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.name)).getText());
		// Position 1 is the second entry, whose id the URL below expects to be 2.
		lv.performItemClick(null, 1, 0);
		WebActivity web = open(next(explain), WebActivity.class);
		assertEquals("如何添加额外费用", ((TextView) web.findViewById(R.id.title_tv)).getText());
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "webview/parm/softexplain/id/2", url);
		// Fetching the URL over HTTP checks that the server really serves that page's body.
		assertTrue(get(url).contains("输入金额即可计入订单"));
		int[] rows = {R.id.about, R.id.agreement};
		String[] pages = {"aboutus_driver", "agreement_driver"}, titles = {"关于我们", "司机用户协议"};
		// The about and agreement rows each open webview/parm/ plus a fixed page name, whose body
		// heading carries the page title.
		for (int i = 0; i < 2; i++) {
			set.findViewById(rows[i]).performClick();
			web = open(next(set), WebActivity.class);
			url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
			assertEquals(server.baseUrl() + "webview/parm/" + pages[i], url);
			assertTrue(get(url).contains("<h3>" + titles[i] + "</h3>"));
		}
	}

	@Test
	public void theCacheRowShowsTheImageCacheSizeAndClearingEmptiesIt() throws Exception {
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		// Cleared first, so the size shown comes only from the bitmap put next.
		cache.clear();
		// A 1024 by 512 ARGB_8888 bitmap takes 4 bytes per pixel, 2,097,152 bytes, which the row
		// shows as 2.0M (2,097,152 / 1,048,576 = 2.0).
		cache.put("picture", Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888));
		SetActivity set = settings();
		final TextView size = (TextView) set.findViewById(R.id.cache);
		assertEquals("2.0M", size.getText().toString());
		set.findViewById(R.id.clear).performClick();
		// The row updates after the click, so it is polled.
		waitUntil(() -> "0.0M".equals(size.getText().toString()));
		assertTrue(cache.keys().isEmpty());
	}

	@Test
	public void sharingTheInviteLinkReportsThatNothingWasShared() throws Exception {
		SetActivity set = settings();
		set.findViewById(R.id.share).performClick();
		// The friend row of the share pop-up; the sharing SDK stub answers with onError, so the
		// page shows its failure toast.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.friend).performClick();
		waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		// The page keeps its share object in a field named oks; its URL is built from the init
		// plugins base, the driver's invite code, keyid 0 and type 2.
		Object share = ReflectionHelpers.getField(set, "oks");
		assertEquals(server.init().get("sys_plugins") + "share/sdk.php?invitecode="
				+ server.driver().get("invitecode") + "&keyid=0&type=2", ReflectionHelpers.getField(share, "url"));
	}

	@Test
	public void checkingForUpdatesSaysNewestOrOffersTheNewerVersion() throws Exception {
		SetActivity set = settings();
		set.findViewById(R.id.update).performClick();
		waitUntil(() -> "当前已是最新版本".equals(message()));
		// Once the server's last version is raised to 1.2.0, the same check offers an update
		// instead.
		server.setLastVersion("1.2.0");
		set.findViewById(R.id.update).performClick();
		waitUntil(() -> dialogText().contains("发现新版本1.2.0, 是否更新?"));
		// The dialog's right button confirms, and the page starts a view intent for the update URL
		// from init while staying open.
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		Intent download = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.init().get("driver_android_update_url"), download.getDataString());
		assertFalse(set.isFinishing());
	}

	@Test
	public void loggingOutEndsTheTokenTurnsAutoLoginOffAndOpensTheLoginPage() throws Exception {
		final SetActivity set = settings();
		// Read before logout, because the app's user is cleared afterwards.
		String token = DriverApplication.getInstance().getUser_2().getToken();
		set.findViewById(R.id.logout).performClick();
		assertTrue(dialogText().contains("确定退出当前账号?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		// Logout completes asynchronously; once the page finishes, the server must have ended the
		// token, auto-login must be off and the app's user must be null.
		waitUntil(() -> set.isFinishing());
		assertEquals(LoginActivity.class, nextStarted(set));
		assertFalse(server.tokenValid(token));
		assertEquals("false", XtomSharedPreferencesUtil.get(set, "isAutoLogin"));
		assertNull(DriverApplication.getInstance().getUser_2());
	}

	@Test
	public void feedbackSendsItsTextThenUploadsItsPicturesUnderTheNewAdvice() throws Exception {
		gallery(2);
		SetActivity set = settings();
		set.findViewById(R.id.advice).performClick();
		AdviceActivity advice = open(next(set), AdviceActivity.class);
		final GridView gv = (GridView) advice.findViewById(R.id.gv);
		pickFromAlbum(advice, gv, 2);
		// Two pictures ticked give three cells: two photos plus the add cell.
		waitUntil(() -> gv.getAdapter().getCount() == 3);
		((EditText) advice.findViewById(R.id.et)).setText("希望增加夜间模式");
		advice.findViewById(R.id.next).performClick();
		waitUntil(() -> "提交成功".equals(message()));
		Map<String, Object> stored = last(server.table("advices"));
		assertEquals("希望增加夜间模式", stored.get("content"));
		// Key type 13 marks feedback uploads, and orderby follows the picked order from 0.
		List<Map<String, Object>> files = uploads("13", stored.get("id"));
		assertEquals(2, files.size());
		assertEquals("0", files.get(0).get("orderby"));
		assertEquals("1", files.get(1).get("orderby"));
	}

	@Test
	public void aComplaintTakesReasonsTextAndUpToFourPhotosThenUploadsThemInOrder() throws Exception {
		gallery(4);
		signIn();
		ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class, new Intent(app, ComplainActivity.class)
				.putExtra("trip_id", "106").putExtra("client_id", "506")).setup().get();
		final FlowLayout reasons = (FlowLayout) complain.findViewById(R.id.layout);
		// Waits for the five reasons to load; ticking cells 0 and 2 later gives ids 5,7 and their
		// names in that order.
		waitUntil(() -> reasons.getChildCount() == 5);
		reasons.getChildAt(0).findViewById(R.id.tv).performClick();
		reasons.getChildAt(2).findViewById(R.id.tv).performClick();
		final GridView gv = (GridView) complain.findViewById(R.id.gv);
		// the camera asks for its permission first; a cancelled camera or album return adds nothing
		addPhoto(gv, R.id.camera);
		// Before the camera permission is granted, nothing but the permission request is started.
		assertNull(next(complain));
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// Granting the permission lets the page launch the camera, whose return below is
		// cancelled.
		complain.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_GRANTED});
		shadowOf(complain).receiveResult(next(complain), Activity.RESULT_CANCELED, null);
		pickFromAlbum(complain, gv, 0);
		// A cancelled camera and an album closed without ticks leave only the add cell.
		assertEquals(1, gv.getAdapter().getCount());
		addPhoto(gv, R.id.camera);
		Intent camera = next(complain);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera intent names its output file through EXTRA_OUTPUT; the test writes an
		// 800-wide JPEG with that name under the app's temp folder, playing the camera's part,
		// before returning RESULT_OK.
		picture(new File(XtomFileUtil.getTempFileDir(complain), output.getLastPathSegment()), 800);
		shadowOf(complain).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> gv.getAdapter().getCount() == 2);
		// the album may add three more, and no more
		assertEquals("只能选择3张图片", pickFromAlbum(complain, gv, 4));
		waitUntil(() -> ((List<?>) ReflectionHelpers.getField(complain, "images")).size() == 4);
		assertEquals(4, gv.getAdapter().getCount());
		// View type 1 at position 3 means the fourth cell is a photo and no add cell is shown;
		// after a delete, type 0 returns there.
		assertEquals(1, gv.getAdapter().getItemViewType(3));
		// a photo opens full size; its delete drops it and its file and brings the add cell back
		List<?> images = (List<?>) ReflectionHelpers.getField(complain, "images");
		// Path kept to check that deleting the photo removes its file.
		String photo = (String) images.get(0);
		View cell = gv.getAdapter().getView(0, null, gv);
		cell.findViewById(R.id.iv).performClick();
		assertEquals(ShowBigImageActivity.class, nextStarted(complain));
		cell.findViewById(R.id.delete).performClick();
		assertFalse(new File(photo).exists());
		assertEquals(0, gv.getAdapter().getItemViewType(3));
		((EditText) complain.findViewById(R.id.et)).setText("乘客迟到半小时");
		complain.findViewById(R.id.next).performClick();
		waitUntil(() -> "提交成功".equals(message()));
		Map<String, Object> stored = last(server.table("complaints"));
		assertEquals("106", stored.get("trip_id"));
		assertEquals("506", stored.get("client_id"));
		// Reasons 0 and 2 stand for ids 5 and 7 and are joined with commas in tick order.
		assertEquals("5,7", stored.get("complainids"));
		assertEquals("乘客迟到,未按约定地点上车", stored.get("complainnames"));
		assertEquals("乘客迟到半小时", stored.get("content"));
		// Key type 12 marks complaint uploads; the three remaining images upload in order, each
		// with its file's length as size.
		List<Map<String, Object>> files = uploads("12", stored.get("id"));
		assertEquals(3, files.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(String.valueOf(i), files.get(i).get("orderby"));
			assertEquals(String.valueOf(new File((String) images.get(i)).length()), files.get(i).get("size"));
		}
	}

	@Test
	public void eachWayToPayFetchesItsOrderAndTheStandInsLeaveTheTripUnpaid() throws Exception {
		signIn();
		final PayTripActivity pay = Robolectric.buildActivity(PayTripActivity.class, new Intent(app, PayTripActivity.class)
				.putExtra("trip_id", "105").putExtra("fee", "80")).setup().get();
		// Alipay ends in a payment failure dialog.
		pay.findViewById(R.id.ali).performClick();
		waitUntil(() -> "支付失败".equals(message()));
		pay.findViewById(R.id.wx).performClick();
		final Intent[] wx = new Intent[1];
		// Polls for the WeChat intent, skipping permission requests; the entry page then reports a
		// cancelled payment.
		waitUntil(() -> (wx[0] = next(pay)) != null);
		open(wx[0], WXPayEntryActivity.class);
		waitUntil(() -> "您取消了支付".equals(message()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pay.findViewById(R.id.union).performClick();
		final Intent[] union = new Intent[1];
		waitUntil(() -> (union[0] = next(pay)) != null);
		// UnionPay gets a non-empty transaction number from the order the server created.
		assertTrue(union[0].getStringExtra("tn").length() > 0);
		PayActivity upPay = open(union[0], PayActivity.class);
		// The UnionPay page's result is handed back to the pay page, which shows the cancelled
		// message in a dialog.
		shadowOf(pay).receiveResult(union[0], shadowOf(upPay).getResultCode(), shadowOf(upPay).getResultIntent());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("您取消了支付", message());
		// Each channel created one payorder row, in click order, carrying the trip's id and fee.
		String[] channels = {"ali", "wx", "union"};
		for (int i = 0; i < 3; i++) {
			Map<String, Object> order = server.table("payorders").get(i);
			assertEquals(channels[i], order.get("channel"));
			assertEquals("105", order.get("trip_id"));
			assertEquals("80", order.get("fee"));
		}
		// Status is still 5 afterwards, since none of the three payments completed.
		assertEquals("5", server.row("trips", "105").get("status"));
	}
}
