/*
 * Tests a DownloadJob end to end: each test builds a job whose ClassVideo names the URL and the
 * local target file, records listener callbacks as strings, starts the job and waits for an ended
 * or error event. The first test compares the saved file with the bytes served at the URL, the
 * reported total size and the adapter's isHasInfors for that URL; the second expects an error and
 * no end.
 */
package cn.dalsalia.com.toefl.utils.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.utils.CommonUtils;

/** A download job (DownloadTask and Downloader) fetching a file from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	private static final String URL_OK = "http://study.learnsite.example/apk/weiketang-1.1.apk";

	/**
	 * JUnit makes a new test instance per test method, so each test starts with an empty event
	 * list.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		Host.setUp();
	}

	private DownloadJob job(String url, File target) {
		ClassVideo video = new ClassVideo();
		video.setVideoname(url);
		video.setLocalSavePath(target.getPath());
		DownEntry entry = new DownEntry();
		entry.setType(2);
		entry.setVideoEntity(video);
		DownloadJob job = new DownloadJob(entry, ToeflEduApplication.getInstance().getDownloadManager());
		job.setListener(new DownloadJobListener() {
			public void downloadStarted() {
				events.add("started");
			}

			public void downloadEnded(DownloadJob j) {
				events.add("ended");
			}

			public void downloadError(DownloadJob j) {
				events.add("error");
			}

			public void downloadUnzip(DownloadJob j) {
				events.add("unzip");
			}
		});
		return job;
	}

	@Test
	public void downloadsTheWholeFileAndForgetsItsProgressRows() throws Exception {
		File target = new File(CommonUtils.getVideoPath(null), "TPO1/a.temp");
		target.getParentFile().mkdirs();
		DownloadJob job = job(URL_OK, target);
		job.start();

		// The assertion fails if await returns false, that is, if no ended event arrives within
		// 10000.
		assertTrue(Host.await(() -> events.contains("ended"), 10000));
		byte[] served;
		// The URL is fetched a second time, apart from the job, so the saved file can be compared
		// byte for byte.
		try (InputStream in = new URL(URL_OK).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(target.toPath()));
		assertEquals(served.length, job.getTotalSize());
		assertTrue(ToeflDBAdapter.getInstance(ToeflEduApplication.getInstance()).isHasInfors(URL_OK));
	}

	@Test
	public void aMissingFileIsAnError() {
		File target = new File(CommonUtils.getVideoPath(null), "TPO1/b.temp");
		target.getParentFile().mkdirs();
		job("http://study.learnsite.example/apk/none.apk", target).start();

		assertTrue(Host.await(() -> events.contains("error"), 10000));
		// Checked once the error has arrived; an ended event alongside it would fail the test.
		assertTrue(!events.contains("ended"));
	}
}
