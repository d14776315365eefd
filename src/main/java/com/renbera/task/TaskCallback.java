package com.renbera.task;

import com.renbera.api.error.ApiError;

/**
 * The work a RequestTask runs: doInBackground off the main thread, then onSuccess on the main
 * thread when it returned normally, or onError with the ApiError it threw.
 */
public interface TaskCallback {

	/**
	 * Runs the request. An ApiError thrown here ends the task and goes to onError.
	 */
	void doInBackground() throws ApiError;

	/**
	 * Called on the main thread after doInBackground returned without an error.
	 */
	void onSuccess();

	/**
	 * Called on the main thread with the error(s) of doInBackground.
	 *
	 * @return true when the error was handled here; RequestTask decides what happens to an
	 *         error that was not.
	 */
	boolean onError(ApiError... errors);
}
