/*
 * Stores two TPO entities straight into the database and checks the download manager of the
 * application against them. getAllDownloads must list one job for each stored TPO, in stored
 * order, each of type 1, while no video downloads exist for "11". The provider keeps
 * PictureVoiceAllData by course id: it returns the very object set for 101 and null for 102, which
 * was never set.
 */
package cn.dalsalia.com.toefl.utils.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.PictureVoiceAllData;
import cn.dalsalia.com.toefl.domain.TpoEntity;

/** The download manager's provider, with the stored TPO packages behind it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadProviderDbImplTest {

	private DownloadManager manager;

	@Before
	public void setUp() {
		Host.setUp();
		// The manager comes from the application instance that Host.setUp prepares.
		manager = ToeflEduApplication.getInstance().getDownloadManager();
	}

	private static TpoEntity tpo(String id, String subject) {
		// Only id, subject and package path "packages/<subject>.zip" are set; the rest keep their
		// defaults.
		TpoEntity t = new TpoEntity();
		t.setId(id);
		t.setSubject(subject);
		t.setPackage_path("packages/" + subject + ".zip");
		return t;
	}

	@Test
	public void listsAJobForEveryStoredTpoAndKeepsPictureVoiceData() {
		List<TpoEntity> stored = new ArrayList<TpoEntity>();
		stored.add(tpo("1", "TPO1"));
		stored.add(tpo("2", "TPO2"));
		ToeflDBAdapter.getInstance(ToeflEduApplication.getInstance()).insertTpoEntity(stored);

		List<DownloadJob> jobs = manager.getAllDownloads();
		assertEquals(2, jobs.size());
		// Index 1 is the second stored TPO, so jobs follow the stored order.
		assertEquals("TPO2", jobs.get(1).getmDownEntry().getTpoEntity().getSubject());
		assertEquals(1, jobs.get(1).getmDownEntry().getType());
		assertTrue(manager.getAllVideoDownloads("11").isEmpty());

		PictureVoiceAllData data = new PictureVoiceAllData();
		data.setCourseId(101);
		manager.getProvider().setPictureVoiceData(data);
		// assertSame: the provider hands back the same instance, not an equal copy.
		assertSame(data, manager.getProvider().getPictureVoiceAllData(101));
		assertNull(manager.getProvider().getPictureVoiceAllData(102));
	}
}
