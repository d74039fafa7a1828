package com.altafen.a;

import com.altafen.task.ModelListener;

/**
 * Listener of a server call: success goes to onBusinessSucc, failure to onWSError.
 */
public class ServerCallListener<T> implements ModelListener<T> {

	@Override
	public void onFinished(T result, Exception ex) {
		if (ex == null) {
			onBusinessSucc(null, result);
		} else {
			onWSError(null, ex instanceof WSException ? (WSException) ex : new WSException(ex.getMessage()));
		}
	}

	public void onBusinessSucc(Object attach, T result) {
	}

	public void onWSError(Object attach, WSException error) {
	}
}
