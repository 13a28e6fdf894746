package cn.dalsalia.com.home.simulation.study;
import android.app.ActionBar;
import android.hardware.SensorEventListener;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.adapter.VideoPlayerQuestionsAdapter;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassComponent;
import cn.dalsalia.com.toefl.domain.ClassPager;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.domain.CourseDirectoryEntity;
import cn.dalsalia.com.toefl.domain.VideoData;
import cn.dalsalia.com.toefl.domain.VideoSumEntify;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.down.DownEntry;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.widget.FocusedTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Plays the question videos of one TPO course. It keeps one DownloadJob per video in
 * mDownloadJobs, indexed by mCurPlayVideo.
 */
public class SimulationStudyHomeManager extends FragmentActivity implements View.OnClickListener,
		BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
		BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, SensorEventListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private ListView mDirectoryView;
	
	// 视频标题
	private FocusedTextView mTitleView;
	/** ****TPO的名字 **** */
	private String mTpoName;
	private DownloadManager mDownloadManager;
	/**
	 * Filled in order of component, passage, question and video by calculateAndSettingValue.
	 */
	private List<DownloadJob> mDownloadJobs;
	// 视频合成路径
	private String mVideoPath;
	private ToeflDBAdapter mDbAdapter;
	// 上一个本地文件路径
	private String mPreVideoPath;
	// 课程的树形目录
	private List<CourseDirectoryEntity> mDirectoryEntities;
	private VideoPlayerQuestionsAdapter questionsAdapter;
	// 视频名称
	private String mVideoName;

	// 视频url
	private String mVideoSource;
	// 视频vid
	private String mVideoVid;
	// 是否可以播放视频
	private boolean mIsShowVideo;
	// 当前播放视频的位置
	private int mCurPlayVideo;
	/**
	 * True while calculateAndSettingValue is still counting up to the video named mVideoName; it
	 * is cleared on the match.
	 */
	private boolean mCurVideoFlag;
	// 视频id
	private long mVideoId;
	// 分享的视频链接
	private String mShareUrl;
	// 视频状态标识
	private boolean mIsComplete;
	
	/**
	 * 0 builds a reading path, 2 a speaking path and any other value except 1 a writing path.
	 */
	private int mCurStudyState;

	// viewpager当前页
	private int mCurPassageIndex;
	// vierPager内部的listView当前页
	private int mCurQuestionIndex;

	private boolean mIsChange;
	
	private String mCurStudyString;

	private int mCurVideoType;
	// 视频相关数据
	private List<VideoData> mVideoDatas;

	// 当前选中的wording
	private ClassPager mCurPassage;

	// 题型状态数据
	private List<ClassComponent> components;
	// 当前StudyState下面有多少个题
	private List<ClassQuestion> mQuestionList;

	private int mTpoCourseId;

	private EventHandler mEventHandler;

	/** ********video相关信息参数********* */
	private ImageView mVideoDownView;
	/**
	 * Toggled by downloadVideoToLocal and set from the video status in setCurDownButtonStatu.
	 */
	private boolean mIsDowning;
	private ImageView mVspaceDown;

	private boolean mIsDowined;
	private LogHelper mLogHelper;

	private ActionBar mActionBar;

	private int mActionBarSelected;

	private TextView mVideoDefinition;

	private boolean mIsReciver;

	// 评论列表当前页
	private int mCurrenPage;

	/*****
	 * 获取当前题目对应的视频名称和地址
	 *****/
	private void getCurQusetionVideoName(int studyState, int curPosition) {
		if (mQuestionList != null && mQuestionList.size() > 0) {
			// The question is picked by mCurQuestionIndex, not by curPosition, and that index must
			// be valid for mQuestionList.
			ClassQuestion classQuestion = mQuestionList.get(mCurQuestionIndex);
			List<ClassVideo> mClassVideos = classQuestion.getVideoList();
			mLogHelper.loge("SimulationStudyHomeManager", "mClassVideos size" + mClassVideos.size());
			if (mCurPassage != null) {
				// State 1 builds no path, so mVideoPath and the name cut from it keep whatever
				// they held before.
				if (mCurStudyState != 1) {
					if (mCurStudyState == 0) {// 读
						if (mCurPassage != null && classQuestion != null) {
							mVideoPath = CommonUtils.jointVideoReadingName(this, mTpoName,
									Integer.parseInt(mCurPassage.getSort()), classQuestion.getQindex());
						}
					} else if (mCurStudyState == 2) {// 说
						mVideoPath = CommonUtils.jointVideoSpeakingName(this, mTpoName,
								Integer.parseInt(mCurPassage.getSort()), studyState, curPosition);
					} else {// 写
						mVideoPath = CommonUtils.jointVideoWritingName(this, mTpoName, studyState,
								Integer.parseInt(mCurPassage.getSort()));
					}
				}

				if (mVideoPath != null) {
					// Drops everything up to the last slash and the last four characters, so
					// ".../X.mp4" gives "X". This assumes a dot plus a three-letter extension.
					mVideoName = mVideoPath.substring(mVideoPath.lastIndexOf("/") + 1, mVideoPath.length() - 4);
				}

				
				mLogHelper.loge("SimulationStudyHomeManager", "mVideoPath == " + mVideoPath + "======" + mVideoName);

			}
			// A single video is taken as it is, and its name replaces the one cut from the path.
			// With several videos, only the one whose name equals mVideoName is used; if none
			// matches, mVideoVid and mVideoSource keep their previous values.
			if (mClassVideos.size() > 0) {
				if (mClassVideos.size() == 1) {
					mVideoName = mClassVideos.get(0).getVideoname();
					mVideoVid = mClassVideos.get(0).getAdvideoad();
					mVideoSource = "http://v.polyv.net/uc/video/getM3u8?vid=" + mVideoVid;
				} else {
					for (ClassVideo classVideo : mClassVideos) {
						String videoname = classVideo.getVideoname();
						if (videoname.equals(mVideoName)) {
							mVideoVid = classVideo.getAdvideoad();
							mVideoSource = "http://v.polyv.net/uc/video/getM3u8?vid=" + mVideoVid;
							mLogHelper.loge("SimulationStudyHomeManager", "mVideoSource == " + mVideoSource);
						}
					}
				}
				insertSeenVideo(mVideoName,mTpoName);
			}

		}
	}

	/*****
	 * encode最新下载好的视频
	 *****/
	private void switchVideoEncode(String prePath) {
		if (prePath != null) {
			// Every "temp" in the path is replaced, so a ".temp" file maps to its ".mp4"
			// counterpart. Only a file that exists is passed on.
			String videoPath = prePath.replace("temp", "mp4");
			if (isLocalHaveFile(videoPath)) {
				mLogHelper.loge("SimulationStudyHomeManager", "有本地文件，切换加密" + videoPath);
				FileUtils.EnDecodeVideo(videoPath, CommonUtils.getDeviceId(this));
			}
		}
	}

	/*****
	 * 播放本地或网络视频
	 *****/
	private void playLocalOrRemote(String mPath) {
		mLogHelper.loge("SimulationStudyHomeManager", "playLocalOrRemote" + mPath + "mVideoSource" + mVideoSource);
		// With no source, the message is still sent with an empty source. With a source but
		// mIsShowVideo false, nothing is sent.
		if (mVideoSource != null) {
			if (mIsShowVideo) {
				getVideoPathFromService();
				getVideoType();
				mEventHandler.sendEmptyMessage(0);
			} else {
				mLogHelper.loge("SimulationStudyHomeManager", "快速关闭了视频");
			}

		} else {
			this.mVideoSource = "";
			mEventHandler.sendEmptyMessage(0);
		}

	}

	/*****
	 * 从service层获取视频的链接信息
	 *****/
	private void getVideoPathFromService() {
		RequestParams params = new RequestParams();
		params.put("method", "searchByTitle");
		params.put("readtoken", "YOUR_READ_TOKEN");

		params.put("keyword", mVideoName);
		params.put("numPerPage", "10000");
		params.put("pageNum", "1");
		DalsaLiaEduProjectClient.postVideoUrl("services/rest", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultString = new String(responseBody);
				mLogHelper.loge("SimulationStudyHomeManager", "resultString " + resultString);
				handleVideoPath(resultString);
			}

			// On failure nothing changes, so mShareUrl keeps its previous value.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});

	}

	/*****
	 * 处理视频链接成功回调
	 * *****/
	private void handleVideoPath(String resultString) {
		JSONObject videoJson = (JSONObject) JSON.parse(resultString);
		String dataString = videoJson.getString("data");
		mVideoDatas = JSON.parseArray(dataString, VideoData.class);
		if (mVideoDatas != null && mVideoDatas.size() > 0) {
			for (int i = 0; i < mVideoDatas.size(); i++) {
				VideoData videoData = mVideoDatas.get(i);
				// If several entries share the title, the last one sets mShareUrl.
				if (videoData.getTitle().equals(mVideoName)) {
					mShareUrl = videoData.getFirst_image();
				}
			}
		}
	}

	/*****
	 * 根据每个视频的下载状态，改变下载按钮状态
	 *****/
	private void setCurDownButtonStatu(ClassVideo mVideoEntity) {
		// Any status other than 0, 3, 4, 5 or 6 leaves the buttons and mIsDowning untouched.
		if (mVideoEntity.getStatus() == 4) {
			setDownButtonNoClick();
			setDownButtonDowned();
			mIsDowning = false;
		} else if (mVideoEntity.getStatus() == 6 || mVideoEntity.getStatus() == 5) {
			setDownButtonCanClick();
			setDownButtonDowning();
			mIsDowning = true;
		} else if (mVideoEntity.getStatus() == 3 || mVideoEntity.getStatus() == 0) {
			setDownButtonCanClick();
			setDownButtonNoDowning();
			mIsDowning = false;
		}
	}

	/*****
	 * 已下载
	 *****/
	private void setDownButtonDowned() {
		mVideoDownView.setImageResource(R.drawable.video_downed_land);
		mVspaceDown.setImageResource(R.drawable.video_downed);
	}

	/*****
	 * 没有下载
	 *****/
	private void setDownButtonNoDowning() {
		mVideoDownView.setImageResource(R.drawable.video_down_land_normal);
		mVspaceDown.setImageResource(R.drawable.video_download_bottom);
	}

	/*****
	 * 正在下载
	 *****/
	private void setDownButtonDowning() {
		mVideoDownView.setImageResource(R.drawable.video_down_land_pressed);
		mVspaceDown.setImageResource(R.drawable.video_down_land_pressed);
	}

	/*****
	 * 设置按钮可以点击
	 *****/
	private void setDownButtonCanClick() {
		mVideoDownView.setClickable(true);
		mVspaceDown.setClickable(true);
		mIsDowined = false;
	}

	/*****
	 * 设置按钮不可以点击
	 *****/
	private void setDownButtonNoClick() {
		mVideoDownView.setClickable(false);
		mVspaceDown.setClickable(false);
		// mIsDowined is always the opposite of the buttons' clickability.
		mIsDowined = true;
	}

	/*****
	 * 下载视频
	 *****/
	private void downloadVideoToLocal() {
		mLogHelper.loge("SimulationStudyHomeManager", "downloadVideoToLocal");
		if (mDownloadManager != null && mDownloadManager.getDirectoryData(mTpoCourseId) != null
				&& mDownloadManager.getDirectoryData(mTpoCourseId).getDownloadJobs() != null) {
			// The button flips state before the request, and downloadVideo is called the same way
			// in both cases. Nothing starts until saveDownjob has stored directory data for
			// mTpoCourseId.
			if (!mIsDowning) {
				setDownButtonDowning();
				mIsDowning = true;
			} else {
				setDownButtonNoDowning();
				mIsDowning = false;
			}
			mDownloadManager.downloadVideo(mCurPlayVideo, mTpoCourseId);

		} else {
			Toast.makeText(this, R.string.init_data_down, Toast.LENGTH_SHORT).show();
		}
	}

	/*****
	 * 根据各模块名称获取模块的index
	 *****/
	private int getActionBarSelected(String studyState) {
		int i = 0;
		if (studyState.equals("READING")) {
			i = 0;
		} else if (studyState.equals("LISTENING")) {
			i = 1;
		} else if (studyState.equals("SPEAKING")) {
			i = 2;
		} else {
			// Every other value maps to tab 3. A null studyState throws.
			i = 3;
		}
		return i;
	}

	/****
	 * 切换上下视频播放，更新viewpager
	 *****/
	private void switchStudyPager(String tpoName, String studyState, long passageId, long questionId) {
		int actionBarSelect = getActionBarSelected(studyState);
		mLogHelper.loge("SimulationStudyHomeManager", "indexs[0]" + mCurPassageIndex + "--indexs[1]--" + mCurQuestionIndex + "--actionBarSelect--"
				+ actionBarSelect + "--mActionBarSelected" + mActionBarSelected);
		mIsReciver = true;
		mIsChange = true;
		// On the same tab the current study string is reloaded. Otherwise the tab is switched
		// first and then the new state is loaded.
		if (actionBarSelect == mActionBarSelected) {
			initCurStudyStateData(mCurStudyString);
		} else {
			mActionBar.setSelectedNavigationItem(actionBarSelect);
			initCurStudyStateData(studyState);
		}
	}

	/*****
	 * 选择之后直接跳转视频
	 *****/
	private void skeepSelectedVideo(int position) {
		mLogHelper.loge("SimulationStudyHomeManager", "position" + position);
		mCurVideoType = 2;
		mVideoDefinition.setText(getString(R.string.video_high_definition));
		// 重置视频状态
		mIsComplete = false;
		// 记录视频路径
		mPreVideoPath = mVideoPath;
		// 加密原来的视频
		switchVideoEncode(mPreVideoPath);
		// The previous path was saved and passed to switchVideoEncode before it is cleared here.
		// Clearing it first would hand over an empty path.
		mVideoPath = "";
		mCurPlayVideo = position;
		setLoadingVisiable(false);
		// position must be a valid index into mDownloadJobs.
		DownloadJob downloadJob = mDownloadJobs.get(mCurPlayVideo);
		DownEntry mDownEntry = downloadJob.getmDownEntry();
		ClassVideo mVideoEntity = mDownEntry.getVideoEntity();
		mTitleView.setText(Html.fromHtml(mVideoEntity.getText()));
		mVideoName = mVideoEntity.getVideoname();
		mVideoPath = mVideoEntity.getLocalSavePath();
		mLogHelper.loge("SimulationStudyHomeManager", "mPath" + mVideoPath + "---------videoName" + mVideoName);
		String videoId = mVideoEntity.getAdvideoad();
		mVideoSource = "http://v.polyv.net/uc/video/getM3u8?vid=" + videoId;
		playLocalOrRemote(mVideoPath);
		insertSeenVideo(mVideoName, mTpoName);
		sendCollectData(false, false, mVideoId);
		setCurDownButtonStatu(mVideoEntity);
		switchStudyPager(mTpoName, mVideoEntity.getName(), mVideoEntity.getPassageid(), mVideoEntity.getQuestionid());
	}

	/*****
	 * 将问题列表信息设置给adapter
	 *****/
	private void settingQuestionsToAdapter() {
		questionsAdapter = new VideoPlayerQuestionsAdapter(this, mDownloadJobs,mTpoName);
		mDirectoryView.setAdapter(questionsAdapter);
	}

	/*****
	 * 播放上一个或者下一个视频
	 *****/
	private void preOrNextVideoPlay(boolean isPre) {
		mLogHelper.loge("SimulationStudyHomeManager", "curPlayVideo" + mCurPlayVideo);
		mCurVideoType = 2;
		mVideoDefinition.setText(getString(R.string.video_high_definition));
		// 重置视频状态
		mIsComplete = false;
		mVideoPath = "";
		DownloadJob downloadJob;
		DownEntry mDownEntry;
		if (isPre) {
			mCurPlayVideo--;
			// Past either end the index is put back and nothing plays, but the state above has
			// already been reset.
			if (mCurPlayVideo == -1) {
				mCurPlayVideo = 0;
				Toast.makeText(this, getString(R.string.is_the_first_video), Toast.LENGTH_LONG).show();
				return;
			}
			downloadJob = mDownloadJobs.get(mCurPlayVideo);
			mDownEntry = downloadJob.getmDownEntry();
		} else {
			mCurPlayVideo++;
			if (mCurPlayVideo == mDownloadJobs.size()) {
				mCurPlayVideo = mDownloadJobs.size() - 1;
				Toast.makeText(this, getString(R.string.is_the_last_video), Toast.LENGTH_LONG).show();
				return;
			}
			downloadJob = mDownloadJobs.get(mCurPlayVideo);
			mDownEntry = downloadJob.getmDownEntry();
		}
		setLoadingVisiable(false);
		ClassVideo mVideoEntity = mDownEntry.getVideoEntity();
		mTitleView.setText(Html.fromHtml(mVideoEntity.getText()));
		mVideoName = mVideoEntity.getVideoname();
		mVideoPath = mVideoEntity.getLocalSavePath();
		mLogHelper.loge("SimulationStudyHomeManager", "mPath" + mVideoPath + "---------videoName" + mVideoName);
		String videoId = mVideoEntity.getAdvideoad();
		mVideoSource = "http://v.polyv.net/uc/video/getM3u8?vid=" + videoId;
		playLocalOrRemote(mVideoPath);
		// mVideoId is taken from the new entry before the comment request and sendCollectData use
		// it.
		mVideoId = mVideoEntity.getVideoid();
		getAssessListData(mVideoId, 1, 10, true);
		insertSeenVideo(mVideoName, mTpoName);
		sendCollectData(false, false, mVideoId);
		setCurDownButtonStatu(mVideoEntity);
		switchStudyPager(mVideoEntity.getTpoName(), mVideoEntity.getName(), mVideoEntity.getPassageid(),
				mVideoEntity.getQuestionid());
	}

	/*****
	 * 从videoPath中获取视频名字
	 *****/
	private String getVideoNameFromPath(String videoPath) {
		int indexS = videoPath.lastIndexOf("/");
		int indexE = videoPath.lastIndexOf(".");
		// For example, "/a/b/X.mp4" gives "X". The file name needs a dot, or subSequence throws.
		String videoName = videoPath.subSequence(indexS + 1, indexE).toString();
		return videoName;
	}

	/*****
	 * 根据本地文件路径从videoName中获取当前视频的ID
	 *****/
	private void getVideoIdLocal() {
		for (int i = 0; i < mDownloadJobs.size(); i++) {
			DownloadJob downloadJob = mDownloadJobs.get(i);
			DownEntry mDownEntry = downloadJob.getmDownEntry();
			ClassVideo video = mDownEntry.getVideoEntity();
			// The loop does not stop at the first match. The index, title and adapter are updated
			// only when PrefHelper returns a non-empty user id.
			if (mVideoName.equals(video.getVideoname())) {
				mVideoId = video.getVideoid();
				mLogHelper.loge("SimulationStudyHomeManager", "videoId ==" + mVideoId + "====curPlayVideo" + i);
				// mCurrenPage is moved off 0, but the request below always asks for page 1.
				if (this.mCurrenPage == 0) {
					this.mCurrenPage = 1;
				}
				getAssessListData(mVideoId, 1, 10, true);
				if (!"".equals(PrefHelper.getUserId(this))) {
					sendCollectData(false, false, mVideoId);
					mCurPlayVideo = i;
					mTitleView.setText(Html.fromHtml(video.getText()));
					settingQuestionsToAdapter();
				}
				setCurDownButtonStatu(video);

			}
		}
	}

	/*****
	 * 问题列表数据获取成功回调
	 *****/
	private void handleQuetionSuccess(String resultString) {
		JSONObject testJson = (JSONObject) JSON.parse(resultString);
		if (testJson != null) {
			String status = (String) testJson.get("status");
			// An "error" status shows error.text in a dialog. Any other status reads "test_parts".
			if (status != null && "error".equals(status)) {
				String errorString = (String) testJson.getJSONObject("error").getString("text");
				mLogHelper.logd("SimulationStudyHomeManager", "errorString text" + errorString);
				CommonUtils.showSystemDialog(errorString, this);
			} else {
				String dataString = (String) testJson.getString("test_parts");

				mDirectoryEntities = JSON.parseArray(dataString, CourseDirectoryEntity.class);

				// 分析一级、二级、三级标题视频大小等情况
				calculateAndSettingValue();
			}
		} else {
			mLogHelper.logd("SimulationStudyHomeManager", "获取数据为空");
		}
	}

	/*****
	 * 计算并且设置课程的基本信息：时间，讲座数目
	 *****/
	private void calculateAndSettingValue() {
		mLogHelper.loge("SimulationStudyHomeManager", "calculateAndSettingValue");
		mCurVideoFlag = true;
		int videoNumber = 0;
		int timeSize = 0;
		float fileSize = 0f;
		// The job list is rebuilt on every call. The adapter and the download manager are given
		// the new list afterwards.
		mDownloadJobs = new ArrayList<DownloadJob>();
		String rootPath = CommonUtils.getVideoPath(this);
		rootPath = new StringBuilder(String.valueOf(rootPath)).append("/").append(mTpoName).toString();
		for (ClassComponent directoryEntity : components) {
			List<ClassPager> classPagerEntities = directoryEntity.getTestPassageList();
			String nameType = directoryEntity.getComponentname();
			int tIdIndex = 0;
			for (ClassPager classPagerEntity : classPagerEntities) {
				List<ClassQuestion> classQuestionEntities = classPagerEntity.getTestQuestionList();
				// videoNumber counts questions, not videos, so a question with two videos adds
				// one. timeSize sums the length of every video, and fileSize stays 0 here.
				videoNumber += classQuestionEntities.size();
				for (ClassQuestion questionEntity : classQuestionEntities) {
					// tIdIndex restarts at 0 for each component and runs across all of its
					// passages, so passages with 3 and 2 questions number them 1 to 5.
					tIdIndex++;
					List<ClassVideo> videoEntitys = questionEntity.getVideoList();
					questionEntity.setTpoName(mTpoName);
					questionEntity.settIdIndex(tIdIndex);
					questionEntity.setName(nameType);
					for (ClassVideo videoEntity : videoEntitys) {
						timeSize += videoEntity.getTimelength();
						videoEntityAddDownJob(videoEntity, questionEntity, tIdIndex, rootPath);
					}
				}
			}
		}
		
		VideoSumEntify simp = new VideoSumEntify();
		simp.setVideoName(mTpoName);
		simp.setVideoSum(videoNumber);
		// The total is written only when this TPO name is not yet in the database.
		if (!mDbAdapter.doesIncludeClass(mTpoName)) {
			mDbAdapter.totalNumberVideo(simp);
		}
		settingQuestionsToAdapter();
		saveDownjob(videoNumber, timeSize, fileSize);
	}

	private void videoEntityAddDownJob(ClassVideo videoEntity, ClassQuestion questionEntity, int TId, String rootPath) {
		if (mCurVideoFlag) {
			// While mCurVideoFlag is set, every video added moves mCurPlayVideo one step forward.
			// The decrement on a match below then makes it point at the job about to be appended.
			// For example, starting from 0 with the third video matching, it goes 1, 2, 3 and back
			// to 2, which is that job's index. Counting continues from whatever mCurPlayVideo held
			// before, and with no match it ends raised by the number of videos.
			mCurPlayVideo++;
		}
		videoEntity.setName(questionEntity.getName());
		videoEntity.setPassageid(questionEntity.getPassageid());
		videoEntity.setQuestionid(questionEntity.getQuestionid());
		videoEntity.setText(questionEntity.getText());
		videoEntity.setqIdIndex(TId);
		final String videoPath = videoEntity.getMarkKey();
		// For example, rootPath "/v/T" and mark key "X" give "/v/T/X.mp4".
		String localfile = new StringBuilder(String.valueOf(rootPath)).append("/").append(videoPath).append(".mp4").toString();
		videoEntity.setLocalSavePath(localfile);

		// mVideoName must be set before the directory is built, or this throws. It is compared
		// with the mark key, not with the video name field.
		if (mVideoName.equals(videoPath)) {
			mVideoId = videoEntity.getVideoid();
			mLogHelper.loge("SimulationStudyHomeManager", "videoId ==" + mVideoId);
			if (mCurrenPage == 0) {
				mCurrenPage = 1;
			}
			getAssessListData(mVideoId, mCurrenPage, 10, true);
			mCurPlayVideo--;
			mLogHelper.loge("SimulationStudyHomeManager", "looper" + mCurPlayVideo);
			mCurVideoFlag = false;
			mTitleView.setText(Html.fromHtml(videoEntity.getText()));
		}
		int videoType;
		// videoEntity's name was copied from questionEntity's name above, so both checks test the
		// same value. Reading and listening videos are type 1. For the rest the mark key decides:
		// an ending of "K" gives 1, "RA" gives 2, and anything else gives 3.
		if (videoEntity.getName().equals("READING") || questionEntity.getName().equals("LISTENING")) 
		{
			videoType = 1;
			videoEntity.setVideoType(videoType);
		} 
		else 
		{
			if (videoPath.endsWith("K"))
					{
				videoType = 1;
				videoEntity.setVideoType(videoType);
					}
				else if(videoPath.endsWith("RA"))
				{
					videoType = 2;
					videoEntity.setVideoType(videoType);
				}
				else
				{
					videoType = 3;
					videoEntity.setVideoType(videoType);
				}
		}

		mLogHelper.loge("SimulationStudyHomeManager", "videoEntity status" + videoEntity.getStatus());

		DownEntry downEntry = new DownEntry();
		downEntry.setType(2);
		downEntry.setVideoEntity(videoEntity);
		DownloadJob downloadJob = new DownloadJob(downEntry, mDownloadManager);
		mDownloadJobs.add(downloadJob);
	}

	private void saveDownjob(int videoNumber, int timeSize, float fileSize) {
		CourseDirectoryAllData mCourseDirectoryAllData = new CourseDirectoryAllData();
		// downloadVideoToLocal shows a toast instead of downloading until this data is set for
		// mTpoCourseId.
		mCourseDirectoryAllData.setDownloadJobs(mDownloadJobs);
		mCourseDirectoryAllData.setCourseId(mTpoCourseId);
		mCourseDirectoryAllData.setFileSize(fileSize);
		mCourseDirectoryAllData.setTimeSize(timeSize);
		mCourseDirectoryAllData.setVideoNumber(videoNumber);
		mDownloadManager.setDirectoryData(mCourseDirectoryAllData);
	}

}
