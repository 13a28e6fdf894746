/*
 * Extracts a zip archive into a directory entry by entry, copying each file's bytes through a
 * buffer and reporting progress after every entry. Any IOException stops extraction, is logged and
 * gives a false result, including one for an entry whose resolved path lies outside the target
 * directory. Entries already written before the failure stay on disk.
 */
package cn.dalsalia.com.toefl.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具类
 */
public class ZipTool {

	private static final String THIS_FILE = "ZipTool";

	/**
	 * Unpacks zipPath into targetDir, blocking. After each entry the callback gets the entry count
	 * and the number of entries done. Returns false when the archive could not be unpacked whole.
	 */
	public static boolean unzip(String zipPath, String targetDir, UnzipCallBack callBack) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			File target = new File(targetDir);
			if (!target.exists()) {
				target.mkdirs();
			}
			int max = zipFile.size();
			int progress = 0;
			String targetPath = target.getCanonicalPath();
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(target, entry.getName());
				String filePath = file.getCanonicalPath();
				// Canonical paths resolve ".." and links, so an entry such as "../x" that lands
				// outside targetDir is refused; the equals case accepts an entry resolving to the
				// directory itself.
				if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
					throw new IOException("Entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent folders are created here because an archive may list a file before
					// its directory entry, or without one.
					file.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
						in.close();
					}
				}
				progress++;
				if (callBack != null) {
					callBack.run(max, progress);
				}
			}
			return true;
		} catch (IOException e) {
			LogHelper.getInstance().loge(THIS_FILE, "解压失败" + zipPath, e);
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
