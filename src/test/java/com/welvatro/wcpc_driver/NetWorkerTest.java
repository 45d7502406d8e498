/*
 * Checks that INIT and login requests sent through a probe page's net worker come back through its
 * success and failure hooks with the values the server replacement was seeded with. Each test gets
 * a fresh probe page and, from the base class, a fresh server.
 */
package com.welvatro.wcpc_driver;

import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.model.SysInitInfo;
import com.welvatro.wcpc_driver.model.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import xtom.frame.util.Md5Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * INIT and login through the net worker, its net tasks and BaseActivity's hooks.
 */
public class NetWorkerTest extends ServerTestBase {
	private ProbeActivity probe;

	@Before
	public void setUp() {
		// setup() takes the probe through create, start and resume before any request is sent.
		probe = Robolectric.buildActivity(ProbeActivity.class).setup().get();
	}

	@Test
	public void initYieldsTheServersSystemInfo() throws Exception {
		probe.getNetWorker().init();
		// reply() runs the main looper until a hook stores a result. INIT's result is an array
		// whose first object is the system info.
		SysInitInfo info = (SysInitInfo) ((HemaArrayResult) probe.reply()).getObjects().get(0);
		assertEquals(server.baseUrl(), info.getSys_web_service());
		assertEquals(10, info.getSys_pagesize());
		assertEquals(server.init().get("sys_service_phone"), info.getSys_service_phone());
		assertEquals(server.lastVersion(), info.getAndroid_last_version());
	}

	@Test
	public void loginAsTheSeedDriverYieldsAUserWithAToken() throws Exception {
		User user = signIn();
		assertEquals("1", user.getId());
		assertNotNull(user.getToken());
		assertTrue(server.tokenValid(user.getToken()));
	}

	@Test
	public void aWrongPasswordComesBackAsAFailureWithTheServersMessage() throws Exception {
		probe.getNetWorker().init();
		DriverApplication.getInstance().setSysInitInfo(
				(SysInitInfo) ((HemaArrayResult) probe.reply()).getObjects().get(0));
		// As signIn does, the INIT reply is kept by the application before login is sent.
		probe.getNetWorker().login("13800000000", Md5Util.getMd5("000000"));
		HemaBaseResult result = probe.reply();
		assertFalse(result.isSuccess());
		// A wrong password arrives through callBackForServerFailed, so reply() returns that
		// failure, carrying the server's own message text.
		assertEquals("用户名或密码错误", result.getMsg());
	}
}
