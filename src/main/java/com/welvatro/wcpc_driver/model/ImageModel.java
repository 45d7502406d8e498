package com.welvatro.wcpc_driver.model;

import java.io.Serializable;

import xtom.frame.XtomObject;

/**
 * 图片: 本地文件(path)或网络图片(url, bigUrl)
 */
public class ImageModel extends XtomObject implements Serializable {
	private String url; // 小图地址
	private String bigUrl; // 大图地址
	private String path; // 本地文件路径
	private boolean checked; // 相册中是否选中, 只在内存中

	/**
	 * A local image file.
	 */
	public ImageModel(String path) {
		this.path = path;
	}

	/**
	 * A network image; path is the local file, usually "" when there is none.
	 */
	public ImageModel(String url, String bigUrl, String path) {
		this.url = url;
		this.bigUrl = bigUrl;
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public String getPath() {
		return path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
