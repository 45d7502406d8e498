package com.welvatro.wcpc_driver;

import android.os.Looper;

import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driverserver.DriverServer;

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
		int port = URI.create(DriverApplication.getInstance().getString(R.string.sys_root_path)).getPort();
		server = DriverServer.start(port, "stubs/server/seed.json");
	}

	@After
	public void stopServer() {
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
}
