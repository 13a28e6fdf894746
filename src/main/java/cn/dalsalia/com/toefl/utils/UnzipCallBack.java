/*
 * Progress hook taking a total and the current position while unzipping.
 */
package cn.dalsalia.com.toefl.utils;

public interface UnzipCallBack {

	public void run(int max, int progress);
}
