/*
 * Runs one speaking-question answer page. After a four-second prepare countdown it records the
 * student's spoken answer for a fixed time, saves a timestamp to the answer card, and lets the
 * student replay or delete the recording. It also plays a remote comment audio through a music
 * service started by intent, follows its progress from broadcasts, and slides a teacher-answer
 * panel in and out when the host activity calls studentStudy1 or studentStudy2. The host
 * SimulationStudyHomeManager activity is cast from getActivity, supplies the prepare views, and is
 * told when voice audio plays and when paging must be locked. The flags mIsRecording and
 * mIsPlaying are true while idle, so each toggle method branches on them.
 */
package cn.dalsalia.com.home.simulation.study;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.DisplayUtil;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.MediaPlayerUtil;
import cn.dalsalia.com.toefl.utils.SpeakRecordUtil;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.widget.RoundProgressBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the host's callbacks so the activity can show or hide the teacher answer and end an
 * active recording; onCreate registers this fragment for both.
 */
public class SimulationSpeakingAnswerFragment extends Fragment implements View.OnClickListener,
        SimulationStudyHomeManager.StudentStudyInterface, SimulationStudyHomeManager.PauseCountDownInterface {
    private static final String THIS_FILE = "SimulationSpeakingAnswerFragment";
    /**
     * True while no recording is running. handlePrepare sets it false when the recorder starts and
     * stopRecorder sets it back; delete, onDestroy and pauseCountDown branch on it.
     */
    private boolean mIsRecording = true;
    /**
     * Gates the prepare countdown. The worker thread loops only while it is true, and the handler
     * drops PREPARE messages once onDestroy sets it false.
     */
    private boolean mIsPrepare = true;
    /**
     * True while the student's own recording is not playing. playOrPause flips it, and
     * startService or handleComplete reset it to true.
     */
    private boolean mIsPlaying = true;

    private ImageView mRecordView;
    private LinearLayout mRecorderLayout;
    private ImageView mPlayBar;
    private ImageView mdeleteView;
    private TextView mPrepareView;
    private TextView mRecordTime;
    private TextView mCountView;
    private LinearLayout mPrepareLayout;
    private SpeakRecordUtil mRecordUtil;

    private AnswerCard mAnswerCard;
    private RecorderCountDown mCountDown;
    private ToeflDBAdapter mDbAdapter;
    private ClassQuestion mQuestion;
    private String mAnswerTime;
    /**
     * URL of the comment audio now sent to the music service, or null or empty when none is
     * active; the receiver ignores every broadcast while it is empty.
     */
    private String mPrePlayUrl;
    /**
     * Question id as text. With mRootPath it forms the recording file: root <record path>X5/ and
     * id 12 give <record path>X5/12.amr.
     */
    private String mRecorderPath;
    private String mRootPath;
    private RelativeLayout mTeacherAnswer;
    private RelativeLayout mAnswerLayout;
    private LogHelper mLogHelper;
    private SimulationStudyHomeManager mHomeManager;
    private ScrollView mScrollView;
    private int mStudyMode;
    private MediaPlayerUtil mMediaPlayerUtil;
    private SeekBar mSeekBar;
    /**
     * View id of the comment bar whose audio is playing, or 0. playCommentAudio compares against
     * it so that a second tap on the same bar stops playback.
     */
    private int mCurPlayId;
    private int mCurrenttime;
    private int mTotaltime;
    private boolean isClick;
    /**
     * Set to 1 or 2 by studentStudy1 and studentStudy2. It is the SW index in the comment audio
     * file name and the comment argument for solveVideo.
     */
    private int mVideoIndex;
    private RelativeLayout mVideoAnswer;

    /**
     * Receives progress broadcasts for the comment audio and the triggers that stop it. initData
     * registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver mAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops all handling when no comment audio is active, so the later null checks and the
            // close_answer branch act only while mPrePlayUrl is set.
            if (mPrePlayUrl == null || "".equals(mPrePlayUrl)) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("cn.dalsalia.com.toefl.music_currenttime")) {
                handleCurTime(intent);
            } else if (action.equals("cn.dalsalia.com.toefl.music_totaltime")) {
                handleAllTime(intent);
            } else if (action.equals("cn.dalsalia.com.toefl.music_completion")) {
                handleCompleteTime(intent);
            } else if (action.equals("android.intent.action.PHONE_STATE")) {
                if (mPrePlayUrl == null || "".equals(mPrePlayUrl)) {
                    return;
                }
                // A phone call stops the comment audio with the PAUSE request and resets its bar.
                stopPrePlayMusic(true);
            } else if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                if (mPrePlayUrl == null || "".equals(mPrePlayUrl)) {
                    return;
                }
                stopPrePlayMusic(true);
            } else if (action.equals("android.intent.action.close_answer")) {
                stopPrePlayMusic(true);
            }
        }
    };
    /**
     * Round progress bar that starts and stops the comment audio; its view id is the value
     * mCurPlayId stores.
     */
    private RoundProgressBar mCommentBar;

    private void handleCurTime(Intent intent) {
        // The value is -1 when the extra is missing.
        mCurrenttime = intent.getIntExtra("cn.dalsalia.com.toefl.music_currenttime", -1);
        mSeekBar.setProgress(mCurrenttime);
    }

    private void handleAllTime(Intent intent) {
        mTotaltime = intent.getIntExtra("cn.dalsalia.com.toefl.music_totaltime", -1);
        mSeekBar.setMax(mTotaltime);
    }

    /**
     * Playback has finished. Clearing mPrePlayUrl makes the receiver ignore further broadcasts,
     * and resetting mCurPlayId makes the next tap start playback instead of stopping it.
     */
    private void handleCompleteTime(Intent intent) {
        mSeekBar.setProgress(0);
        mSeekBar.setMax(0);
        mPrePlayUrl = "";
        mCurPlayId = 0;
        mHomeManager.setisVoicePlay(false);
        mCommentBar.setBackgroundResource(R.drawable.study_center_write_play);
    }

    /**
     * Runs on the thread that created the fragment. It receives prepare ticks from the
     * prepareCountDown worker thread and is passed to MediaPlayerUtil, so the UI changes from
     * those sources happen here.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            String time;
            switch (msg.what) {
                case Constants.SPEAK_MESSAGE_CONSTANT.PREPARE_CONSTANT:
                    if (!mIsPrepare) {
                        break;
                    }
                    time = (String) msg.obj;
                    handlePrepare(time);
                    break;
                case Constants.SPEAK_MESSAGE_CONSTANT.COMPLETE_CONSTANT:
                    handleComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbAdapter = ToeflDBAdapter.getInstance(getActivity());
        mLogHelper = LogHelper.getInstance();
        // The host must be a SimulationStudyHomeManager; any other activity throws
        // ClassCastException here.
        mHomeManager = (SimulationStudyHomeManager) getActivity();
        mHomeManager.setStudentStudyInterface(this);
        mHomeManager.setCountDownInterface(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player is created on the first resume and is released only in onDestroy.
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MediaPlayerUtil(handler);
        }
        // Re-arms the prepare countdown gate that onDestroy clears.
        mIsPrepare = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simualtion_s_answer_fragment, null);
        // The arguments must contain the "question" ClassQuestion and the study mode; a missing
        // bundle throws NullPointerException on the next line.
        Bundle bundle = getArguments();
        mQuestion = (ClassQuestion) bundle.get("question");
        mStudyMode = bundle.getInt(Constants.TestOrMyCourseMode.MODE);
        // Recordings are grouped in one folder per TPO name under the record path.
        mRootPath = CommonUtils.getRecordPath(getActivity()) + mQuestion.getTpoName() + "/";
        mRecorderPath = mQuestion.getQuestionid() + "";
        initView(view);
        // initData also registers the broadcast receiver, so every created view is paired with the
        // unregister call in onDestroy.
        initData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any running prepare countdown loop.
        mIsPrepare = false;
        if (mMediaPlayerUtil != null) {
            mLogHelper.loge(THIS_FILE, "onDestroy");
            mMediaPlayerUtil.stop();
            mMediaPlayerUtil.release();
            mMediaPlayerUtil = null;
        }
        // A recording still in progress is stopped and saved, with its timestamp, before the
        // fragment goes away.
        if (!mIsRecording) {
            mCountDown.cancel();
            stopRecorder();
        }
        // Sends the service a PAUSE request for the comment audio only if one is still active.
        if (mHomeManager.mBackFlag || (mPrePlayUrl != null && !"".equals(mPrePlayUrl))) {
            if (mPrePlayUrl != null && !"".equals(mPrePlayUrl)) {
                startService(false, mPrePlayUrl);
            }
        }
        getActivity().unregisterReceiver(mAudioReceiver);
    }

    private void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.speak_scrollview_answer);
        mCountView = (TextView) view.findViewById(R.id.speak_record_count);
        mRecordTime = (TextView) view.findViewById(R.id.speak_record_time);
        // The prepare text and layout come from the host activity, not from this fragment's
        // layout.
        mPrepareView = mHomeManager.getmCountReadyView();
        mPlayBar = (ImageView) view.findViewById(R.id.speak_record_play);
        mRecordView = (ImageView) view.findViewById(R.id.speak_record);
        mPrepareLayout = mHomeManager.getmReadyLayout();
        mRecorderLayout = (LinearLayout) view.findViewById(R.id.speak_record_layout);
        mdeleteView = (ImageView) view.findViewById(R.id.speak_record_delete);
        mTeacherAnswer = (RelativeLayout) view.findViewById(R.id.speak_record_student_layout);
        mVideoAnswer = (RelativeLayout) view.findViewById(R.id.speak_record_teacher_answer);
        mAnswerLayout = (RelativeLayout) view.findViewById(R.id.speak_answer_layout);
        mVideoAnswer.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        mPlayBar.setOnClickListener(this);
        mdeleteView.setOnClickListener(this);
        initStudentWidget(view);
        // Only the page for the host's current question reports its height.
        if (mQuestion.getQindex() == mHomeManager.getQuestionIndex()) {
            getPassageHight();
        }
    }

    private void initStudentWidget(View view) {
        mCommentBar = (RoundProgressBar) view.findViewById(R.id.speak_answer_reading_progress);
        mSeekBar = (SeekBar) view.findViewById(R.id.study_listening_seekBar);
        mCommentBar.setOnClickListener(this);
    }

    private void initIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.dalsalia.com.toefl.music_currenttime");
        filter.addAction("cn.dalsalia.com.toefl.music_totaltime");
        filter.addAction("cn.dalsalia.com.toefl.music_completion");
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.close_answer");
        getActivity().registerReceiver(mAudioReceiver, filter);

    }

    private void getPassageHight() {
        // post waits until after layout, when getHeight is no longer 0. The host receives that
        // height plus 10 dp converted to pixels.
        mAnswerLayout.post(new Runnable() {
            @Override
            public void run() {
                int passageHeight = mAnswerLayout.getHeight()
                        + DisplayUtil.dip2px(10, getActivity());
                mLogHelper.loge(THIS_FILE, "passageHeight" + passageHeight);
                mHomeManager.setQuestionPassHight(passageHeight);
            }
        });
    }

    private void initData() {
        initIntentFilter();
        mAnswerCard = mDbAdapter.getAnswerCardSW(mQuestion.getTpoName(), mQuestion.getStudyState(), mQuestion.getPassageid(), mQuestion.getQuestionid(), mStudyMode);
        String answerTime = mAnswerCard.getAnswer();
        // A null answer leaves the views at their layout defaults. An empty answer means nothing
        // is recorded, so the record row is hidden and play and delete are disabled. Any other
        // value is the stored timestamp and is shown.
        if (answerTime != null) {
            if (answerTime.equals("")) {
                mRecorderLayout.setVisibility(View.INVISIBLE);
                setButtionUnClickable();
            } else {
                mRecorderLayout.setVisibility(View.VISIBLE);
                mRecordTime.setText(answerTime);
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speak_record_play:
                playOrPause();
                break;
            case R.id.speak_record:
                recorderOrPause();
                break;
            case R.id.speak_record_delete:
                // Deleting is refused while recording.
                if (!mIsRecording) {
                    return;
                }
                // The pressed look stays until one of the dialog buttons restores the normal icon.
                mdeleteView.setBackgroundResource(R.drawable.speak_recorder_delete_pressed);
                deletePromptDialog();
                break;
            case R.id.speak_answer_reading_progress:
                mLogHelper.loge(THIS_FILE, "speak_reading_progress");
                // Comment audio is refused while the host reports answer playback.
                if (mHomeManager.getisAnswerPlay()) {
                    Toast.makeText(getActivity(), R.string.close_frequency, Toast.LENGTH_SHORT).show();
                    return;
                }
                playCommentAudio(mCommentBar, mVideoIndex);
                break;
            case R.id.speak_record_teacher_answer:
                quitTeacherAnswerAnimation();
                solveVideo(3, mVideoIndex);
                break;
            default:
                break;
        }

    }

    /**
     * Resets the comment bar icon, sends PAUSE for any active comment URL and clears it. isReciver
     * true also clears mCurPlayId; false keeps it so playCommentAudio can detect a second tap on
     * the same bar.
     */
    private void stopPrePlayMusic(boolean isReciver) {
        mCommentBar.setBackgroundResource(R.drawable.speaking_play_recording);
        if (mPrePlayUrl != null && !"".equals(mPrePlayUrl)) {
            startService(false, mPrePlayUrl);
            mPrePlayUrl = "";
        }
        if (isReciver) {
            mCurPlayId = 0;
        }
    }

    private void playCommentAudio(RoundProgressBar progressBar, int index) {
        String tpoName = mQuestion.getTpoName();
        // The last character of the TPO name is used twice in the path: name X5 with index 2 gives
        // STUDENT_COMMENT_AUDIO_URL + 5/X5-S-Q5-SW2.mp3.
        String substring = tpoName.substring(tpoName.length() - 1, tpoName.length());

        final String audioPath = DalsaLiaEduProjectClient.STUDENT_COMMENT_AUDIO_URL + substring + "/" + tpoName + "-S-" + "Q"
                + substring + "-SW" + index + ".mp3";
        // Stops the current comment audio first but keeps mCurPlayId, so the comparison below
        // still sees the last bar tapped.
        stopPrePlayMusic(false);
        // A different bar, or none playing, starts playback. The same bar only clears mCurPlayId,
        // so two taps play and then stop.
        if (mCurPlayId != progressBar.getId()) {
            sendBroadcastStopMusic();
            startService(true, audioPath);
            progressBar.setBackgroundResource(R.drawable.study_center_write_pause);
            mCurPlayId = progressBar.getId();
            mPrePlayUrl = audioPath;
        } else {
            mCurPlayId = 0;
        }

    }

    /**
     * 播放音频
     *
     * @param isPaly  是否播放
     * @param playUrl 播放url
     */
    private void startService(boolean isPaly, String playUrl) {
        // Play and pause go to the same service action; the PLAY_MODE extra selects which one, and
        // the URL names the track.
        Intent playIntent = new Intent();
        playIntent.setAction("cn.dalsalia.com.toefl.music_service");
        playIntent.putExtra("music_url", playUrl);
        if (isPaly) {
            // Starting comment audio pauses the student's own recording if it is playing, restores
            // its play icon and re-enables delete.
            if (!mIsPlaying) {
                mdeleteView.setClickable(true);
                mIsPlaying = true;
                mPlayBar.setBackgroundResource(R.drawable.study_center_write_play);
                mMediaPlayerUtil.pause();
            }
            mHomeManager.setisVoicePlay(true);
            playIntent.putExtra(Constants.Music_Player.PLAY_MODE, Constants.Music_Player.PLAY);
        } else {
            mHomeManager.setisVoicePlay(false);
            playIntent.putExtra(Constants.Music_Player.PLAY_MODE, Constants.Music_Player.PAUSE);
        }
        // getActivity is null once the fragment is detached, and then the request is dropped.
        if (getActivity() != null) {
            getActivity().startService(playIntent);
        }
    }

    private void solveVideo(int type, int comment) {
        // Comment audio and other music are stopped before the video or purchase layout appears.
        stopPrePlayMusic(false);
        sendBroadcastStopMusic();
        // Does nothing but log when the host already shows a video; on an emulator only a toast is
        // shown.
        if (!mHomeManager.ismIsShowVideo()) {
            if (CommonUtils.isEmulator(getActivity())) {
                Toast.makeText(getActivity(), R.string.emulator, Toast.LENGTH_SHORT).show();
            } else {
                mHomeManager.showVideoOrNoBuyLayout(type, comment);
            }
        } else {
            mLogHelper.loge(THIS_FILE, "已经播放视频");
        }

    }

    /**
     * Each prepare tick shows the remaining seconds. At "0" recording starts: the record button
     * becomes a stop button, the host's prepare layout hides, and a countdown runs for 46000 ms,
     * or 61000 ms when the host's passage index is above 1, ticking every second.
     */
    private void handlePrepare(String time) {
        mPrepareView.setText(time);
        if ("0".equals(time)) {
            mRecordView.setClickable(true);
            mPrepareLayout.setVisibility(View.GONE);
            mRecordView.setImageResource(R.drawable.speak_pause_selector);
            mRecordUtil = new SpeakRecordUtil(getActivity(), mRecorderPath, mQuestion.getTpoName());
            mRecordUtil.startRecorder();
            mCountView.setVisibility(View.VISIBLE);
            mIsRecording = false;
            int countDownTime = 46000;
            if (mHomeManager.getmCurPassageIndex() > 1) {
                countDownTime = 61000;
            }
            mCountDown = new RecorderCountDown(countDownTime, 1000);
            mCountDown.start();
        }
    }

    /**
     * Resets own-recording playback to idle: play icon shown, delete enabled, player stopped.
     */
    private void handleComplete() {
        mdeleteView.setClickable(true);
        mIsPlaying = true;
        mPlayBar.setBackgroundResource(R.drawable.study_center_write_play);
        mMediaPlayerUtil.stop();
    }

    /**
     * When idle, this locks host paging, stops own playback, other music and comment audio,
     * disables the buttons and starts the prepare countdown; handlePrepare starts the recording
     * later. When recording, it stops and saves at once and cancels the timer.
     */
    private void recorderOrPause() {
        if (mIsRecording) {
            mHomeManager.setViewPagerCanSliding(false, true);
            // playOrPause with mIsPlaying false pauses the own playback and marks it idle.
            if (!mIsPlaying) {
                playOrPause();
            }
            sendBroadcastStopMusic();
            mMediaPlayerUtil.stop();
            stopPrePlayMusic(true);
            mPrepareLayout.setVisibility(View.VISIBLE);
            mPrepareView.setText(R.string.record_prpare);
            mRecordView.setClickable(false);
            mCommentBar.setClickable(false);
            setButtionUnClickable();
            prepareCountDown();
        } else {
            stopRecorder();
            isClick = true;
            mCountDown.cancel();
        }
    }

    private void sendBroadcastStopMusic() {
        // Broadcasts a recorder action for other players to stop, and clears isClick.
        Intent intent = new Intent("android.intent.action.recorder");
        getActivity().sendBroadcast(intent);
        isClick = false;
    }

    /**
     * Shared by manual stop, timer finish, onDestroy and pauseCountDown. It unlocks paging, stops
     * the recorder, stores the current time as the answer with state 3, shows it and re-enables
     * play and delete.
     */
    private void stopRecorder() {
        mHomeManager.setViewPagerCanSliding(true, true);
        mCommentBar.setClickable(true);
        mCountView.setVisibility(View.INVISIBLE);
        mIsRecording = true;
        mRecordUtil.stopRecorder();
        // The stored answer is this formatted timestamp, which initData later shows as the record
        // time.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mAnswerTime = dateformat.format(new Date());
        updateAnswer(mAnswerTime, 3);
        mRecordView.setImageResource(R.drawable.speak_recorder_selector);
        mRecorderLayout.setVisibility(View.VISIBLE);
        mRecordTime.setText(mAnswerTime);
        setButtionClickable();
    }

    /**
     * When idle, this stops comment audio, disables delete so the playing file cannot be removed,
     * and plays the .amr file. When playing, it pauses.
     */
    private void playOrPause() {
        if (mIsPlaying) {
            stopPrePlayMusic(true);
            mdeleteView.setClickable(false);
            mIsPlaying = false;
            mPlayBar.setBackgroundResource(R.drawable.study_center_write_pause);
            // The path speakAnswerDialog deletes.
            String wavFilePath = mRootPath + mRecorderPath + ".amr";
            mMediaPlayerUtil.setPlayPath(wavFilePath);
            mMediaPlayerUtil.start();
        } else {
            mdeleteView.setClickable(true);
            mIsPlaying = true;
            mPlayBar.setBackgroundResource(R.drawable.study_center_write_play);
            mMediaPlayerUtil.pause();
        }
    }

    /**
     * Confirming deletes the recording through speakAnswerDialog; either button restores the
     * delete icon.
     */
    private void deletePromptDialog() {
        String prompt = getActivity().getString(R.string.clear_record);
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(prompt);
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        speakAnswerDialog();
                        mdeleteView.setBackgroundResource(R.drawable.speak_recorder_delete_big);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mdeleteView.setBackgroundResource(R.drawable.speak_recorder_delete_big);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void speakAnswerDialog() {
        // Hides the record row and removes the .amr file if it exists.
        mRecorderLayout.setVisibility(View.INVISIBLE);
        String amrFilePath = mRootPath + mRecorderPath + ".amr";
        File amrFile = new File(amrFilePath);
        if (amrFile.exists()) {
            amrFile.delete();
        }
        // An empty answer with state 2 (unanswered) marks the question as unrecorded; initData
        // then hides the record layout.
        updateAnswer("", 2);
        setButtionUnClickable();
        Toast.makeText(getActivity(), R.string.delete_successful, Toast.LENGTH_SHORT).show();
    }

    /**
     * Limits recording length. It ticks once per interval and stops the recorder at the end, just
     * like a manual stop.
     */
    private class RecorderCountDown extends CountDownTimer {
        public RecorderCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Final display before stopRecorder hides the counter.
            mCountView.setText("00:00");
            stopRecorder();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds go to CommonUtils.format for display.
            String time = CommonUtils.format((int) millisUntilFinished);
            mCountView.setText(time);
        }
    }

    /**
     * The background thread sleeps one second before each message, so the counts 3, 2, 1 and 0
     * arrive a second apart, four seconds in all, and the handler starts recording on 0. Setting
     * mIsPrepare false ends the loop early.
     */
    private void prepareCountDown() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    int count = 4;
                    while (count >= 1 && mIsPrepare) {
                        count -= 1;
                        Thread.sleep(1000);
                        Message message = new Message();
                        message.what = Constants.SPEAK_MESSAGE_CONSTANT.PREPARE_CONSTANT;
                        // Sent as a string because handlePrepare shows it directly and compares it
                        // with "0".
                        message.obj = count + "";
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes the answer text and state to the card keyed by the question's TPO name, study state,
     * passage id and question id.
     */
    private void updateAnswer(String answer, int state) {
        mDbAdapter.updateAnswerCard(mQuestion.getTpoName(), mQuestion.getStudyState(), mQuestion.getPassageid(), mQuestion.getQuestionid(), answer, state);
    }

    /**
     * Only play and delete are changed; the record button's clickability is set separately.
     */
    private void setButtionUnClickable() {
        mPlayBar.setClickable(false);
        mdeleteView.setClickable(false);
    }

    private void setButtionClickable() {
        mPlayBar.setClickable(true);
        mdeleteView.setClickable(true);
    }

    @Override
    public void studentStudy1(boolean isShow) {
        mVideoIndex = 1;
        mSeekBar.setProgress(0);
        mSeekBar.setMax(0);
        if (isShow) {
            showTeacherAnswerAnimation();
        } else {
            quitTeacherAnswerAnimation();
            stopPrePlayMusic(true);
        }

    }

    @Override
    public void studentStudy2(boolean isShow) {
        mSeekBar.setProgress(0);
        mSeekBar.setMax(0);
        mVideoIndex = 2;
        if (isShow) {
            showTeacherAnswerAnimation();
        } else {
            quitTeacherAnswerAnimation();
            stopPrePlayMusic(true);
        }

    }

    /**
     * 弹出讲解框
     */
    private void showExplainLayout() {
        // The listener fires on the next layout pass and removes itself, so it runs once. After
        // 500 ms, the slide-up animation's duration, the scroll view's bottom margin becomes the
        // panel height so the panel does not cover content, and then the view scrolls to the
        // bottom.
        final RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        ViewTreeObserver vto2 = mTeacherAnswer.getViewTreeObserver();

        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                mTeacherAnswer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutParams.bottomMargin = mTeacherAnswer
                                .getHeight();
                        mScrollView.setLayoutParams(mLayoutParams);
                        sendScroll();
                    }
                }, 500);
            }
        });
    }

    /**
     * 隐藏讲解框
     */
    private void hideExplainLayout() {
        // Same one-shot listener and delay as showExplainLayout, but it resets the bottom margin
        // to 0.
        final RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        ViewTreeObserver vto2 = mTeacherAnswer.getViewTreeObserver();

        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                mTeacherAnswer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutParams.bottomMargin = 0;
                        mScrollView.setLayoutParams(mLayoutParams);
                    }
                }, 500);
            }
        });
    }

    /**
     * 更新滚动视图
     */
    private void sendScroll() {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The scroll target is the part of the answer layout that overflows the scroll
                // view: 1200 px of content in an 800 px view scrolls to 400, and shorter content
                // gives a negative offset that is clamped to 0.
                int offset = mAnswerLayout.getMeasuredHeight()
                        - mScrollView.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                mScrollView.scrollTo(0, offset);
            }
        });
    }

    private void showTeacherAnswerAnimation() {
        // The panel is made visible before animating, and fill-after keeps the final frame in
        // place. showExplainLayout then adjusts the scroll area.
        mTeacherAnswer.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.teacher_answer_up);
        anim.setDuration(500);
        anim.setFillAfter(true);
        mTeacherAnswer.startAnimation(anim);
        showExplainLayout();
    }

    private void quitTeacherAnswerAnimation() {
        // Hides the panel and removes the scroll margin through hideExplainLayout.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.teacher_answer_down);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        mTeacherAnswer.startAnimation(anim);
        mTeacherAnswer.clearAnimation();
        mTeacherAnswer.setVisibility(View.GONE);
        hideExplainLayout();
    }

    @Override
    public void pauseCountDown() {
        if (!mIsRecording) {
            stopRecorder();
            mCountDown.cancel();
        }
    }
}
