package com.altafen.task;

/**
 * Completion listener of a task: result is set and ex null on success.
 */
public interface ModelListener<T> {
	void onFinished(T result, Exception ex);
}
