/*
 * Each getView call binds a reused row to its DownloadJob. It finds the matching answer card by
 * question id, adds a section header where the video name changes, and picks the download control
 * from the video's status. While a video downloads, the job is handed this row's progress bar and
 * status text so it can draw progress itself. A recycled row first detaches those views from the
 * job it last showed. Taps go to handleClickEvent, which passes download, pause and delete
 * requests to the shared DownloadManager by position and course id, with deletes confirmed in a
 * dialog first.
 */
package cn.dalsalia.com.toefl.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.PagerAnswerCard;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.LogHelper;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import cn.dalsalia.com.toefl.widget.RoundProgressBar;

import java.util.List;

/**
 * Catalog rows for one course, one per DownloadJob. Reading and listening rows show answer
 * results, and each video has download controls. Call setAnswerEntities before use. Each row
 * shows the answer card of its video's question.
 */
public class MycourseCatalogAdapter extends BaseAdapter {
	private String THIS_FILE = "MycourseCatalogAdapter";
	private LogHelper logHelper = LogHelper.getInstance();
	/**
	 * The inflater comes from the application context, not from the context given to the
	 * constructor.
	 */
	private LayoutInflater mInflater = (LayoutInflater) ToeflEduApplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private Context context;
	/**
	 * getView scans these cards by question id for each row; a row with no matching card shows no
	 * chosen answer.
	 */
	private List<PagerAnswerCard> answerCards;
	private String tpoName;
	private List<DownloadJob> downloadJobs;
	private DownloadManager mDownloadManager;
	/**
	 * Sent with every DownloadManager call, together with the row position.
	 */
	private int tpoCourseId;

	public MycourseCatalogAdapter(Context context, String tpoName,
			List<PagerAnswerCard> answerCards, DownloadManager mDownloadManager,
			int tpoCourseId) {
		super();
		this.context = context;
		this.answerCards = answerCards;
		this.tpoName = tpoName;
		this.mDownloadManager = mDownloadManager;
		this.tpoCourseId = tpoCourseId;
	}

	public void setAnswerEntities(List<DownloadJob> downloadJobs) {
		this.downloadJobs = downloadJobs;
	}

	public int getCount() {
		return downloadJobs.size();
	}

	public Object getItem(int position) {
		return downloadJobs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final DownloadJob downloadJob = downloadJobs.get(position);
		ViewHolder holder;
		final ViewHolder itemHolder;

		if (convertView == null) {
			logHelper.loge(THIS_FILE, "convertView == null");
			convertView = mInflater.inflate(R.layout.mycourse_catalog_item,
					null);
			holder = new ViewHolder();
			holder.separatorView = (TextView) convertView
					.findViewById(R.id.catalog_item_separator);
			holder.indexView = (TextView) convertView
					.findViewById(R.id.catalog_item_index);
			holder.rightView = (TextView) convertView
					.findViewById(R.id.catalog_item_right);
			holder.chooseView = (TextView) convertView
					.findViewById(R.id.catalog_item_choose);
			holder.standardAnswer = (TextView) convertView
					.findViewById(R.id.standard_answer);
			holder.youAnswer = (TextView) convertView
					.findViewById(R.id.you_answer);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.catalog_item_time);
			holder.downState = (ImageView) convertView
					.findViewById(R.id.catalog_item_down);
			holder.progressBar = (RoundProgressBar) convertView
					.findViewById(R.id.catalog_item_downing);
			holder.status = (TextView) convertView
					.findViewById(R.id.catalogue_character_status);
			holder.mcatalogRl = (RelativeLayout) convertView
					.findViewById(R.id.catalog_item_separator_ll);

			holder.progressBar.setStyle(0);
			holder.progressBar.setCricleProgressColor(context.getResources()
					.getColor(R.color.colorblu_1));
			holder.progressBar.settextIsDisplayable(false);

			// The holder remembers which job it currently shows, so a later reuse of this row can
			// detach that job's views.
			holder.downloadJob = downloadJob;
			convertView.setTag(holder);
		} else {
			logHelper.loge(THIS_FILE, "convertView.getTag()");
			holder = (ViewHolder) convertView.getTag();
			// Restores anything the previous row may have changed (hidden answer fields, a
			// spinning icon, a visible progress bar) before this row's state is applied.
			setInitializeValue(holder);

			// Detaching stops the old job from writing its progress into a row that now shows
			// another video.
			holder.downloadJob.setProgressBar(null);
			holder.downloadJob.setmDownRate(null);
			holder.downloadJob = null;
			holder.downloadJob = downloadJob;
		}
		// A final copy lets the click listener below reach this row's views.
		itemHolder = holder;
		final ClassVideo questionEntity = downloadJob.getmDownEntry()
				.getVideoEntity();
		PagerAnswerCard entity = null;
		// The scan covers every card. When several share the question id the last one wins, and
		// with no match entity stays null.
		for (PagerAnswerCard answerCard : answerCards) {
			if (answerCard.getQuestionId() == questionEntity.getQuestionid())
				entity = answerCard;
		}

		String mCurSeparator = questionEntity.getName();
		// Speaking and writing rows have no choice answers, so all four answer views are hidden.
		if (mCurSeparator.equals("SPEAKING") || mCurSeparator.equals("WRITING")) {
			holder.rightView.setVisibility(View.INVISIBLE);
			holder.standardAnswer.setVisibility(View.INVISIBLE);
			holder.chooseView.setVisibility(View.INVISIBLE);
			holder.youAnswer.setVisibility(View.INVISIBLE);
		}
		// A header shows on the first row and wherever the video name differs from the row before,
		// so jobs must be grouped by name. For example, READING, READING, LISTENING gives headers
		// at rows 0 and 2.
		if (position == 0) { // 显示分隔条
			holder.mcatalogRl.setVisibility(View.VISIBLE);
			holder.separatorView.setText(mCurSeparator);
		} else if (position < this.getCount()
				&& !mCurSeparator.equals(downloadJobs
						.get(position - 1).getmDownEntry().getVideoEntity()
						.getName())) {
			holder.mcatalogRl.setVisibility(View.VISIBLE);
			holder.separatorView.setText(mCurSeparator);
		} else {
			// 隐藏分隔条
			holder.mcatalogRl.setVisibility(View.GONE);
		}
		// The right-answer label always shows for reading and listening. An empty chosen answer,
		// or no card at all, shows the not-chosen text and clears the user's answer.
		if (mCurSeparator.equals("READING") || mCurSeparator.equals("LISTENING")) {
			// The answer card holds the right answer as the paper gives it (letters).
			String rightAnswer = entity == null ? "" : entity.getRightAnswer();
			holder.rightView.setText(context
					.getString(R.string.catalog_right_new));
			holder.standardAnswer.setText(rightAnswer);

			if (entity != null) {
				String chooseAnswer = entity.getAnswer();
				if ("".equals(chooseAnswer)) {
					holder.chooseView.setText(R.string.catalog_no_choose);
					holder.youAnswer.setText("");
				} else {
					holder.chooseView.setText(context
							.getString(R.string.catalog_choose_new));
					holder.youAnswer.setText(chooseAnswer);
					// This compares the stored strings, as they are shown.
					if (chooseAnswer.equals(rightAnswer)) {
						// Green marks an answer equal to the right one and red any other, e.g. "B"
						// against "B" is green and "C" against "B" is red.
						holder.youAnswer.setTextColor(context.getResources()
								.getColor(R.color.colorgreen_1));
					} else {
						holder.youAnswer.setTextColor(context.getResources()
								.getColor(R.color.red_1));
					}
				}
			} else {
				holder.chooseView.setText(R.string.catalog_no_choose);
				holder.youAnswer.setText("");
			}
		}

		// Index and length come from the ClassVideo, not from the answer card.
		holder.indexView.setText(questionEntity.getqIdIndex() + "");
		holder.timeView
				.setText(CommonUtils.timeToString2(questionEntity.getTimelength()));

		// The status code picks the download control. Codes 1 and 2 change nothing, so the row
		// keeps the state from fresh inflation or setInitializeValue.
		int entityState = questionEntity.getStatus();
		switch (entityState) {
		case 1:// 免费视频
			break;

		case 2:

			break;

		case 3:// 可以下载
			// An active download keeps its progress bar; otherwise the download icon takes its
			// place.
			if (!downloadJob.isDowning()) {
				holder.downState.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			}
			holder.downState
					.setImageResource(R.drawable.course_download_selector);
			holder.status.setText(R.string.down);
			break;

		case 4:// 删除视频
			holder.downState.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.downState.setImageResource(R.drawable.default_delete);
			holder.status.setText(R.string.delete);
			break;

		case 5:// 显示等待
			holder.downState.setImageResource(R.drawable.course_wait_download);
			holder.status.setText(R.string.waiting);
			break;

		case 6:// 正在下载
			holder.downState.clearAnimation();
			holder.downState.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// Giving the job this row's progress bar and status text lets it update them directly;
			// the reuse path clears them again.
			downloadJob.setProgressBar(holder.progressBar);
			downloadJob.setmDownRate(holder.status);
			logHelper.loge(
					THIS_FILE,
					"holder.progressBar" + holder.progressBar.hashCode()
							+ "holder.status" + holder.status.hashCode());
			break;

		case 7:// 准备下载视频

			holder.downState.setVisibility(View.VISIBLE);
			holder.downState.setImageResource(R.drawable.course_ready_download);
			// Starts the rotation and sets the ready text on the status view.
			animationReady(holder.downState, holder.status,
					context.getString(R.string.ready_down));

			break;
		case 8:
			// Returns to the download icon and stops any ready animation, leaving the status text
			// as it was.
			holder.progressBar.setVisibility(View.GONE);
			holder.downState.setVisibility(View.VISIBLE);
			holder.downState.clearAnimation();
			holder.downState
					.setImageResource(R.drawable.course_download_selector);
			break;
		}

		// Listeners are replaced on every bind, so each one carries the row's current position.
		holder.progressBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDownloadManager.downloadVideo(position, tpoCourseId);
			}
		});

		holder.downState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no network the tap only shows a toast. Otherwise itemHolder supplies this
				// row's views for handleClickEvent to bind to the job.
				if (CommonUtils.isNetworkConnection(context)) {
					// 处理点击事件
					handleClickEvent(position, itemHolder.progressBar,
							itemHolder.status);
				} else {
					Toast.makeText(ToeflEduApplication.getInstance(),
							R.string.network_not_user, Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		return convertView;
	}

	/**
	 * 显示准备下载动画
	 * 
	 * @param downView
	 * @param status
	 */
	private void animationReady(ImageView downView, TextView status,
			String statusText) {
		// The rotation is loaded fresh on each call and given a linear interpolator, so the spin
		// runs at constant speed.
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_download);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			downView.startAnimation(operatingAnim);
		}
		status.setText(statusText);
	}

	/**
	 * 处理点击事件
	 * 
	 * @param position
	 * @param downProgressBar
	 */
	private void handleClickEvent(int position, RoundProgressBar downProgressBar,final  TextView rateView) {
		// The tapped row's views are bound to its job first, so progress shows in this row
		// whichever branch follows.
		DownloadJob downloadJob = downloadJobs.get(position);
		downloadJob.setProgressBar(downProgressBar);
		downloadJob.setmDownRate(rateView);
		ClassVideo entity = downloadJob.getmDownEntry().getVideoEntity();
		int state = entity.getStatus();

		// Status 0 shows a purchase toast, 3 and 5 both call downloadVideo, 1 only logs, and 4
		// asks before deleting. Codes 2, 6, 7 and 8 do nothing.
		if (state == 0){
			logHelper.logv(THIS_FILE, "跳转到购买界面");
			Toast.makeText(context, R.string.bug_video, Toast.LENGTH_SHORT).show();
		} else if (state == 3) {
			logHelper.logv(THIS_FILE, "下载视频");
			mDownloadManager.downloadVideo(position, tpoCourseId);
		} else if (state == 5) {
			logHelper.logv(THIS_FILE, "正在下载视频，暂停下载");
			mDownloadManager.downloadVideo(position, tpoCourseId);
		} else if (state == 1) {

			logHelper.logv(THIS_FILE, "免费视频");
		} else if (state == 4) {
			logHelper.logv(THIS_FILE, "删除视频");
			deletePromptDialog(entity, position);
		}
	}

	/**
	 * Undoes per-status changes a recycled row may carry: answer fields visible, progress bar
	 * gone, icon visible and not spinning.
	 */
	private void setInitializeValue(ViewHolder holder) {
		holder.rightView.setVisibility(View.VISIBLE);
		holder.standardAnswer.setVisibility(View.VISIBLE);
		holder.youAnswer.setVisibility(View.VISIBLE);
		holder.chooseView.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
		holder.downState.setVisibility(View.VISIBLE);
		holder.downState.clearAnimation();
	}

	private class ViewHolder {
		TextView separatorView;// 分隔
		TextView indexView;// 索引
		TextView rightView;// 正确
		TextView chooseView;// 选择
		TextView standardAnswer;// 标准答案
		TextView youAnswer;// 您的答案
		TextView timeView;// 时长
		ImageView downState;
		RoundProgressBar progressBar;
		TextView status;
		DownloadJob downloadJob;
		RelativeLayout mcatalogRl;
	}

	/**
	 * 删除视频的对话框
	 * 
	 * @param entity
	 * @param position
	 */
	private void deletePromptDialog(final ClassVideo entity, final int position) {
		// Deletion runs only from the positive button; cancel just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.prompt));
		builder.setMessage(context
				.getString(R.string.catalog_delete_assign_video));
		builder.setPositiveButton(context.getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteVideoProcessingDialog(entity, position);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(context.getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void deleteVideoProcessingDialog(final ClassVideo entity,
			final int position) {
		// The local file is removed before the manager is told, and the success toast shows
		// without checking what FileUtils did.
		FileUtils.deleteAssignFile(entity.getLocalSavePath());
		Toast.makeText(context, R.string.catalog_delete_successful,
				Toast.LENGTH_SHORT).show();
		mDownloadManager.deleteAssignVideo(position, tpoCourseId);
	}

}
