package cn.dalsalia.com.toefl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import cn.dalsalia.com.toefl.application.ToeflEduApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件操作工具类: encrypted text files, bitmaps, deletes and renames, the video toggle and
 * asset reading.
 */
public class FileUtils {

	private static final String THIS_FILE = "FileUtils";

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Private prefs entry of the AES-128 key of the local encrypted files (login file, paper
	 * caches).
	 */
	private static final String FILE_KEY = "file_key";

	/** Encrypted files are the 16-byte IV followed by the AES/CBC cipher text. */
	private static final String FILE_CIPHER = "AES/CBC/PKCS5Padding";

	private static final int IV_LENGTH = 16;

	/** EnDecodeVideo toggles only this many bytes at the head of the file. */
	private static final int ENCODE_LENGTH = 1024;

	/**
	 * 解密文件: reads a file written by saveEncryptFile and returns its text, or null when the
	 * file is missing or cannot be decrypted.
	 */
	public static String getDsecrypt(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		try {
			byte[] data = readBytes(file);
			Cipher cipher = Cipher.getInstance(FILE_CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, fileKey(),
					new IvParameterSpec(data, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(plain, UTF_8);
		} catch (Exception e) {
			LogHelper.getInstance().loge(THIS_FILE, "解密失败" + filePath, e);
			return null;
		}
	}

	/**
	 * 加密保存: creates rootDir, then writes content encrypted to filePath.
	 */
	public static void saveEncryptFile(String content, String filePath, String rootDir) {
		File root = new File(rootDir);
		if (!root.exists()) {
			root.mkdirs();
		}
		FileOutputStream out = null;
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(FILE_CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, fileKey(),
					new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
			out = new FileOutputStream(filePath);
			out.write(iv);
			out.write(encrypted);
		} catch (Exception e) {
			LogHelper.getInstance().loge(THIS_FILE, "加密保存失败" + filePath, e);
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * The key is made at random on first use and kept in the app's private prefs, so it is not
	 * in the package.
	 */
	private static synchronized SecretKeySpec fileKey() {
		SharedPreferences sp = PrefHelper.getPreference(ToeflEduApplication.getInstance());
		String key = sp.getString(FILE_KEY, null);
		if (key == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			key = Base64.encodeToString(bytes, Base64.NO_WRAP);
			sp.edit().putString(FILE_KEY, key).commit();
		}
		return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 保存图片: writes the bitmap as JPEG to path.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 删除目录下指定后缀的文件
	 */
	public static void deleteFile(String dir, String suffix) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(suffix)) {
				file.delete();
			}
		}
	}

	/**
	 * 删除文件夹及其内容
	 */
	public static void delFolder(String path) {
		deleteRecursive(new File(path));
	}

	private static void deleteRecursive(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 删除指定文件
	 */
	public static void deleteAssignFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 文件重命名: the new name is path with from replaced by to.
	 */
	public static void fileReName(String path, String from, String to) {
		File file = new File(path);
		if (file.exists()) {
			file.renameTo(new File(replaceLast(path, from, to)));
		}
	}

	/** Replaces only the last from in path, so folder names that hold it stay as they are. */
	public static String replaceLast(String path, String from, String to) {
		int index = path.lastIndexOf(from);
		return index < 0 ? path : path.substring(0, index) + to + path.substring(index + from.length());
	}

	/**
	 * 视频加密/解密: XORs the head of the file with the key in place. Applying it twice with the
	 * same key restores the file.
	 */
	public static void EnDecodeVideo(String path, String key) {
		if (key == null || key.length() == 0) {
			return;
		}
		byte[] keyBytes = key.getBytes(UTF_8);
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "rw");
			int length = (int) Math.min(file.length(), ENCODE_LENGTH);
			byte[] head = new byte[length];
			file.readFully(head);
			for (int i = 0; i < length; i++) {
				head[i] = (byte) (head[i] ^ keyBytes[i % keyBytes.length]);
			}
			file.seek(0);
			file.write(head);
		} catch (IOException e) {
			LogHelper.getInstance().loge(THIS_FILE, "视频加解密失败" + path, e);
		} finally {
			closeQuietly(file);
		}
	}

	/**
	 * 获取解析顺序: the files directly in dir (the section plists, not the resources folder),
	 * largest first. Reading and Listening are the largest sections, so they come first.
	 */
	public static List<String> orderByLength(String dir) {
		List<String> paths = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return paths;
		}
		List<File> fileList = new ArrayList<File>(Arrays.asList(files));
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.valueOf(rhs.length()).compareTo(lhs.length());
			}
		});
		for (File file : fileList) {
			if (file.isFile() && !file.isHidden()) {
				paths.add(file.getAbsolutePath());
			}
		}
		return paths;
	}

	/**
	 * 读取assets文件内容
	 */
	public static String readFileFromAssets(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			return new String(readAll(in), UTF_8);
		} finally {
			in.close();
		}
	}

	static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
