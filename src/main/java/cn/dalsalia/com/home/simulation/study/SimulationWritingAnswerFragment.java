/*
 * Shows a writing task's answer area. In test mode it is an editable answer restored from and
 * saved to the local database; otherwise it is a zoomable sample image, read from the local PDF
 * image folder or downloaded and cached there. onCreate registers this fragment with the host
 * activity so the host can switch the image variant through videoType. onCreateView reads the
 * question and study mode and sets up views, onResume reloads through initData, and onPause saves
 * the answer. ImageResponseHandler handles a download, and getDataFailure offers a retry that
 * reruns initData.
 */
package cn.dalsalia.com.home.simulation.study;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalsalia.com.home.simulation.study.SimulationStudyHomeManager.WritingVideoType;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.ClassQuestion;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.Constants;
import cn.dalsalia.com.toefl.utils.DalsaLiaEduProjectClient;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.widget.ResizableImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 模拟课程作文答案fragment
 */
public class SimulationWritingAnswerFragment extends Fragment implements
		WritingVideoType {

	private static final String THIS_FILE = "SimulationWritingAnswerFragment";

	private SimulationStudyHomeManager mHomeManager;

	private EditText mEditText;

	private ClassQuestion mPassage;

	/**
	 * Compared with TEST_MODE to choose between the answer editor and the sample image.
	 */
	private int mStudyMode;

	private ResizableImageView mImageView;

	private ToeflDBAdapter mDbAdapter;

	private PhotoViewAttacher mAttacher;

	private View mloadingView;
	private View mErrorView;
	private View mNodataView;

	private TextView mPromptView;

	private LogHelper mLogHelper;

	public AsyncHttpClient mHttpc;
	
	/**
	 * Base of the download address; showPdfPic appends a folder taken from the name plus the image
	 * file name.
	 */
	private String url = "http://resources.example/upload/class/files/";
	
	/**
	 * 1 selects the S image variant and any other value the T variant; it changes only through
	 * videoType.
	 */
	private int videoType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHomeManager = (SimulationStudyHomeManager) getActivity();
		mLogHelper = LogHelper.getInstance();
		mDbAdapter = ToeflDBAdapter.getInstance(getActivity());
		// The app's client, which goes through the device's proxy.
		mHttpc = DalsaLiaEduProjectClient.getClient();
		mHomeManager.setWritingVideoTypeInterface(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLogHelper.loge(THIS_FILE, "onCreateView");
		View view = inflater.inflate(R.layout.simualtion_w_answer_fragment,
				null);
		Bundle bundle = getArguments();
		mPassage = (ClassQuestion) bundle.get("question");
		mStudyMode = bundle.getInt(Constants.TestOrMyCourseMode.MODE);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		saveAnswerToDb();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLogHelper.loge(THIS_FILE, "onDestroy");
		// Releases the zoom handler bound to the image view, then sets the activity window's soft
		// keyboard to stay hidden.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * initView 初始化界面
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mEditText = (EditText) view.findViewById(R.id.write_answer);
		mImageView = (ResizableImageView) view
				.findViewById(R.id.write_student_exercise);
		mloadingView = view.findViewById(R.id.writing_progressLayout);
		mErrorView = view.findViewById(R.id.writing_errorLayout);
		mNodataView = view.findViewById(R.id.writing_noDataLayout);
		mPromptView = (TextView) mloadingView.findViewById(R.id.errorMessage);
		DisplayMetrics dm = new DisplayMetrics(); // 获得屏幕宽高
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mEditText.requestFocus();
		// The answer box is at least half the screen height, e.g. 960 pixels on a 1920-pixel-tall
		// screen.
		mEditText.setMinHeight(dm.heightPixels / 2);
	}

	/**
	 * initData 初始化数据
	 */
	private void initData() {
		if (mStudyMode == Constants.TestOrMyCourseMode.TEST_MODE) {
			mEditText.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
			// The card is found by name, section "WRITING", passage id, question id and mode. The
			// cursor goes after any saved text so typing continues at its end.
			PagerAnswerCard answerCard = mDbAdapter.getAnswerCard(
					mPassage.getTpoName(), "WRITING",
					mPassage.getPassageid(), mPassage.getQuestionid(),
					mStudyMode);
			String note = answerCard.getAnswer();
			if (note != null && !"".equals(note)) {
				mEditText.setText(note);
				mEditText.setSelection(note.length());
			} else {
				mEditText.setText("");
			}
		} else {
			showPdfPic();
		}
	}

	/**
	 * showPdfPic 显示图片
	 */
	private void showPdfPic() {
		mEditText.setVisibility(View.GONE);
		String pdfPath = CommonUtils.getPDFPath(getActivity());
		File rootFile = new File(pdfPath);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		// The file name joins the name, "-W-T", the index and a suffix. Index 1 picks the 1 suffix
		// and any other index the 2 suffix, while videoType picks S or T. Name "TPO12", index 2
		// and videoType 1 give "TPO12-W-T2-SW2.jpg".
		int index = mPassage.getQindex();
		String type = "";
		if (index == 1) {
			if(videoType == 1)
			{
				type = "-SW1.jpg";
			}
			else
			{
				type = "-TW1.jpg";
			}
		} else {
			if(videoType == 1)
			{
				type = "-SW2.jpg";
			}
			else
			{
				type = "-TW2.jpg";
			}
		}
		String pdfJpg = mPassage.getTpoName() + "-W-" + "T"
				+ index + type;
		String localfile = pdfPath + "/" + pdfJpg;
		// A cached file is decoded and shown; if decoding returns null the view keeps its previous
		// image.
		if (FileUtils.fileExists(localfile)) {
			mImageView.setVisibility(View.VISIBLE);
			Bitmap bit = CommonUtils.getLoacalBitmap(localfile);
			if (bit != null) {
				mImageView.setImageBitmap(bit);
			}
		} else {
			// The fourth character of the name becomes a folder in the address, so the name needs
			// at least four characters; "TPO12" gives "1".
			String imageUrl = url + mPassage.getTpoName().substring(3, 4) + "/resources/writing/" + pdfJpg;
			if (CommonUtils.isNetworkConnection(getActivity())) {
				mHttpc.get(imageUrl, new ImageResponseHandler(localfile));
			} else {
				// Offline with no cached file, only the error layout is shown and no retry is set
				// here.
				mErrorView.setVisibility(View.VISIBLE);
			}
		}
		// A fresh attacher is bound on every call, after the old one is cleaned up, even while a
		// download is still pending.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		mAttacher = new PhotoViewAttacher(mImageView);
	}
	
	@Override
	public void videoType(int type) {
		this.videoType = type;
		showPdfPic();
	}

	/**
	 * 将答案保存到数据库中
	 */
	private void saveAnswerToDb() {
		String text = mEditText.getText().toString();
		mLogHelper.loge(THIS_FILE, "saveAnswerToDb" + mPassage.getPassageid());
		// Empty text is never written, so clearing the box leaves any saved answer in place;
		// non-empty text is stored with mode 3.
		if (text != null && !"".equals(text)) {
			mDbAdapter.updateAnswerCard(mPassage.getTpoName(),
					"WRITING", mPassage.getPassageid(),
					mPassage.getQuestionid(), text, 3);
		}
	}

	/**
	 * 加载图片
	 */
	public class ImageResponseHandler extends BinaryHttpResponseHandler {

		/**
		 * Local path where the downloaded image is cached, the same path showPdfPic checks before
		 * downloading.
		 */
		private String mSavePath;

		public ImageResponseHandler(String savePath) {
			mSavePath = savePath;
		}

		@Override
		public void onStart() {
			super.onStart();
			// The loading layout shows the write_pdf prompt while the request runs.
			mloadingView.setVisibility(View.VISIBLE);
			mPromptView.setText(R.string.write_pdf);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			// 设置布局
			mloadingView.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			// The bytes are cached first so later showPdfPic calls find the file. A write error is
			// printed and the incomplete file removed, and the image is still decoded from memory.
			File pigFile = new File(mSavePath);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(pigFile);
				fileOutputStream.write(binaryData);
				fileOutputStream.close();
				fileOutputStream = null;
			} catch (Exception e) {
				e.printStackTrace();
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (Exception ignored) {
					}
				}
				pigFile.delete();
			}

			Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0,
					binaryData.length);
			mImageView.setImageBitmap(bitmap);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] binaryData, Throwable error) {
			getDataFailure();
		}
	}

	/**
	 * 网络访问失败调用
	 */
	private void getDataFailure() {
		// Hides the error and loading layouts and shows the no-data layout. Its retry button shows
		// loading again and reruns initData, which outside test mode calls showPdfPic and so
		// repeats the cache check and download. Each failure installs a new listener that replaces
		// the previous one.
		mErrorView.setVisibility(View.GONE);
		mloadingView.setVisibility(View.GONE);
		mNodataView.setVisibility(View.VISIBLE);
		LinearLayout againButton = (LinearLayout) mNodataView
				.findViewById(R.id.load_timeout_ll);
		againButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mloadingView.setVisibility(View.VISIBLE);
				mNodataView.setVisibility(View.GONE);
				initData();
			}
		});
	}

}
