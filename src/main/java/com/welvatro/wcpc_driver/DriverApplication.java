/*
 * Holds the app-wide singleton, set in onCreate, plus the user and the system parameters. Both
 * getters load from their database helper on first use, and both setters write through to it, with
 * setUser doing so only for a non-null user.
 */
package com.welvatro.wcpc_driver;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvatro.wcpc_driver.db.SysInfoDbHelper;
import com.welvatro.wcpc_driver.db.UserDbHelper;
import com.welvatro.wcpc_driver.model.SysInitInfo;
import com.welvatro.wcpc_driver.model.User;

/**
 * 应用: keeps the logged-in user and the system parameters (also saved in the database, so they
 * survive a restart of the process) and sets up the image loader.
 */
public class DriverApplication extends Application {
	private static DriverApplication application;
	private User user;
	private SysInitInfo sysInitInfo;

	public static DriverApplication getInstance() {
		// Null until onCreate has run.
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// The image memory cache gets an eighth of the heap limit in bytes; with a 256 MB limit
		// that is 32 MB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCache(new MyMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
				.build();
		ImageLoader.getInstance().init(config);
	}

	public User getUser_2() {
		if (user == null)
			user = UserDbHelper.getInstance(this).select();
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		if (user != null)
			UserDbHelper.getInstance(this).insertOrUpdate(user);
	}

	public SysInitInfo getSysInitInfo() {
		if (sysInitInfo == null)
			sysInitInfo = SysInfoDbHelper.getInstance(this).select();
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
		SysInfoDbHelper.getInstance(this).insertOrUpdate(sysInitInfo);
	}
}
