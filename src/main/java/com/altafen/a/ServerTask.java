/*
 * Runs one server method call off the main thread and hands the outcome to a ModelListener on the
 * main thread. Callers create a task, add form fields with put or putAll, set a listener, then
 * call start. start adds the "ua" field, and onPreExecute may show a progress dialog.
 * doInBackground runs the blocking chain call → post → post(url) and then the parser, and
 * onPostExecute dismisses the dialog and reports either the parsed result or the exception. The
 * static call and post methods can also be used directly from a background thread.
 */
package com.altafen.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.altafen.g.MapParser;
import com.altafen.model.BindUserModel;
import com.altafen.task.ModelListener;
import com.altafen.utility.AppSettings;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One call of the app's server: the fields are POSTed as a form to &lt;server&gt;&lt;method&gt;, the JSON reply's
 * "code" 1 is success (the parser turns the reply into the result), any other code a business error whose "desc"
 * is the message.
 */
public class ServerTask extends AsyncTask<Object, Void, Object> {

	private final Context context;
	private final String method;
	private final MapParser parser;
	private final boolean showProgress;
	/**
	 * Form fields sent with the call; they are read on the background thread, so add them before
	 * start.
	 */
	private final Map<String, String> fields = new HashMap<String, String>();
	private String progressText = "请稍候...";
	private ModelListener listener;
	private ProgressDialog progressDialog;

	protected ServerTask(Context context, String method, MapParser parser, boolean showProgress) {
		this.context = context;
		this.method = method;
		this.parser = parser;
		this.showProgress = showProgress;
	}

	public static ServerTask create(Context ctx, String method, MapParser parser) {
		return new ServerTask(ctx, method, parser, true);
	}

	public static ServerTask create(Context ctx, String method, MapParser parser, boolean showProgress) {
		return new ServerTask(ctx, method, parser, showProgress);
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void putAll(Map<String, String> map) {
		fields.putAll(map);
	}

	public void setOnFinishedListener(ModelListener listener) {
		this.listener = listener;
	}

	public void start(Object... params) {
		// A "ua" field the caller put wins; the stored one is added only when none was put and it
		// is non-empty.
		if (!fields.containsKey("ua")) {
			String ua = BindUserModel.getUA(context);
			if (!TextUtils.isEmpty(ua)) {
				fields.put("ua", ua);
			}
		}
		// The thread-pool executor lets several calls run at once instead of queuing behind each
		// other.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected void onPreExecute() {
		// A ProgressDialog needs an Activity window, so with any other context no dialog is shown;
		// the dialog cannot be cancelled by the user.
		if (showProgress && context instanceof Activity) {
			progressDialog = ProgressDialog.show(context, null, progressText, true, false);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// Any failure, including a WSException for a non-1 code or an exception from the
			// parser, is returned as the result so onPostExecute can tell it apart on the main
			// thread.
			return parser.parse(call(context, method, fields));
		} catch (Exception e) {
			return e;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (listener == null) {
			return;
		}
		// A returned Exception is the failure signal from doInBackground; anything else, even
		// null, counts as success.
		if (result instanceof Exception) {
			listener.onFinished(null, (Exception) result);
		} else {
			listener.onFinished(result, null);
		}
	}

	/**
	 * Blocking call of one server method; answers the reply of a code-1 call, throws WSException otherwise.
	 */
	public static JSONObject call(Context ctx, String method, Map<String, String> fields) throws WSException {
		JSONObject json = post(ctx, method, fields);
		// optInt yields 0 when "code" is missing or not numeric, so such replies also count as
		// business errors; optString gives an empty message when "desc" is missing.
		if (json.optInt("code") != 1) {
			throw new WSException(json.optString("desc"));
		}
		return json;
	}

	/**
	 * Blocking call of one server method; answers its JSON reply, whatever its code.
	 */
	public static JSONObject post(Context ctx, String method, Map<String, String> fields) throws WSException {
		return post(AppSettings.getInstance(ctx).getString("server") + method, fields);
	}

	/**
	 * Blocking form POST to a URL; answers its JSON reply, whatever its code.
	 */
	public static JSONObject post(String url, Map<String, String> fields) throws WSException {
		String reply;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Null values are sent as empty strings and both sides are URL-encoded, e.g. key b
				// with value "x y" becomes "b=x+y"; field order follows HashMap iteration and is
				// unspecified.
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect timeout 15 s, read timeout 30 s; running past either lands in the catch
			// below.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws on HTTP error statuses, so those also end as the
			// network-failure WSException.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			reply = bytes.toString("UTF-8");
		} catch (Exception e) {
			// Every transport failure becomes one WSException with a fixed message; the original
			// cause is not kept.
			throw new WSException("网络不给力，请重试");
		}
		try {
			// Parsing sits outside the transport try so that a reply that is not a JSON object
			// gets its own message.
			return new JSONObject(reply);
		} catch (Exception e) {
			throw new WSException("服务器返回数据错误");
		}
	}
}
