package com.welvatro.wcpc_driver;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.activity.PasswordResetActivity;
import com.welvatro.wcpc_driver.model.SysInitInfo;
import com.welvatro.wcpc_driver.model.User;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import driverserver.DriverServer;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.util.Md5Util;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement from its seed at the port the app's setting names, fresh for each
 * test, and lets a test wait for replies, which arrive from the net worker's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected DriverServer server;

	@Before
	public void startServer() throws Exception {
		// FileProvider keeps the directories of the first context it saw; each test has new ones.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		int port = URI.create(DriverApplication.getInstance().getString(R.string.sys_root_path)).getPort();
		server = DriverServer.start(port, "stubs/server/seed.json");
	}

	/**
	 * Threads the app leaves behind post to the main looper, and what they post after the test
	 * would run at the next test's start, before its application exists. So the code countdowns
	 * are cancelled (as their page's onDestroy does), and replies and last ticks are let in now.
	 */
	@After
	public void stopServer() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getEnclosingClass() == PasswordResetActivity.class) {
				Method cancel = t.getClass().getDeclaredMethod("cancel");
				cancel.setAccessible(true);
				cancel.invoke(t);
				t.interrupt();
			}
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t ->
				t.getClass().getEnclosingClass() == XtomNetWorker.class
						|| t.getClass().getEnclosingClass() == PasswordResetActivity.class)
				&& shadowOf(Looper.getMainLooper()).isIdle());
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		fail("condition not reached in time");
	}

	/**
	 * A page with no view of its own that keeps the last reply, for requests a test makes directly.
	 */
	public static class ProbeActivity extends BaseActivity {
		HemaBaseResult success, failure;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(new FrameLayout(this));
			super.onCreate(savedInstanceState);
		}

		public HemaBaseResult reply() throws Exception {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return success != null || failure != null;
				}
			});
			HemaBaseResult result = success != null ? success : failure;
			success = failure = null;
			return result;
		}

		@Override
		protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
			success = baseResult;
		}

		@Override
		protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
			failure = baseResult;
		}

		@Override
		protected void callBeforeDataBack(HemaNetTask netTask) {
		}

		@Override
		protected void callAfterDataBack(HemaNetTask netTask) {
		}

		@Override
		protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		}

		@Override
		protected void getExras() {
		}

		@Override
		protected void findView() {
		}

		@Override
		protected void setListener() {
		}
	}

	protected static ProbeActivity probe() {
		return Robolectric.buildActivity(ProbeActivity.class).setup().get();
	}

	/**
	 * INIT and login as the seed driver through the net worker, kept by the application as the
	 * start and login pages keep them.
	 */
	protected User signIn() throws Exception {
		ProbeActivity probe = probe();
		probe.getNetWorker().init();
		DriverApplication.getInstance().setSysInitInfo(
				(SysInitInfo) ((HemaArrayResult) probe.reply()).getObjects().get(0));
		probe.getNetWorker().login("13800000000", Md5Util.getMd5("123456"));
		User user = (User) ((HemaArrayResult) probe.reply()).getObjects().get(0);
		DriverApplication.getInstance().setUser(user);
		probe.finish();
		return user;
	}

	/**
	 * The message of the latest text dialog (showMyTextDialog).
	 */
	protected static String textDialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * All text shown in the latest dialog of the app's own kinds.
	 */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	protected static String texts(View view) {
		StringBuilder builder = new StringBuilder();
		if (view instanceof TextView)
			builder.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				builder.append(texts(((ViewGroup) view).getChildAt(i)));
		return builder.toString();
	}

	/**
	 * The next page started (by any activity), passing over intents with no page such as
	 * permission requests; null when none.
	 */
	protected static Class<?> nextStarted(Activity activity) {
		android.content.Intent intent;
		do {
			intent = shadowOf(activity).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		if (intent == null)
			return null;
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
