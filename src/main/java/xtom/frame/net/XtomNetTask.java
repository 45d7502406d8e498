package xtom.frame.net;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 网络请求任务: the url, the parameters and the files of one POST, and the parser of its reply.
 */
public abstract class XtomNetTask {
	private final int id;
	private final String path;
	private final HashMap<String, String> params;
	private final HashMap<String, String> files;

	public XtomNetTask(int id, String path, HashMap<String, String> params, HashMap<String, String> files) {
		this.id = id;
		this.path = path;
		this.params = params;
		this.files = files;
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	/**
	 * 上传的文件: parameter name to local file path; null or empty for a plain form post.
	 */
	public HashMap<String, String> getFiles() {
		return files;
	}

	public abstract Object parse(JSONObject jsonObject) throws DataParseException;
}
