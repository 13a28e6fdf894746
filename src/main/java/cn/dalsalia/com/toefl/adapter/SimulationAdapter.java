/*
 * Binds a list of simulated tests to rows, pairing each test paper with the score record at the
 * same index. getView reuses rows through a view holder and loads the paper image asynchronously
 * with cached options. It derives the time, lock and completion labels from the score, the stored
 * user id and the local database. Both setTestPagers and setTestScoreList must be called before
 * the list is shown, and the score list must be at least as long as the paper list.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.PagerTestScore;
import cn.dalsalia.com.toefl.domain.TestPagerEntify;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @类名 SimulationAdapter
 * @注释 模拟测试列表listview适配器
 */
public class SimulationAdapter extends BaseAdapter {

    private Context mContext;
    private List<TestPagerEntify> mPagerEntifies;
    private List<PagerTestScore> mTestScores;
    private LayoutInflater mInflater;


    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private ToeflDBAdapter mDbAdapter;


    /**
     * Image options cache in memory and on disk and decode as RGB_565, which halves bitmap memory
     * compared with ARGB_8888 but drops alpha.
     */
    public SimulationAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mImageLoader = ImageLoader.getInstance();
        this.mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.mDbAdapter = ToeflDBAdapter.getInstance(context);
    }

    /**
     * 设置数据
     *
     * @param pagerEntifies
     */
    public void setTestPagers(List<TestPagerEntify> pagerEntifies) {
        this.mPagerEntifies = pagerEntifies;
    }

    /**
     * Scores are matched to papers by position, not by id, so the caller must keep both lists in
     * the same order.
     */
    public void setTestScoreList(List<PagerTestScore> testScores) {
        this.mTestScores = testScores;
    }

    @Override
    public int getCount() {
        // The row count comes only from the papers; an unset paper list throws a
        // NullPointerException here.
        return this.mPagerEntifies.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        TestPagerEntify pagerEntify = this.mPagerEntifies.get(position);

        // A recycled row already carries its holder as the tag, so the findViewById lookups run
        // only once for each inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simulate_test_listview_item, null);

            holder = new ViewHolder();
            holder.tpoImageView = (ImageView) convertView.findViewById(R.id.simulate_test_class_iv);
            holder.timeView = (TextView) convertView.findViewById(R.id.simulate_test_class_time);
            holder.countView = (TextView) convertView.findViewById(R.id.simulate_test_count);
            holder.nameView = (TextView) convertView.findViewById(R.id.simulate_test_class_tponame);
            holder.studyStatuView = (TextView) convertView.findViewById(R.id.simulate_test_class_up);
            holder.bottom_barcode = (TextView) convertView.findViewById(R.id.bottom_barcode_view);
            holder.dwonView = (ImageView) convertView.findViewById(R.id.simulate_test_down);
            holder.status = (TextView) convertView.findViewById(R.id.simulate_character_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imageUrl = CommonUtils.getImageUrl(pagerEntify.getImg());
        this.mImageLoader.displayImage(imageUrl,
                holder.tpoImageView, this.mOptions);

        String onLine = String.format(this.mContext.getString(R.string.test_online), pagerEntify.getPerson());
        holder.countView.setText(onLine);

        holder.nameView.setText(pagerEntify.getName());

        // Reading the score at the same position is what ties this score to this paper.
        PagerTestScore testScore = this.mTestScores.get(position);
        String testTime = testScore.getTestTime();
        String mTestScore = testScore.getTestScore();

        // Only a non-empty test time is formatted into the label; otherwise the text is cleared
        // and the visibility stays as the recycled row left it.
        if (testTime != null && !"".equals(testTime)) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(String.format(this.mContext.getString(R.string.test_time), testTime));
        } else {
            holder.timeView.setText("");
        }

        // Only the final row shows the bottom view; for example, with five papers only position 4
        // shows it.
        if (position == this.mPagerEntifies.size() - 1) {
            holder.bottom_barcode.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_barcode.setVisibility(View.GONE);
        }

        // With an empty stored user id, every row except the first shows the lock icon and lock
        // text; once an id is stored, all rows show as open.
        if ("".equals(PrefHelper.getUserId(mContext)) && position != 0) {
            holder.status.setText(R.string.lock);
            holder.dwonView.setImageResource(R.drawable.course_lock);
        } else {
            holder.dwonView.setImageResource(R.drawable.open_download_course);
            holder.status.setText(R.string.open);
        }

        // A score string of exactly "1" marks the paper completed; any other value falls through
        // to the database check on the paper name.
        if (testScore.getTestScore() != null && "1".equals(mTestScore)) {
            holder.studyStatuView.setText(R.string.complete);
            holder.studyStatuView.setBackgroundResource(R.color.colorgreen_1);
        } else {
            // Papers that the database reports as answered but that are not scored "1" get the
            // no-answer label; all other papers get the not-complete label.
            if (mDbAdapter.isAnswerQuestion(pagerEntify.getName())) {
                holder.studyStatuView.setText(R.string.no_answer);
                holder.studyStatuView.setBackgroundResource(R.color.colorb5);
            } else {
                holder.studyStatuView.setText(R.string.no_complete);
                holder.studyStatuView.setBackgroundResource(R.color.colorblu_1);
            }
        }

        return convertView;
    }

    private class ViewHolder {

        ImageView tpoImageView;
        TextView nameView;
        TextView countView;
        TextView timeView;
        TextView studyStatuView;
        TextView bottom_barcode;
        ImageView dwonView;
        TextView status;
    }

}
