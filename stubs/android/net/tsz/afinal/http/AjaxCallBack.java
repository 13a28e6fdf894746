/*
 * A small stand-in for afinal (net.tsz.afinal), written for this project.
 * Members: the callbacks FinalHttp.download reports through: onStart, onLoading, onSuccess,
 * onFailure. Callers override the ones they need and may call super.
 */
package net.tsz.afinal.http;

/**
 * Receives the progress and result of a request. FinalHttp calls every method on the main thread.
 */
public abstract class AjaxCallBack<T> {

	/**
	 * Called once before the request is sent.
	 */
	public void onStart() {
	}

	/**
	 * @param count total length in bytes
	 * @param current bytes received so far
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param t the cause
	 * @param errorNo the HTTP status code when the server answered with an error, otherwise 0
	 * @param strMsg a short message
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
