/*
 * Drives the driver's own-account pages through Robolectric against the test server, checking what
 * each page shows of the profile and what each change leaves on the server and in the app's stored
 * user. Pages are opened with open, which aims an intent at the page class, or with follow, which
 * opens the page a click started. waitUntil and waitForDialog poll until asynchronous replies
 * arrive. Password tests check the outcome by logging in through a probe activity's net worker,
 * and the reset tests drive a slider and an SMS code that the server keeps.
 */
package com.welvatro.wcpc_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_FrameWork.view.photoview.HackyViewPager;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.ServerTestBase;
import com.welvatro.wcpc_driver.model.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import xtom.frame.util.Md5Util;
import xtom.frame.util.XtomSharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Self centre, personal info and big avatar, car choice, password change and reset, and
 * the account page, against the server replacement.
 */
public class SelfCenterTest extends ServerTestBase {

	private static <T extends Activity> T open(Class<T> page, Intent intent) {
		// setClass replaces the intent's target while keeping its extras, so a caller's intent can
		// be reused for a different page.
		return Robolectric.buildActivity(page, intent.setClass(DriverApplication.getInstance(), page)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void waitForDialog(final String message) throws Exception {
		// Checks that a dialog exists before comparing its message.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(textDialogMessage()));
	}

	private static void idle(int millis) {
		// Advances the main looper's clock so that delayed work, such as a page finishing after
		// its dialog, gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The page a click starts, opened with the intent it was given. */
	private static <T extends Activity> T follow(Activity from, Class<T> page) {
		// Takes the next started intent as it is, so a click that starts an intent without a
		// component first fails here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return open(page, intent);
	}

	private boolean logsIn(String password) throws Exception {
		ProbeActivity probe = probe();
		// Sends the MD5 of the password, as the password asserts below compare with the server,
		// and reports whether the server accepted the login.
		probe.getNetWorker().login("13800000000", Md5Util.getMd5(password));
		return probe.reply().isSuccess();
	}

	@Test
	public void selfCentreShowsTheServersProfileSwitchesToRestAndLeadsToItsScreens() throws Exception {
		signIn();
		// A totalpoint of 47 is shown as 4.7.
		server.driver().put("totalpoint", "47");
		final SelfCenterActivity self = open(SelfCenterActivity.class, new Intent());
		waitUntil(() -> "4.7".equals(text(self, R.id.star)));
		assertEquals("张建华", text(self, R.id.name));
		assertEquals("1天1小时1分钟", text(self, R.id.total));
		assertEquals("1小时", text(self, R.id.today));

		DriverApplication.getInstance().getUser_2().setLoginflag(null); // a reply without the flag
		self.findViewById(R.id.status).performClick();
		// The content view from the first popup is reused after the second tap, so the page is
		// expected to show the same popup again.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.ok).performClick(); // nothing picked: nothing sent
		self.findViewById(R.id.status).performClick();
		pop.findViewById(R.id.rest).performClick();
		pop.findViewById(R.id.ok).performClick();
		// Picking rest sets loginflag to 0 both on the server and on the app's user.
		waitForDialog("切换成功");
		assertEquals("0", server.driver().get("loginflag"));
		assertEquals("0", DriverApplication.getInstance().getUser_2().getLoginflag());

		// rows and pages are parallel arrays: tapping each row must start the page at the same
		// index.
		int[] rows = {R.id.account, R.id.order, R.id.password, R.id.reply, R.id.set, R.id.avatar};
		Class<?>[] pages = {AccountActivity.class, HistoryActivity.class, PasswordManageActivity.class,
				MyReplyActivityV111.class, SetActivity.class, SelfInfoActivity.class};
		for (int i = 0; i < rows.length; i++) {
			self.findViewById(rows[i]).performClick();
			assertEquals(pages[i], nextStarted(self));
		}
		// Tapping the phone row opens a dialog holding that number.
		assertEquals("4000000000", text(self, R.id.phone));
		self.findViewById(R.id.phone).performClick();
		assertTrue(dialogText().contains("4000000000"));
	}

	@Test
	public void selfInfoShowsTheProfileAndTheAvatarOpensBigInTheViewer() throws Exception {
		// The signed-in user is kept so that its big avatar URL can be matched in the image cache
		// below.
		final User user = signIn();
		SelfInfoActivity info = open(SelfInfoActivity.class, new Intent());
		// The nine profile fields joined by single spaces, in the order of the text calls below.
		assertEquals("D138000 张建华 男 13800000000 SJ2017000001 110101198001011234 电动轿车 白色 京AD12345 舒适型",
				text(info, R.id.code) + " " + text(info, R.id.name) + " " + text(info, R.id.sex) + " "
						+ text(info, R.id.phone) + " " + text(info, R.id.file) + " " + text(info, R.id.identity)
						+ " " + text(info, R.id.car) + " " + text(info, R.id.number) + " " + text(info, R.id.type));
		info.findViewById(R.id.number_v).performClick();
		assertEquals(CarListActivity.class, nextStarted(info));

		// Clearing the memory cache first means any key found below came from this viewer's load.
		ImageLoader.getInstance().clearMemoryCache();
		info.findViewById(R.id.avatar).performClick();
		ShowBigImageActivity big = follow(info, ShowBigImageActivity.class);
		// A short idle lets the pager lay out before its order text and first child are read.
		idle(100);
		assertEquals("1/1", text(big, R.id.order));
		HackyViewPager pager = (HackyViewPager) big.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(pager.getChildAt(0) instanceof ImageView);
		waitUntil(() -> {
			// Memory cache keys begin with the image URI, so a key starting with the big avatar's
			// URL shows that the viewer loaded the big image.
			for (String key : ImageLoader.getInstance().getMemoryCache().keys())
				if (key.startsWith(user.getAvatarbig()))
					return true;
			return false;
		});
	}

	@Test
	public void theCarListPagesAndTheChosenCarBecomesTheProfilesCar() throws Exception {
		// A page size of 2 spreads the four cars over two pages, which exercises paging.
		server.init().put("sys_pagesize", 2);
		signIn();
		final CarListActivity list = open(CarListActivity.class, new Intent());
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) list.findViewById(R.id.layout);
		layout.startLoadmore();
		// Two cars, then four; the next load finds no more and shows the end toast.
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		layout.startLoadmore();
		waitUntil(() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		ListAdapter adapter = lv.getAdapter();
		StringBuilder plates = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			plates.append(((TextView) adapter.getView(i, null, lv).findViewById(R.id.number)).getText()).append(' ');
		assertEquals("京AD12345 京B23456 京AF88888 京D45678 ", plates.toString());

		// Clicks the third car through the list's item click, as a tap does.
		lv.performItemClick(adapter.getView(2, null, lv), 2, 0);
		waitUntil(() -> "京AF88888".equals(DriverApplication.getInstance().getUser_2().getCarnumber()));
		// 600 ms of looper time let the list page finish after the change.
		idle(600);
		assertTrue(list.isFinishing());
		// The driver id moves to the chosen car: car 4 gets driver 1 and car 1's driver id is left
		// empty.
		assertEquals("1", server.row("cars", "4").get("driver_id"));
		assertEquals("", server.row("cars", "1").get("driver_id"));
		// A fresh info page shows the new car's plate and type.
		SelfInfoActivity info = open(SelfInfoActivity.class, new Intent());
		assertEquals("京AF88888 豪华型", text(info, R.id.number) + " " + text(info, R.id.type));
	}

	private static void submit(PasswordChangeActivity change, String old, String password, String repeat) {
		type(change, R.id.old, old);
		type(change, R.id.password, password);
		type(change, R.id.repeat, repeat);
		// The screen's own checks run before any request, so a refused input shows its dialog
		// without a wait.
		change.findViewById(R.id.next).performClick();
	}

	@Test
	public void theLoginAndPayPasswordsChangeOnceTheScreensChecksPass() throws Exception {
		signIn();
		PasswordManageActivity manage = open(PasswordManageActivity.class, new Intent());
		// With a pay password already set, the set entry stays hidden.
		assertEquals(View.GONE, manage.findViewById(R.id.pay_set).getVisibility());
		manage.findViewById(R.id.login_change).performClick();
		PasswordChangeActivity change = follow(manage, PasswordChangeActivity.class);
		assertEquals("修改登录密码", text(change, R.id.title_tv));
		// Each of the first four submits fails a check inside the page, so the message is read at
		// once.
		submit(change, "", "abcdef", "abcdef");
		assertEquals("请输入旧密码", textDialogMessage());
		submit(change, "123456", "abc", "abc");
		assertEquals("请输入6-20位新密码", textDialogMessage());
		submit(change, "123456", "abcdef", "");
		assertEquals("请确认新密码", textDialogMessage());
		submit(change, "123456", "abcdef", "abcdeg");
		assertEquals("2次密码不一致", textDialogMessage());
		// A wrong old password is refused by the server, so its dialog is awaited.
		submit(change, "111111", "abcdef", "abcdef");
		waitForDialog("原密码错误");
		submit(change, "123456", "abcdef", "abcdef");
		waitForDialog("密码已修改");
		// The password the app keeps in shared preferences is updated to the new one.
		assertEquals("abcdef", XtomSharedPreferencesUtil.getP(change));
		// After 2.1 seconds the page has finished, and only the new password logs in.
		idle(2100);
		assertTrue(change.isFinishing());
		assertTrue(logsIn("abcdef"));
		assertFalse(logsIn("123456"));

		manage.findViewById(R.id.pay_change).performClick();
		change = follow(manage, PasswordChangeActivity.class);
		assertEquals("修改支付密码", text(change, R.id.title_tv));
		// The server accepts 654321 as the old pay password and stores the MD5 of the new one.
		submit(change, "654321", "112233", "112233");
		waitForDialog("密码已修改");
		assertEquals(Md5Util.getMd5("112233"), server.driver().get("paypassword"));
		// Changing the pay password leaves the kept login password alone.
		assertEquals("abcdef", XtomSharedPreferencesUtil.getP(change));
	}

	/** Slides the bar to its end and lets go, as a finger does. */
	private static void slide(PasswordResetActivity reset) {
		SeekBar bar = (SeekBar) reset.findViewById(R.id.bar);
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++)
			bar.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], bar.getWidth() * Math.min(i, 2) / 2f, 10, 0));
	}

	/** Passes the slider and asks for the SMS code, which the server keeps in its state. */
	private void getSmsCode(final PasswordResetActivity reset) throws Exception {
		type(reset, R.id.username, "13800000000");
		slide(reset);
		// Passing the slider shows the pass marker, and the code button can be tapped only after
		// that.
		waitUntil(() -> reset.findViewById(R.id.pass).getVisibility() == View.VISIBLE);
		reset.findViewById(R.id.second).performClick();
		waitUntil(() -> reset.findViewById(R.id.phone_v).getVisibility() == View.VISIBLE);
		// The phone is shown masked to its first three and last four digits.
		assertEquals("138****0000", text(reset, R.id.phone_tv));
		// After sending, the button turns into a countdown ending in its resend text.
		assertTrue(text(reset, R.id.second).endsWith("s后重新发送"));
	}

	private static void submit(PasswordResetActivity reset, String code, String password) {
		type(reset, R.id.code, code);
		type(reset, R.id.password, password);
		// The same password goes into both fields, so only the code or the server can refuse it.
		type(reset, R.id.repeat, password);
		reset.findViewById(R.id.next).performClick();
	}

	@Test
	public void theLoginPasswordIsResetBySliderAndSmsCodeAndAWrongCodeIsRefused() throws Exception {
		signIn();
		// A type of 1 opens the page as the forgotten-login-password reset.
		final PasswordResetActivity reset = open(PasswordResetActivity.class, new Intent().putExtra("type", "1"));
		assertEquals("忘记密码", text(reset, R.id.title_tv));
		// Ten digits fail the phone check when the slider is let go, and the bar springs back to
		// 0.
		type(reset, R.id.username, "1380000000");
		slide(reset);
		assertEquals("手机号格式不正确", textDialogMessage());
		assertEquals(0, ((SeekBar) reset.findViewById(R.id.bar)).getProgress());

		getSmsCode(reset);
		submit(reset, "000000", "abcdef");
		waitForDialog("验证码错误");
		// The valid code is read from the server's state after the wrong one was refused.
		submit(reset, server.smsCode("13800000000"), "abcdef");
		waitForDialog("请重新登录");
		// After 2.1 seconds the page has finished, and only the new password logs in.
		idle(2100);
		assertTrue(reset.isFinishing());
		assertTrue(logsIn("abcdef"));
		assertFalse(logsIn("123456"));
	}

	@Test
	public void aPayPasswordIsSetThenOfferedForChangeAndReset() throws Exception {
		signIn();
		// The pay password is emptied both on the server and on the app's user, so the two agree
		// that none is set.
		server.driver().put("paypassword", "");
		User user = DriverApplication.getInstance().getUser_2();
		user.setPaypassword("");
		DriverApplication.getInstance().setUser(user);
		ActivityController<PasswordManageActivity> controller = Robolectric.buildActivity(PasswordManageActivity.class).setup();
		PasswordManageActivity manage = controller.get();
		// With no pay password, only the set entry is offered.
		assertEquals(View.GONE, manage.findViewById(R.id.pay_change).getVisibility());
		manage.findViewById(R.id.pay_set).performClick();
		PasswordResetActivity reset = follow(manage, PasswordResetActivity.class);
		assertEquals("设置支付密码", text(reset, R.id.title_tv));
		getSmsCode(reset);
		submit(reset, server.smsCode("13800000000"), "246810");
		waitForDialog("密码设置成功");
		assertEquals(Md5Util.getMd5("246810"), server.driver().get("paypassword"));

		// Pausing and resuming makes the manage page check again, and it now offers reset because
		// a pay password exists.
		controller.pause().resume();
		assertEquals(View.VISIBLE, manage.findViewById(R.id.pay_reset).getVisibility());
		manage.findViewById(R.id.pay_reset).performClick();
		// The reset entry opens the same page with the pay-password reset title.
		assertEquals("忘记支付密码", text(follow(manage, PasswordResetActivity.class), R.id.title_tv));
	}

	@Test
	public void theAccountPageShowsTheCurrentUsersAccount() throws Exception {
		signIn();
		AccountActivity account = open(AccountActivity.class, new Intent());
		// Title, balance, Alipay number and Alipay name joined by single spaces.
		assertEquals("我的账户 1268.50 13800000000 张建华", text(account, R.id.title_tv) + " "
				+ text(account, R.id.fee) + " " + text(account, R.id.alipay_no) + " " + text(account, R.id.alipay_name));
	}
}
