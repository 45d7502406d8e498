/*
 * Exercises the app's start-up path under Robolectric against the test server: the start page, the
 * introduction, login and the customer-service dialog. launch() builds the start page, advances
 * the main looper two seconds and polls for the page it starts, so each test calls it first to run
 * init and fill in the app's system info. loginWith() fills and submits the login form without
 * waiting, leaving each test to poll for the outcome.
 */
package com.welvatro.wcpc_driver.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.ServerTestBase;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import xtom.frame.util.XtomSharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, introduction, login and the customer-service call, against the server replacement.
 */
public class StartLoginTest extends ServerTestBase {

	/**
	 * Launches the start page, lets the logo animation end and waits for the page it leads to.
	 */
	private Class<?> launch() throws Exception {
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Two seconds of main-looper time let the step after the logo animation run; without it
		// nothing would be started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A one-element array, because the anonymous Callable can only capture effectively final
		// variables.
		final Class<?>[] next = new Class<?>[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = nextStarted(start);
				return next[0] != null;
			}
		});
		return next[0];
	}

	private LoginActivity loginWith(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void aFirstLaunchRunsInitThenShowsTheIntroduction() throws Exception {
		assertEquals(IntroductionActivity.class, launch());
		assertEquals(server.baseUrl(), DriverApplication.getInstance().getSysInitInfo().getSys_web_service());
	}

	@Test
	public void theIntroductionsLastPageLeadsToLoginAndIsNotShownAgain() throws Exception {
		launch();
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
		// Jumps to the last page and idles the looper so the pager lays out that page; its start
		// button is then in the last child.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.start).performClick();
		assertEquals(LoginActivity.class, nextStarted(intro));
		// A second launch goes straight to login, so the introduction is remembered as shown.
		assertEquals(LoginActivity.class, launch());
	}

	@Test
	public void loggingInOpensTheHomePageAndTheNextLaunchLogsInByItself() throws Exception {
		launch();
		final LoginActivity login = loginWith("13800000000", "123456");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(MainActivity.class, nextStarted(login));
		assertEquals("1", DriverApplication.getInstance().getUser_2().getId());
		// Marks the introduction as seen and clears the in-memory user, so the next launch has to
		// log in from the saved login.
		XtomSharedPreferencesUtil.save(login, "introductionShowed", "true");
		DriverApplication.getInstance().setUser(null);
		assertEquals(MainActivity.class, launch());
		assertTrue(server.tokenValid(DriverApplication.getInstance().getUser_2().getToken()));
		// the saved login can't reach the server: the login page takes over
		server.init().put("sys_web_service", "http://127.0.0.1:1/");
		assertEquals(LoginActivity.class, launch());
	}

	@Test
	public void badInputGetsTheLoginPagesDialogsAndAWrongPasswordTheServersMessage() throws Exception {
		launch();
		// An empty number and a ten-digit one fail the phone check, and a five-character password
		// fails the 6 to 20 rule, each checked at once without polling.
		loginWith("", "123456");
		assertEquals("请输入正确手机号", textDialogMessage());
		loginWith("1380000000", "123456");
		assertEquals("请输入正确手机号", textDialogMessage());
		loginWith("13800000000", "12345");
		assertEquals("请输入6-20位密码", textDialogMessage());
		final LoginActivity login = loginWith("13800000000", "654321");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码错误".equals(textDialogMessage());
			}
		});
		// A wrong password leaves the login page without starting another page.
		assertEquals(null, nextStarted(login));
	}

	@Test
	public void theCustomerServiceRowOpensTheCallDialogWithTheNumberInitGave() throws Exception {
		launch();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.phone).performClick();
		String phone = DriverApplication.getInstance().getSysInitInfo().getSys_service_phone();
		assertEquals(server.init().get("sys_service_phone"), phone);
		assertTrue(dialogText().contains(phone));
	}
}
