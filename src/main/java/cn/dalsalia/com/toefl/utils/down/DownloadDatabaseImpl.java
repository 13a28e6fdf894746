/*
 * Builds DownloadJob objects from rows read through ToeflDBAdapter, each tied to the
 * DownloadManager given at construction. getAllDownloadJobs wraps every TPO row with build, and
 * DownloadProviderDbImpl caches the list it returns.
 */
package cn.dalsalia.com.toefl.utils.down;

import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.TpoEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabaseImpl implements DownloadDatabase {
	
	private ToeflDBAdapter dbAdapter;
	
	/**
	 * The download manager
	 */
	private DownloadManager downloadManager;

	public DownloadDatabaseImpl(DownloadManager downloadManager) {
		this.dbAdapter = ToeflDBAdapter.getInstance(ToeflEduApplication.getInstance());
		this.downloadManager = downloadManager;
	}

	@Override
	public ArrayList<DownloadJob> getAllDownloadJobs() {
		ArrayList<DownloadJob> jobs = new ArrayList<DownloadJob>();
		
		List<TpoEntity> tpoEntities = dbAdapter.getAllTpo();
		for (int i=0; i<tpoEntities.size(); i++) {
			DownloadJob job = build(tpoEntities.get(i), null, true, 1);
			jobs.add(job);
		}
		
		return jobs;
	}
	
	/**
	 * The flag chooses the payload: true stores the TPO entity and false the answer card, while
	 * the other argument is ignored and stays null in the entry. For example getAllDownloadJobs
	 * passes (tpo, null, true, 1), giving an entry with only the TPO set and type 1.
	 */
	public DownloadJob build(TpoEntity tpoEntity, AnswerCard answerCard, boolean flag, int type) {
		DownEntry pEntry = new DownEntry();
		if (flag) {
			pEntry.setTpoEntity(tpoEntity);
		}else {
			pEntry.setAnswerCard(answerCard);
		}
		pEntry.setType(type);
		return new DownloadJob(pEntry, downloadManager);
	}

	@Override
	public List<DownloadJob> getAllDownloadVideos(String courseSetId) {
		return new ArrayList<DownloadJob>();
	}
}
