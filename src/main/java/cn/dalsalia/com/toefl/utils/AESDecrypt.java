package cn.dalsalia.com.toefl.utils;

import java.io.File;
import java.io.IOException;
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
		return FileUtils.readBytes(new File(filePath));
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
