package cn.dalsalia.com.toefl.domain;

/**
 * Result of probing a download: the file size and the bytes already downloaded.
 */
public class LoadInfo {
	/**
	 * -1 when the size could not be read (the download failed).
	 */
	private int fileSize;
	private int complete;
	private String url;

	public LoadInfo(int fileSize, int complete, String url) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.url = url;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}

	public String getUrl() {
		return url;
	}

}
