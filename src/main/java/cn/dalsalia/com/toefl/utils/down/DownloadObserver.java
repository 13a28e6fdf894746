/*
 * Callback a DownloadManager calls on each registered observer when downloads change.
 */
package cn.dalsalia.com.toefl.utils.down;

public interface DownloadObserver {
	public void onDownloadChanged(DownloadManager manager);
}
