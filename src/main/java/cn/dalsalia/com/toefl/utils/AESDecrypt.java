package cn.dalsalia.com.toefl.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密: AES-128/ECB/PKCS5Padding whose key is the first 16 bytes of the SHA-256 digest of
 * the UTF-8 key string.
 */
public class AESDecrypt {

	private static final String CIPHER = "AES/ECB/PKCS5Padding";

	private SecretKeySpec mKeySpec;

	public AESDecrypt(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			mKeySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 读取文件为字节数组
	 */
	public byte[] toByteArray(String filePath) throws IOException {
		InputStream in = new FileInputStream(filePath);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 解密
	 */
	public byte[] decrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, mKeySpec);
		return cipher.doFinal(data);
	}
}
