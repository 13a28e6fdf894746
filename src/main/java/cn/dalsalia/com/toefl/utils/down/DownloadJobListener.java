/*
 * Callbacks a DownloadJob gives its listener; notifyDownloadStarted and notifyDownloadEnded invoke
 * the first two.
 */
package cn.dalsalia.com.toefl.utils.down;

public interface DownloadJobListener {
	public void downloadStarted();

	public void downloadEnded(DownloadJob downloadJob);

	public void downloadError(DownloadJob downloadJob);
	
	public void downloadUnzip(DownloadJob downloadJob);
}
