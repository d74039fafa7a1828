/*
 * Sends one trip's fields to add_trainfollow and, when the reply comes, optionally toasts the
 * outcome and then passes the result on. The inner listener reads the listener field only at that
 * moment, which is why one set after start is still called.
 */
package com.altafen.task;

import android.content.Context;

import com.altafen.a.ServerTask;
import com.altafen.g.MapParser;
import com.altafen.model.SaveTimeTableModel;
import com.altafen.utility.UIUtils;

import java.util.Map;

/**
 * Follows one trip on the server (add_trainfollow) behind a progress dialog; the listener, set
 * before or after start, gets the result.
 */
public class ImportProgressDialog {

	private final Context context;
	private final String progressText;
	private final boolean showProgress;
	private final SaveTimeTableModel model;
	/**
	 * On by default; when off, no toast is shown but the listener is still called.
	 */
	private boolean showResult = true;
	private ModelListener<Map<String, Object>> listener;

	public ImportProgressDialog(Context context, String progressText, boolean showProgress, SaveTimeTableModel model) {
		this.context = context;
		this.progressText = progressText;
		this.showProgress = showProgress;
		this.model = model;
	}

	public void setShowResult(boolean showResult) {
		this.showResult = showResult;
	}

	public void setOnFinishedListener(ModelListener<Map<String, Object>> listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public void start() {
		ServerTask task = ServerTask.create(context, "add_trainfollow", new MapParser(context), showProgress);
		task.setProgressText(progressText);
		// Copies every field the model holds, so only what was set reaches the server.
		task.putAll(model.getFields());
		task.setOnFinishedListener(new ModelListener<Map<String, Object>>() {
			@Override
			public void onFinished(Map<String, Object> result, Exception ex) {
				if (showResult) {
					// On failure the toast shows the exception's message, on success a fixed text.
					UIUtils.showToast(context, ex == null ? "导入成功" : ex.getMessage());
				}
				if (listener != null) {
					listener.onFinished(result, ex);
				}
			}
		});
		task.start();
	}
}
