package com.talvonia.common.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * A background task that shows a loading dialog with the given text while it runs, when asked to.
 * With _enableWaitDesc the dialog also asks the user to wait.
 */
public abstract class AsyncTaskWithLoadingDialog<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected final Activity activity;
	protected boolean _enableWaitDesc = true;
	private final String dialogBody;
	private final boolean showDialog;
	private ProgressDialog dialog;

	protected AsyncTaskWithLoadingDialog(Activity activity, String dialogBody, boolean showDialog) {
		this.activity = activity;
		this.dialogBody = dialogBody;
		this.showDialog = showDialog;
	}

	@SuppressWarnings("unchecked")
	public void safeExecute(Params... params) {
		try {
			executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		} catch (IllegalStateException e) {
			// already running or finished: nothing to start
		}
	}

	@Override
	protected void onPreExecute() {
		if (showDialog && !activity.isFinishing()) {
			dialog = ProgressDialog.show(activity, null, _enableWaitDesc ? dialogBody + "\n请耐心等待" : dialogBody, true, false);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		dismiss();
	}

	@Override
	protected void onCancelled() {
		dismiss();
	}

	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
