/*
 * Checks the encrypted files of FileUtils and its video encoding. A JSON login answer is written
 * encrypted, must not show its field names in the raw bytes, and must read back unchanged; a
 * missing file reads as null. Once the app's preferences are cleared, the same file no longer
 * reads back as written. Encoding a video twice with the same key restores its original bytes.
 */
package cn.dalsalia.com.toefl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;

/** The encrypted files (login, cached papers) and the video encoding of FileUtils. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void encryptedFileComesBackAsWritten() throws Exception {
		String dir = CommonUtils.getLoginPath(RuntimeEnvironment.getApplication());
		String path = dir + "/login.txt";
		String json = "{\"errorCode\":\"0\",\"msgBody\":{\"userid\":\"7\",\"nickname\":\"小明\"}}";
		FileUtils.saveEncryptFile(json, path, dir);

		byte[] stored = Files.readAllBytes(new File(path).toPath());
		// ISO_8859_1 maps every byte to one char, so any stored bytes decode and the search sees
		// them raw.
		assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("userid"));
		assertEquals(json, FileUtils.getDsecrypt(path));
		assertNull(FileUtils.getDsecrypt(dir + "/missing.txt"));
		// the key is this install's own: without its private settings the file stays closed
		PrefHelper.getPreference(RuntimeEnvironment.getApplication()).edit().clear().commit();
		assertNotEquals(json, FileUtils.getDsecrypt(path));
	}

	@Test
	public void videoEncodingTogglesWithTheSameKey() throws Exception {
		File video = new File(CommonUtils.getVideoPath(RuntimeEnvironment.getApplication()), "a.mp4");
		video.getParentFile().mkdirs();
		byte[] plain = new byte[3000];
		for (int i = 0; i < plain.length; i++) {
			// Casting to byte wraps the values: 0..127, then -128..-1, repeating over the 3000
			// bytes.
			plain[i] = (byte) i;
		}
		Files.write(video.toPath(), plain);

		FileUtils.EnDecodeVideo(video.getPath(), "device-1");
		byte[] encoded = Files.readAllBytes(video.toPath());
		assertFalse(java.util.Arrays.equals(plain, encoded));
		// The second call with "device-1" must undo the first, byte for byte.
		FileUtils.EnDecodeVideo(video.getPath(), "device-1");
		assertArrayEquals(plain, Files.readAllBytes(video.toPath()));
	}
}
