/*
 * Shows one page of the word memorising screen: the word, its phonetic, its meaning, an example
 * sentence with its translation, and an image, all taken from a SingleWordEntity in the fragment
 * arguments. Tapping the word or the example plays its audio through one shared MediaPlayerUtil,
 * and two flags track which clip is playing. The handler resets both flags when the player reports
 * completion. Tapping the noted-word area deletes the word and tells the hosting
 * PersonalCenterWordRememberManager to refresh.
 */
package cn.dalsalia.com.home.personalcenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.SingleWordEntity;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.MediaPlayerUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class PersonalCenterWordRememberFragment extends Fragment implements View.OnClickListener {

	// 例句
	private TextView exampleView;
	// 例句中文解释
	private TextView exampleInterpretView;
	// 单词
	private TextView wordView;
	// 音标
	private TextView wordAccentView;
	// 单词中文意思
	private TextView wordInterpretView;
	// 单词图片
	private ImageView wordImage;


	private SingleWordEntity wordEntity;// wordEntity
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private MediaPlayerUtil mediaPlayerUtil;

	/**
	 * true means that clip is not playing; tapping a clip whose flag is false stops it instead.
	 */
	private boolean wordPlay = true, examplePlay = true;// 单词音标的播放标记

	/**
	 * Both flags are reset because a single player serves both clips.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == Constants.SPEAK_MESSAGE_CONSTANT.COMPLETE_CONSTANT) {
				examplePlay = true;
				wordPlay = true;
			}
		}
	};
	private ToeflDBAdapter dbAdapter;
	private PersonalCenterWordRememberManager rememberManager;
	private RelativeLayout mNotedWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mediaPlayerUtil = new MediaPlayerUtil(handler);
		dbAdapter = ToeflDBAdapter.getInstance(getActivity());
		// The host must be PersonalCenterWordRememberManager; any other activity throws
		// ClassCastException here.
		rememberManager = (PersonalCenterWordRememberManager) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.toefl_tpo_study_word, null);
		wordEntity = (SingleWordEntity) getArguments().getSerializable("remember_word");
		// Without a "remember_word" entity the bare layout is returned, with no text and no click
		// listeners.
		if (wordEntity != null) {
			initView(rootView);
			initImageLoader();
			initData();
		}
		return rootView;
	}
	/**
	 * 初始化图片加载的一些配置
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options =
				new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc()
						.showStubImage(R.drawable.simulation_tpo_bg) // 设置图片下载期间显示的图片
						.imageScaleType(ImageScaleType.EXACTLY) // 图像将完全按比例缩小的目标大小
						.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}
	private void initView(View rootView) {
		wordImage = (ImageView) rootView.findViewById(R.id.word_image_view);
		exampleView = (TextView) rootView.findViewById(R.id.word_example);
		exampleInterpretView = (TextView) rootView.findViewById(R.id.word_example_interpret);
		wordView = (TextView) rootView.findViewById(R.id.word);
		wordAccentView = (TextView) rootView.findViewById(R.id.word_accent);
		wordInterpretView = (TextView) rootView.findViewById(R.id.word_interpret);
		mNotedWord = (RelativeLayout) rootView.findViewById(R.id.noted_word_rl);
		mNotedWord.setOnClickListener(this);
		exampleView.setOnClickListener(this);
		wordView.setOnClickListener(this);
	}

	private void initData() {
		exampleView.setText(wordEntity.getWordExample());
		exampleInterpretView.setText(wordEntity.getWordExampleInterpret());
		wordView.setText(wordEntity.getWord());
		wordAccentView.setText(wordEntity.getWordAccent());
		wordInterpretView.setText(wordEntity.getWordInterpret());
		// The image URL is a fixed base plus the last path segment of the stored image path, e.g.
		// "a/b/cat.jpg" gives ".../images/cat.jpg".
		imageLoader.displayImage("http://resources.learning.example/upload/dictionary/images" + cutOutValidString(wordEntity.getWordImage(),false), wordImage, options);
	}

	/**
	 * 截取url中有效的字符
	 * 
	 * @param urlString
	 * @param Judge 为true时将扩展名.dat替换为.mp3
	 * @return 从最后一个"/"开始的部分
	 */

	private String cutOutValidString(String urlString, boolean Judge) {
		// Keeps everything from the last "/" onward, slash included; with Judge true every ".dat"
		// in that part becomes ".mp3", e.g. "x/y/abc.dat" gives "/abc.mp3". A string with no "/"
		// makes substring throw StringIndexOutOfBoundsException.
		String validString;
		if (!Judge) {
			validString = urlString.substring(urlString.lastIndexOf("/"), urlString.length());
		} else {
			validString = urlString.substring(urlString.lastIndexOf("/"), urlString.length()).replace(".dat", ".mp3");
		}
		return validString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.word_example:
				if (examplePlay) {
					examplePlay = false;
					// Because the player is shared, starting the example first stops the word clip
					// if it is playing and marks it as stopped.
					if (!wordPlay) {
						wordPlay = true;
						mediaPlayerUtil.stop();
					}
					mediaPlayerUtil.setPlayPath("http://resources.learning.example/upload/dictionary/example/audios"
							+ cutOutValidString(wordEntity.getExampleAudioUrl(), false));
					mediaPlayerUtil.start();
				} else {
					examplePlay = true;
					mediaPlayerUtil.stop();
				}
			break;
			case R.id.word:
				if (wordPlay) {
					wordPlay = false;
					if (!examplePlay) {
						examplePlay = true;
						mediaPlayerUtil.stop();
					}
					// Only word audio has its .dat extension turned into .mp3; example audio keeps
					// its stored name.
					mediaPlayerUtil.setPlayPath("http://resources.learning.example/upload/dictionary/word/audios"
							+ cutOutValidString(wordEntity.getWordAudioUrl(), true));
					mediaPlayerUtil.start();
				} else {
					wordPlay = true;
					mediaPlayerUtil.stop();
				}
			break;
			case R.id.noted_word_rl:
				// The word is deleted before the manager is told, so anything it reloads no longer
				// includes this word. The next word then takes its page.
				dbAdapter.deleteWord(wordEntity.getWord());
				rememberManager.notifyWordChange(rememberManager.curWordIndex);
			break;
			default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		// The player is released before the fragment goes, so no audio keeps playing after the
		// page is destroyed.
		mediaPlayerUtil.release();
		super.onDestroy();
	}
}
