/*
 * Sends each task as an HTTP POST on its own thread and reports the outcome on the main thread.
 * executeTask records the task in running, the thread posts and parses, and deliver hands the
 * result to the listener only if the task is still in running. cancelTasks empties that list,
 * which silences every reply still on its way. A missing network fails at once with -4, before any
 * thread starts.
 */
package xtom.frame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 执行网络任务: each task is POSTed on its own thread (multipart when it has files), its reply is
 * parsed there, and the listener hears the outcome on the main thread: success, or -2 request
 * failed, -3 parse failed, -4 no network.
 */
public class XtomNetWorker {
	/**
	 * In milliseconds; used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;
	private final Context mContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Tasks whose outcome is still wanted; shared by the calling, worker and main threads, so
	 * every access locks it.
	 */
	private final List<XtomNetTask> running = new ArrayList<XtomNetTask>();
	private OnTaskExecuteListener listener;

	public XtomNetWorker(Context context) {
		// The application context is kept, so the worker holds no reference to an activity.
		mContext = context.getApplicationContext();
	}

	public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
		this.listener = listener;
	}

	public void executeTask(final XtomNetTask task) {
		// In this case the failure is reported on the caller's thread, onPreExecute is never
		// called and the task never enters running.
		if (!hasNetWork()) {
			if (listener != null)
				listener.onExecuteFailed(this, task, -4);
			return;
		}
		// The task joins the list before its thread starts, so deliver can always find it unless
		// it was cancelled.
		synchronized (running) {
			running.add(task);
		}
		if (listener != null)
			listener.onPreExecute(this, task);
		new Thread() {
			@Override
			public void run() {
				Object result = null;
				// 0 stays only when posting and parsing both succeed; any caught failure replaces
				// it.
				int errType = 0;
				try {
					// Parsing also runs on the worker thread, so parse must not touch views.
					result = task.parse(new JSONObject(post(task)));
				} catch (IOException e) {
					errType = -2;
				} catch (JSONException e) {
					errType = -3;
				} catch (DataParseException e) {
					errType = -3;
				}
				// Called on the worker thread; deliver moves the outcome to the main thread.
				deliver(task, result, errType);
			}
		}.start();
	}

	private void deliver(final XtomNetTask task, final Object result, final int errType) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (running) {
					// A cancelled task is no longer in the list, so its outcome is dropped.
					if (!running.remove(task))
						return;
				}
				if (listener == null)
					return;
				// onPostExecute comes first in both cases, then exactly one of onExecuteSuccess or
				// onExecuteFailed.
				listener.onPostExecute(XtomNetWorker.this, task);
				if (errType == 0)
					listener.onExecuteSuccess(XtomNetWorker.this, task, result);
				else
					listener.onExecuteFailed(XtomNetWorker.this, task, errType);
			}
		});
	}

	public boolean isNetTasksFinished() {
		synchronized (running) {
			return running.isEmpty();
		}
	}

	/**
	 * 取消所有任务: requests in flight finish, but no callback follows.
	 */
	public void cancelTasks() {
		synchronized (running) {
			running.clear();
		}
	}

	private boolean hasNetWork() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A missing ConnectivityManager answer (no active network) counts as offline.
		return info != null && info.isAvailable();
	}

	private String post(XtomNetTask task) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(task.getPath()).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			HashMap<String, String> files = task.getFiles();
			// A null or empty file map gives a url-encoded form; any file switches the whole
			// request to multipart.
			if (files == null || files.isEmpty())
				writeForm(connection, task.getParams());
			else
				writeMultipart(connection, task.getParams(), files);
			// Any status other than 200 becomes an IOException, which executeTask reports as -2.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} finally {
			// Runs on failure as well, so the connection is released after a timeout or a bad
			// status.
			connection.disconnect();
		}
	}

	private void writeForm(HttpURLConnection connection, HashMap<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null)
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// An ampersand goes before every pair but the first; the pair order follows the
				// HashMap's iteration.
				if (body.length() > 0)
					body.append('&');
				// Keys and values are UTF-8 url-encoded and a null value is sent empty, so a=1 and
				// b=null give "a=1&b=".
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
	}

	private void writeMultipart(HttpURLConnection connection, HashMap<String, String> params,
			HashMap<String, String> files) throws IOException {
		// The boundary comes from the current time, so two requests usually differ; the same
		// boundary opens every part below.
		String boundary = "----xtom" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		if (params != null)
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
			}
		for (Map.Entry<String, String> entry : files.entrySet()) {
			File file = new File(entry.getValue());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			// Each file is read into memory in full before it is written.
			out.write(readAll(new FileInputStream(file)));
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The boundary followed by two dashes marks the end of the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				bytes.write(buffer, 0, n);
			return bytes.toByteArray();
		} finally {
			// The stream is closed even when reading fails, for both the reply and the uploaded
			// files.
			in.close();
		}
	}

	/**
	 * On the main thread the order is onPostExecute, then onExecuteSuccess or onExecuteFailed;
	 * onPreExecute runs on the thread that called executeTask.
	 */
	public interface OnTaskExecuteListener {
		void onPreExecute(XtomNetWorker worker, XtomNetTask task);

		void onPostExecute(XtomNetWorker worker, XtomNetTask task);

		void onExecuteSuccess(XtomNetWorker worker, XtomNetTask task, Object result);

		void onExecuteFailed(XtomNetWorker worker, XtomNetTask task, int errType);
	}
}
