package cn.dalsalia.com.toefl.application;

import android.app.Application;
import android.util.DisplayMetrics;

import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassComponent;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.CommitPagerRecord;
import cn.dalsalia.com.toefl.domain.CourseDetailInfoEntity;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.AddRequestHeader;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.utils.down.DownloadManagerImpl;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Application of the app: holds the process-wide download manager, the course that is open, a
 * few screen flags, and fills and clears the offline page cache.
 */
public class ToeflEduApplication extends Application {

	private static final String THIS_FILE = "ToeflEduApplication";

	/** Any content type is accepted for cached page files (images and audio). */
	private static final String[] CACHE_CONTENT_TYPES = new String[] { ".*" };

	private static ToeflEduApplication instance;

	private DownloadManager mDownloadManager;

	/** Free external space in bytes, read on first use; -1 means not read yet. */
	private long mSdSpaceSize = -1;

	/** The course opened in the study screen; its owned flag gates video playback and download. */
	private CourseDetailInfoEntity mDetailInfoEntity;

	/** Skip one onConfigurationChanged after the answer sheet or catalogue was opened. */
	private boolean mIsShowSelect;

	/** The "continue where you left off" prompt was already shown. */
	private boolean mIsPromptStudy;

	private LogHelper mLogHelper;

	public static ToeflEduApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLogHelper = LogHelper.getInstance();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.SCREEN_WIDTH = dm.widthPixels;
		Constants.SCREEN_HIGHT = dm.heightPixels;

		initImageLoader();
		mDownloadManager = new DownloadManagerImpl(this);
	}

	/**
	 * Universal-Image-Loader set-up shared by every screen.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public DownloadManager getDownloadManager() {
		return mDownloadManager;
	}

	public long getSdSpaceSize() {
		if (mSdSpaceSize < 0) {
			mSdSpaceSize = CommonUtils.getAvailableSpaceInBytes();
		}
		return mSdSpaceSize;
	}

	public void setSdSpaceSize(long sdSpaceSize) {
		this.mSdSpaceSize = sdSpaceSize;
	}

	public CourseDetailInfoEntity getDetailInfoEntity() {
		return mDetailInfoEntity;
	}

	public void setDetailInfoEntity(CourseDetailInfoEntity detailInfoEntity) {
		this.mDetailInfoEntity = detailInfoEntity;
	}

	public boolean ismIsShowSelect() {
		return mIsShowSelect;
	}

	public void setmIsShowSelect(boolean mIsShowSelect) {
		this.mIsShowSelect = mIsShowSelect;
	}

	public boolean ismIsPromptStudy() {
		return mIsPromptStudy;
	}

	public void setmIsPromptStudy(boolean mIsPromptStudy) {
		this.mIsPromptStudy = mIsPromptStudy;
	}

	/**
	 * Downloads the pictures and audio of every page of the paper into
	 * pagercache/<tpoName>/{reading|listening|speaking|writing}/<file name>, where
	 * CommonUtils.pagerTextChangeHtmlString points the page when offline. Runs only when the cache
	 * switch of the settings is on and a network is there; files already cached are skipped.
	 */
	public void getCacheDataFromService(List<ClassComponent> components, String tpoName) {
		if (!PrefHelper.getCacheFlag(this) || !CommonUtils.isNetworkConnection(this)) {
			return;
		}
		String cacheRoot = CommonUtils.getPageCache(this) + tpoName;
		Set<String> paths = new LinkedHashSet<String>();
		for (ClassComponent component : components) {
			List<ClassPager> pagers = component.getTestPassageList();
			if (pagers == null) {
				continue;
			}
			for (ClassPager pager : pagers) {
				if (pager.getText() != null) {
					collectPageResources(pager.getText(), paths);
				}
			}
		}
		for (String path : paths) {
			downloadCacheFile(path, cacheRoot);
		}
	}

	/**
	 * Collects the resource paths a page text names: the slide pictures (#picture_name), the
	 * audio (#audioFile, #audioText) and the img sources. Only values with a folder part count,
	 * as the offline rewrite works on folders.
	 */
	private void collectPageResources(String text, Set<String> paths) {
		Document document = Jsoup.parse(text);
		for (Element element : document.select("[id=picture_name], [id=audioFile], [id=audioText]")) {
			String path = element.text().trim();
			if (path.contains("/")) {
				paths.add(path);
			}
		}
		for (Element element : document.select("img[src]")) {
			String path = element.attr("src").trim();
			if (path.contains("/")) {
				paths.add(path);
			}
		}
	}

	/**
	 * Section folder of a resource, chosen as pagerTextChangeHtmlString chooses it.
	 */
	private String getSectionFolder(String path) {
		String lower = path.toLowerCase();
		if (lower.contains("reading")) {
			return "reading";
		} else if (lower.contains("listening")) {
			return "listening";
		} else if (lower.contains("speaking")) {
			return "speaking";
		}
		return "writing";
	}

	private void downloadCacheFile(String path, String cacheRoot) {
		final File targetFile = new File(cacheRoot + "/" + getSectionFolder(path)
				+ path.substring(path.lastIndexOf("/")));
		if (targetFile.exists()) {
			return;
		}
		final String url = CommonUtils.getImageUrl(path);
		DalsaLiaEduProjectClient.getCacheData(url, new BinaryHttpResponseHandler(CACHE_CONTENT_TYPES) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				File parent = targetFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(targetFile);
					out.write(binaryData);
				} catch (IOException e) {
					e.printStackTrace();
					targetFile.delete();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				mLogHelper.loge(THIS_FILE, "缓存失败" + url + " " + statusCode);
			}
		});
	}

	/**
	 * Uploads the speaking recordings of the latest hand-in of the paper, one request per
	 * question: RECORD/<tpoName>/<questionId>.amr with the score id of that hand-in.
	 */
	public void getAmrFile(String tpoName, String scoreid) {
		ToeflDBAdapter dbAdapter = ToeflDBAdapter.getInstance(this);
		CommitPagerRecord commitRecord = dbAdapter.getLatestCommitRecord(tpoName);
		if (commitRecord == null) {
			return;
		}
		List<PagerAnswerCard> answerCards = dbAdapter.getAllAnswerCard(tpoName, 1,
				commitRecord.getCommitTime());
		String recordRoot = CommonUtils.getRecordPath(this) + tpoName + "/";
		for (PagerAnswerCard answerCard : answerCards) {
			// A recorded question keeps the record time as its answer.
			if (!"SPEAKING".equals(answerCard.getStudyState()) || answerCard.getAnswer() == null
					|| "".equals(answerCard.getAnswer())) {
				continue;
			}
			File amrFile = new File(recordRoot + answerCard.getQuestionId() + ".amr");
			if (amrFile.exists()) {
				uploadSpeakFile(amrFile, answerCard.getQuestionId(), scoreid);
			}
		}
	}

	private void uploadSpeakFile(final File amrFile, long questionId, String scoreid) {
		RequestParams params = new RequestParams();
		params.put("scoreid", scoreid);
		params.put("questionid", questionId + "");
		try {
			params.put("speakfile", amrFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(), this, true);
		DalsaLiaEduProjectClient.post(Constants.RequestMethos.API_TESTPAPER_UPLOADSPEAKFILE, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						mLogHelper.logd(THIS_FILE, "上传录音" + amrFile.getName() + " " + new String(response));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
							Throwable e) {
						mLogHelper.loge(THIS_FILE, "上传录音失败" + amrFile.getName() + " " + statusCode);
					}
				});
	}

	/**
	 * Deletes the page cache: the cached papers (json.txt) and their pictures and audio.
	 */
	public void deleteCacheData() {
		FileUtils.delFolder(CommonUtils.getPageCache(this));
	}
}
