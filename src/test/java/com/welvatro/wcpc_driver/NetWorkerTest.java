package com.welvatro.wcpc_driver;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.model.SysInitInfo;
import com.welvatro.wcpc_driver.model.User;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import xtom.frame.util.Md5Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * INIT and login through the net worker, the first commit's nettasks and BaseActivity's hooks.
 */
public class NetWorkerTest extends ServerTestBase {
	private ProbeActivity activity;

	public static class ProbeActivity extends BaseActivity {
		HemaBaseResult success, failure;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(new FrameLayout(this));
			super.onCreate(savedInstanceState);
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

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
	}

	private HemaBaseResult reply() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.success != null || activity.failure != null;
			}
		});
		return activity.success != null ? activity.success : activity.failure;
	}

	private void init() throws Exception {
		activity.getNetWorker().init();
		SysInitInfo info = (SysInitInfo) ((HemaArrayResult) reply()).getObjects().get(0);
		DriverApplication.getInstance().setSysInitInfo(info);
		activity.success = null;
	}

	@Test
	public void initYieldsTheServersSystemInfo() throws Exception {
		activity.getNetWorker().init();
		SysInitInfo info = (SysInitInfo) ((HemaArrayResult) reply()).getObjects().get(0);
		assertEquals(server.baseUrl(), info.getSys_web_service());
		assertEquals(10, info.getSys_pagesize());
		assertEquals(server.init().get("sys_service_phone"), info.getSys_service_phone());
		assertEquals(server.lastVersion(), info.getAndroid_last_version());
	}

	@Test
	public void loginAsTheSeedDriverYieldsAUserWithAToken() throws Exception {
		init();
		activity.getNetWorker().login("13800000000", Md5Util.getMd5("123456"));
		User user = (User) ((HemaArrayResult) reply()).getObjects().get(0);
		assertEquals("1", user.getId());
		assertNotNull(user.getToken());
		assertEquals(true, server.tokenValid(user.getToken()));
	}

	@Test
	public void aWrongPasswordComesBackAsAFailureWithTheServersMessage() throws Exception {
		init();
		activity.getNetWorker().login("13800000000", Md5Util.getMd5("000000"));
		HemaBaseResult result = reply();
		assertNull(activity.success);
		assertFalse(result.isSuccess());
		assertEquals("用户名或密码错误", result.getMsg());
	}
}
