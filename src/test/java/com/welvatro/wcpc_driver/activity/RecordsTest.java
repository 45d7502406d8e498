/*
 * Drives the driver app's record pages through Robolectric against the test server's tables, and
 * checks both what each page shows and what the server stores after each tap. Every test starts
 * signed in. A test either builds a page directly or taps through from the home, self-centre or
 * another page, and follow opens the next page from the intent that click sent. Rows are read back
 * through the list adapter with row and text, paging is driven by loadMore on the refresh layout,
 * and waitUntil polls until asynchronous replies have landed. Where a test does not fix an
 * expected count, it derives it from the server's tables.
 */
package com.welvatro.wcpc_driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.ServerTestBase;
import com.welvatro.wcpc_driver.model.Trip;
import com.welvatro.wcpc_driver.view.FlowLayout;
import com.welvatro.wcpc_driver.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices, score, today's trips, history, income, trades and ratings, through the app's
 * pages against the server replacement.
 */
public class RecordsTest extends ServerTestBase {

	/**
	 * Runs before every test, so every page below is opened by a signed-in driver.
	 */
	@Before
	public void logIn() throws Exception {
		signIn();
	}

	/** The next page the activity started, passing over intents with no page. */
	private static Intent started(Activity from) {
		// Intents without a component are implicit ones; they are skipped so that only a page
		// intent is returned, or null once the started queue is empty.
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		return intent;
	}

	/** The page the activity started last, built from the intent it sent. */
	private static <T extends Activity> T follow(Activity from, Class<T> page) {
		Intent intent = started(from);
		// Fails the test if the click started a different page; a null from started ends here with
		// an exception instead.
		assertEquals(page.getName(), intent.getComponent().getClassName());
		// setup takes the page through create, start and resume, so it is visible and running when
		// returned.
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static ListAdapter list(Activity page) {
		// Every list page tested here keeps its list under the id lv; the adapter may still be
		// null before the first reply.
		return ((ListView) page.findViewById(R.id.lv)).getAdapter();
	}

	private static void waitRows(Activity page, int count) throws Exception {
		// The adapter is read again on every poll because the page may set it only after its first
		// reply; a null adapter counts as not ready.
		waitUntil(() -> list(page) != null && list(page).getCount() == count);
	}

	/** A row as the list's adapter draws it. */
	private static View row(Activity page, int position) {
		// A null convertView makes the adapter inflate a fresh row on every call, so each read
		// reflects the adapter's current data.
		return list(page).getView(position, null, (ListView) page.findViewById(R.id.lv));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static XtomRefreshLoadmoreLayout layout(Activity page) {
		return (XtomRefreshLoadmoreLayout) page.findViewById(R.id.layout);
	}

	private static boolean loadmoreable(Activity page) {
		// Reads the layout's private loadmoreable flag by reflection; the tests expect it to turn
		// false once the last page has arrived.
		return ReflectionHelpers.getField(layout(page), "loadmoreable");
	}

	/** Pulls up at the list's end, as a swipe ends, and waits for the page to arrive. */
	private static void loadMore(Activity page, int rowsAfter) throws Exception {
		assertTrue(loadmoreable(page));
		// Clearing the toast record first means any toast seen afterwards came from this load, not
		// an earlier one.
		ShadowToast.reset();
		layout(page).startLoadmore();
		// rowsAfter is the total expected afterwards, not the number added, so repeating a total
		// checks that a load past the end adds no rows.
		waitRows(page, rowsAfter);
	}

	private static void clickDialogButton(int id) {
		// Clicks inside whichever dialog was shown last, so it must follow directly on the tap
		// that opened the confirm dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The list position of the trip with this id, or -1. */
	private static int position(Activity page, String tripId) {
		// Each row carries its Trip as the view tag; the scan inflates every row, and an id that
		// is absent gives -1.
		for (int i = 0; i < list(page).getCount(); i++)
			if (tripId.equals(((Trip) row(page, i).getTag()).getId()))
				return i;
		return -1;
	}

	private static View trip(Activity page, String tripId) {
		return row(page, position(page, tripId));
	}

	/** Drags a wheel until the item shows in its middle, as a finger does. */
	private static void spin(Activity page, int id, int item) {
		WheelView wheel = (WheelView) page.findViewById(id);
		// The drag offset is the item gap times itemHeight, starting from y 100. Moving from item
		// 5 to item 2 with a 40-pixel itemHeight gives 3 times 40 plus 100, so the finger ends at
		// 220.
		float y = (wheel.getCurrentItem() - item) * ReflectionHelpers.<Integer>getField(wheel, "itemHeight") + 100f;
		// Down, move and up carry rising event times so the wheel sees a drag rather than a tap; x
		// stays at 10 throughout.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
		// Fails the test if the drag did not land exactly on the wanted item.
		assertEquals(item, wheel.getCurrentItem());
	}

	private static String pickDate(DateIntervalActivity picker, int daysFromToday) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, daysFromToday);
		// The year wheel starts at 2017, so the year item is the year minus 2017. Calendar months
		// are already zero-based, and days shift down by one to become an index.
		spin(picker, R.id.year, date.get(Calendar.YEAR) - 2017);
		spin(picker, R.id.month, date.get(Calendar.MONTH));
		spin(picker, R.id.day, date.get(Calendar.DAY_OF_MONTH) - 1);
		// The first next fixes the start date and moves the picker on to the end-date step, which
		// the trades test confirms by the title.
		picker.findViewById(R.id.next).performClick();
		// Uses the same yyyy-MM-dd form as the picker's start and end extras, so the two can be
		// compared as strings.
		return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
	}

	private static int image(View page, int id) {
		// Reads back which resource the drawable was created from, so star images compare directly
		// with R.mipmap ids.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Counts driver 1's notices whose looktype is not 2. The notices test treats looktype 2 as
	 * read, so this is the unread count the home dot follows.
	 */
	private int unreadNotices() {
		int n = 0;
		for (Map<String, Object> m : server.table("notices"))
			if ("1".equals(m.get("driver_id")) && !"2".equals(m.get("looktype")))
				n++;
		return n;
	}

	@Test
	public void noticesPageReadDeleteAndClearWhileTheHomeDotFollows() throws Exception {
		// Kept as a controller so the home page can be paused and resumed later to refresh its
		// dot.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		View dot = home.get().findViewById(R.id.point);
		waitUntil(() -> dot.getVisibility() == View.VISIBLE);
		home.get().findViewById(R.id.notice).performClick();
		NoticeActivity notices = follow(home.get(), NoticeActivity.class);
		// 10 notices arrive on the first page and 3 on the second; the next load asks past the end
		// and the total stays at 13.
		waitRows(notices, 10);
		loadMore(notices, 13);
		loadMore(notices, 13);
		waitUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loadmoreable(notices));

		// The newest notice is unread: tapping it marks it read.
		assertEquals(View.VISIBLE, row(notices, 0).findViewById(R.id.point).getVisibility());
		// Row 0 is notice 13, and tapping it sets that notice's looktype to 2 on the server.
		row(notices, 0).performClick();
		waitUntil(() -> row(notices, 0).findViewById(R.id.point).getVisibility() != View.VISIBLE);
		assertEquals("2", server.row("notices", "13").get("looktype"));
		// The second one's delete button deletes it.
		row(notices, 1).findViewById(R.id.delete).performClick();
		// The delete reaches the server, not only the list, and unread notices remain so that the
		// mark-all step below has work to do.
		waitRows(notices, 12);
		assertNull(server.row("notices", "12"));
		assertTrue(unreadNotices() > 0);

		notices.findViewById(R.id.more).performClick();
		// The more button opens a popup window, and its read entry marks all notices read.
		shadowOf(DriverApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.read).performClick();
		waitUntil(() -> {
			// Checks all 12 remaining rows, since the dots clear only once the reply has been
			// applied.
			for (int i = 0; i < 12; i++)
				if (row(notices, i).findViewById(R.id.point).getVisibility() == View.VISIBLE)
					return false;
			return true;
		});
		assertEquals(0, unreadNotices());
		// Pausing and resuming the home page makes it refresh, and the dot must then hide.
		home.pause().resume();
		waitUntil(() -> dot.getVisibility() != View.VISIBLE);

		notices.findViewById(R.id.more).performClick();
		shadowOf(DriverApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.clear).performClick();
		// Clearing asks for confirmation first; the right button confirms.
		clickDialogButton(R.id.right);
		waitRows(notices, 0);
		assertEquals(View.VISIBLE, notices.findViewById(R.id.empty).getVisibility());
		// Clearing removes only this driver's notices, so every notice left on the server belongs
		// to driver 2.
		for (Map<String, Object> m : server.table("notices"))
			assertEquals("2", m.get("driver_id"));
	}

	@Test
	public void scoreGaugeRecentRecordsFullListsAndRules() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.score_v).performClick();
		ScoreActivity score = follow(home, ScoreActivity.class);
		LinearLayout added = (LinearLayout) score.findViewById(R.id.add_ll);
		LinearLayout deducted = (LinearLayout) score.findViewById(R.id.sub_ll);
		// Waits on the three deductions; the additions are then checked without a separate wait.
		waitUntil(() -> deducted.getChildCount() == 3);
		// Six additions in the seed: the five newest show, the newest first.
		assertEquals(5, added.getChildCount());
		assertEquals("+1", text(added.getChildAt(0), R.id.score));
		assertEquals("准时送达乘客", text(added.getChildAt(0), R.id.content));
		assertEquals("+3", text(added.getChildAt(1), R.id.score));
		assertEquals("-1", text(deducted.getChildAt(0), R.id.score));
		assertEquals("-5", text(deducted.getChildAt(1), R.id.score));
		// Four seconds of main-looper time let the gauge's animation reach its final value before
		// its private fields are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		View gauge = score.findViewById(R.id.score);
		assertEquals(95, (int) ReflectionHelpers.getField(gauge, "mCurrentNum"));
		assertEquals("服务极好", ReflectionHelpers.getField(gauge, "content"));

		score.findViewById(R.id.add_v).performClick();
		ScoreRecordActivity additions = follow(score, ScoreRecordActivity.class);
		// The full additions list holds all six records, one more than the summary shows.
		waitRows(additions, 6);
		assertEquals("加分记录", text(additions.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("+1", text(row(additions, 5), R.id.score));
		score.findViewById(R.id.sub_v).performClick();
		// Both record lists are ScoreRecordActivity; only the title and the rows tell additions
		// from deductions.
		ScoreRecordActivity deductions = follow(score, ScoreRecordActivity.class);
		waitRows(deductions, 3);
		assertEquals("减分记录", text(deductions.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("被乘客投诉", text(row(deductions, 1), R.id.content));

		score.findViewById(R.id.rule).performClick();
		WebActivity rules = follow(score, WebActivity.class);
		assertEquals("服务分规则", text(rules.getWindow().getDecorView(), R.id.title_tv));
		// The rules page loads a path under the test server's base URL.
		assertEquals(server.baseUrl() + "webview/parm/servicescore",
				shadowOf((WebView) rules.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void todaysTripsShowPhonesOpenTheRouteAndTakeRowActions() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.count_v).performClick();
		TodayTripActivity today = follow(home, TodayTripActivity.class);
		// All eight of today's trips arrive on one page, so load-more is already off.
		waitRows(today, 8);
		assertFalse(loadmoreable(today));
		assertEquals("陈先生: 13700000599", text(trip(today, "102"), R.id.help_tv));
		assertEquals(View.VISIBLE, trip(today, "102").findViewById(R.id.arrow).getVisibility());
		// Tapping a current trip has the home page open its route.
		trip(today, "101").performClick();
		// Running the main looper lets the work posted by the click reach the home page before
		// home's started intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent route = started(home);
		assertEquals(MapRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("101", route.getStringExtra("id"));

		// Confirming pickup on trip 101 sets its server status to 3, and the row's status text
		// follows.
		trip(today, "101").findViewById(R.id.right).performClick();
		assertTrue(dialogText().contains("确定已接到乘客?"));
		clickDialogButton(R.id.right);
		waitUntil(() -> "乘客已上车".equals(text(trip(today, "101"), R.id.status)));
		assertEquals("3", server.row("trips", "101").get("status"));
		trip(today, "102").findViewById(R.id.left).performClick();
		// The left button on trip 102 ends in a dialog holding the passenger's number; the test
		// polls because the dialog may come after a reply.
		waitUntil(() -> dialogText().contains("13700000502"));

		today.findViewById(R.id.title_right).performClick();
		// The title button leads to the full history.
		assertEquals(HistoryActivity.class, nextStarted(today));
	}

	@Test
	public void historyPagesRowActionsAndClearFinished() throws Exception {
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// Pages hold 10 trips: the second load reaches 20, the third adds the last one, and the
		// fourth adds nothing.
		waitRows(history, 10);
		loadMore(history, 20);
		loadMore(history, 21);
		loadMore(history, 21);
		waitUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loadmoreable(history));
		assertEquals("陈先生", text(trip(history, "102"), R.id.help_tv));

		trip(history, "107").findViewById(R.id.right).performClick();
		assertTrue(dialogText().contains("您确定要删除该订单?"));
		clickDialogButton(R.id.right);
		// After the delete, the list comes back as a first page of 10 without trip 107.
		waitUntil(() -> list(history).getCount() == 10 && position(history, "107") < 0);
		// The trip stays on the server with deleted set to 1.
		assertEquals("1", server.row("trips", "107").get("deleted"));

		// A surcharge of 0 is refused by the page; 5 goes on the trip.
		trip(history, "103").findViewById(R.id.add).performClick();
		// A dialog that stays open means the input was refused. Both 0 and a value containing a
		// comma are refused, and only 5 closes the dialog.
		Dialog price = ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.et)).setText("0");
		price.findViewById(R.id.right).performClick();
		assertTrue(price.isShowing());
		((EditText) price.findViewById(R.id.et)).setText("1,5");
		price.findViewById(R.id.right).performClick();
		assertTrue(price.isShowing());
		((EditText) price.findViewById(R.id.et)).setText("5");
		price.findViewById(R.id.right).performClick();
		assertFalse(price.isShowing());
		// The row's fee and the server's total_fee are checked as two separate figures.
		waitUntil(() -> "365".equals(text(trip(history, "103"), R.id.fee)));
		assertEquals("405", server.row("trips", "103").get("total_fee"));

		// The right button on trip 105 opens payment, with the fee as a string extra.
		trip(history, "105").findViewById(R.id.right).performClick();
		Intent pay = started(history);
		assertEquals(PayTripActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("80", pay.getStringExtra("fee"));

		history.findViewById(R.id.title_right).performClick();
		assertTrue(dialogText().contains("您确定清空已完成订单?"));
		clickDialogButton(R.id.right);
		// Counts this driver's trips whose status string is contained in "1,3,5"; after clearing,
		// the list must hold exactly that many rows.
		int active = 0;
		for (Map<String, Object> t : server.table("trips"))
			if ("1".equals(t.get("driver_id")) && "1,3,5".contains((String) t.get("status")))
				active++;
		waitRows(history, active);
		// None of the remaining rows may be a trip marked deleted on the server.
		for (int i = 0; i < active; i++)
			assertFalse("1".equals(server.row("trips", ((Trip) row(history, i).getTag()).getId()).get("deleted")));
	}

	@Test
	public void todaysIncomeListsTodaysTrades() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.income_v).performClick();
		TodayIncomeActivity income = follow(home, TodayIncomeActivity.class);
		// Today's three trades fit on one page, so load-more is off.
		waitRows(income, 3);
		assertFalse(loadmoreable(income));
		// Today's date in the same yyyy-MM-dd form that each row's time text begins with.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < 3; i++) {
			TextView amount = (TextView) row(income, i).findViewById(R.id.amount);
			assertTrue(text(row(income, i), R.id.time).startsWith(today));
			// An amount starting with a minus sign must be drawn in txt_green, and any other
			// amount in txt_theme.
			int colour = income.getResources().getColor(amount.getText().toString().startsWith("-") ? R.color.txt_green : R.color.txt_theme);
			assertEquals(colour, amount.getCurrentTextColor());
		}
		income.findViewById(R.id.title_right).performClick();
		// The title button leads to the full trade list.
		assertEquals(TradeActivity.class, nextStarted(income));
	}

	@Test
	public void tradesPageAndARangePickedOnTheWheelsShowsOnlyItsTrades() throws Exception {
		TradeActivity trades = Robolectric.buildActivity(TradeActivity.class).setup().get();
		waitRows(trades, 10);
		// Twelve trades in all: 10 on the first page, then 2 more.
		loadMore(trades, 12);
		trades.findViewById(R.id.picker).performClick();
		Intent pick = started(trades);
		// The picker is built from the intent the trades page sent, so it starts with the extras
		// that page gave it.
		DateIntervalActivity picker = Robolectric.buildActivity(DateIntervalActivity.class, pick).setup().get();
		// The range runs from three days ago to yesterday; after the first pick the title asks for
		// the end date.
		String begin = pickDate(picker, -3);
		assertEquals("选择截止时间", text(picker.getWindow().getDecorView(), R.id.title));
		String end = pickDate(picker, -1);
		// Robolectric does not pass the picker's result back on its own, so receiveResult hands it
		// to the trades page, matched by the intent that started the picker.
		assertTrue(picker.isFinishing());
		Intent range = shadowOf(picker).getResultIntent();
		assertEquals(begin, range.getStringExtra("start"));
		assertEquals(end, range.getStringExtra("end"));
		shadowOf(trades).receiveResult(pick, Activity.RESULT_OK, range);
		// Four trades fall in the range. Each row's first ten characters are its date, and string
		// order matches date order in yyyy-MM-dd.
		waitRows(trades, 4);
		for (int i = 0; i < 4; i++) {
			String date = text(row(trades, i), R.id.time).substring(0, 10);
			assertTrue(date, date.compareTo(begin) >= 0 && date.compareTo(end) <= 0);
		}
	}

	@Test
	public void ratingSummaryShowsStarsCountsAndTagsPerLevel() throws Exception {
		SelfCenterActivity self = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		self.findViewById(R.id.reply).performClick();
		MyReplyActivityV111 summary = follow(self, MyReplyActivityV111.class);
		View page = summary.getWindow().getDecorView();
		FlowLayout five = (FlowLayout) summary.findViewById(R.id.layout_5);
		// Waits for the four five-star tags, which also means the summary reply has been applied.
		waitUntil(() -> five.getChildCount() == 4);
		// Indexed by point from 1 to 5, with slot 0 unused, so each count label can be checked
		// against the ratings table.
		int[] counts = new int[6];
		for (Map<String, Object> m : server.table("ratings"))
			counts[Integer.parseInt((String) m.get("point"))]++;
		int[] ids = {0, R.id.count_1, R.id.count_2, R.id.count_3, R.id.count_4, R.id.count_5};
		for (int point = 1; point <= 5; point++)
			assertEquals(counts[point] + "单", text(page, ids[point]));
		// Each tag text ends in a newline; contains is used so the tag order in the layout does
		// not matter.
		assertTrue(texts(five).contains("准时到达 3\n"));
		assertTrue(texts(summary.findViewById(R.id.layout_1)).contains("绕路 1\n"));
		// Level 3 has no tags, so its layout stays empty.
		assertEquals(0, ((FlowLayout) summary.findViewById(R.id.layout_3)).getChildCount());
		// 39 points over 10 ratings: 3.9, four full stars.
		assertEquals("3.9", text(page, R.id.star));
		assertEquals(R.mipmap.star_full, image(page, R.id.star4));
		assertEquals(R.mipmap.star_empty, image(page, R.id.star5));

		// a refused request ends the progress bar too
		server.driver().put("id", "0");
		MyReplyActivityV111 refused = Robolectric.buildActivity(MyReplyActivityV111.class).setup().get();
		waitUntil(() -> dialogText().contains("用户不存在"));
		assertEquals(View.GONE, refused.findViewById(R.id.progressbar).getVisibility());
	}

	@Test
	public void pagedRatingsShowNameStarsTagsAndText() throws Exception {
		SelfCenterActivity self = Robolectric.buildActivity(SelfCenterActivity.class).setup().get();
		self.findViewById(R.id.reply).performClick();
		MyReplyActivityV111 summary = follow(self, MyReplyActivityV111.class);
		summary.findViewById(R.id.title_right).performClick();
		MyReplyActivity replies = follow(summary, MyReplyActivity.class);
		// All 10 ratings fit on one page, so the load past the end leaves 10 rows.
		waitRows(replies, 10);
		loadMore(replies, 10);
		waitUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loadmoreable(replies));
		View newest = row(replies, 0);
		assertEquals("冯先生", text(newest, R.id.name));
		// The newest rating's tags are joined with two spaces.
		assertEquals("迟到  绕路", text(newest, R.id.tags));
		assertEquals("迟到二十分钟", text(newest, R.id.content));
		// The first star is full and the second is empty for the newest rating; the page's own
		// point text is checked separately.
		assertEquals(R.mipmap.star_full, image(newest, R.id.star1));
		assertEquals(R.mipmap.star_empty, image(newest, R.id.star2));
		assertEquals("3", text(replies.getWindow().getDecorView(), R.id.point));
	}

	@Test
	public void ratingAPassengerStoresStarsTagsTextAndTheTripShowsRated() throws Exception {
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		waitRows(history, 10);
		// Trip 106 starts out waiting for a rating, and its left button opens the rating page.
		assertEquals("待评价", text(trip(history, "106"), R.id.status));
		trip(history, "106").findViewById(R.id.left).performClick();
		Intent rate = started(history);
		// Built from the intent history sent, so the rating page knows which trip it rates.
		ReplyAddActivity reply = Robolectric.buildActivity(ReplyAddActivity.class, rate).setup().get();
		FlowLayout tags = (FlowLayout) reply.findViewById(R.id.layout);
		// Waits until the four tags have arrived before any are tapped.
		waitUntil(() -> tags.getChildCount() == 4);
		reply.findViewById(R.id.star3).performClick();
		// Tags 0 and 3 end up selected, because tapping tag 1 twice turns it back off. That gives
		// a stored type of 1,4, with those two tags' text joined by a comma.
		tags.getChildAt(0).findViewById(R.id.tv).performClick();
		tags.getChildAt(1).findViewById(R.id.tv).performClick();
		tags.getChildAt(1).findViewById(R.id.tv).performClick();
		tags.getChildAt(3).findViewById(R.id.tv).performClick();
		((EditText) reply.findViewById(R.id.et)).setText("  准时上车  ");
		// The content is stored with its surrounding spaces trimmed.
		reply.findViewById(R.id.next).performClick();
		// replyflag2 turning 1 shows the rating reached the server, so the last row of replies is
		// this rating.
		waitUntil(() -> "1".equals(server.row("trips", "106").get("replyflag2")));
		Map<String, Object> stored = server.table("replies").get(server.table("replies").size() - 1);
		assertEquals("106", stored.get("trip_id"));
		assertEquals("3", stored.get("point"));
		assertEquals("1,4", stored.get("type"));
		assertEquals("准时守约,配合度高", stored.get("type_str"));
		assertEquals("准时上车", stored.get("content"));
		waitUntil(() -> "感谢您的评价".equals(textDialogMessage()));
		waitUntil(() -> "已完成".equals(text(trip(history, "106"), R.id.status)));
		// Two seconds of looper time let the page finish after its thank-you dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(reply.isFinishing());

		// Rating it a second time is refused.
		ReplyAddActivity again = Robolectric.buildActivity(ReplyAddActivity.class, rate).setup().get();
		// A second page built from the same intent submits again, and the server refuses because
		// the trip is already rated.
		again.findViewById(R.id.next).performClick();
		waitUntil(() -> "该订单已评价".equals(textDialogMessage()));
	}
}
