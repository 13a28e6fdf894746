/*
 * Puts two adapters into real list views inside a plain activity, lays them out at 2000 by 2000
 * pixels and compares the text they show, one line per text view. The statistics table adapter is
 * checked in mode 1, where a header of category, time, right/total, score and accuracy precedes
 * one row per section. It is checked again in mode 2, where the header counts come from the int
 * array. The course grid is checked for title, price and learner count across two courses, one of
 * which has no learner count.
 */
package cn.dalsalia.com.toefl.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.domain.CommitTableData;
import cn.dalsalia.com.toefl.domain.CourseInfoEntity;

/** The hand-in statistics table and the course grid, shown in their lists. */
@RunWith(RobolectricTestRunner.class)
public class OfferedAdaptersTest {

	private Activity activity;

	@Before
	public void setUp() {
		Host.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The list on screen with this adapter, laid out; its visible text. */
	private String show(AbsListView list, ListAdapter adapter) {
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Exact 2000-pixel specs for measure and layout make the list create a child view for
		// every row, so all rows are on screen when their text is read.
		int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
		list.measure(spec, spec);
		list.layout(0, 0, 2000, 2000);
		return Host.screenTextOf(list);
	}

	/**
	 * Time is always 12:30 and score 20; answerAll joins right and all, so 10 and 14 give 10/14.
	 */
	private static CommitTableData row(String type, String right, String answered, String all, String accuracy) {
		CommitTableData d = new CommitTableData();
		d.setType(type);
		d.setTime("12:30");
		d.setAnswerAll(right + "/" + all);
		d.setScore("20");
		d.setRightCount(right);
		d.setAnswerCount(answered);
		d.setAllCount(all);
		d.setAccuracy(accuracy);
		return d;
	}

	@Test
	public void commitTableShowsAHeaderThenOneRowPerSection() {
		CommitTableData listening = row("听力", "20", "30", "34", "59%");
		ToeflCommitTablePerReturnAdapter table = new ToeflCommitTablePerReturnAdapter(activity,
				Arrays.asList(row("阅读", "10", "12", "14", "71%"), listening), 1, null);
		String text = show(new ListView(activity), table);
		assertEquals("类别\n用时\n答对/总数\n得分\n正确率\n阅读\n12:30\n10/14\n20\n71%\n"
				+ "听力\n12:30\n20/34\n20\n59%\n", text);
		// the item of a row is the entry that row shows (row 0 is the header)
		assertSame(listening, table.getItem(2));

		// In mode 2 the array {3, 4, 5} fills the header as 答对(3), 已答(4), 总数(5), and the row drops
		// time and score.
		text = show(new ListView(activity), new ToeflCommitTablePerReturnAdapter(activity,
				Arrays.asList(row("词汇题", "3", "4", "5", "60%")), 2, new int[] { 3, 4, 5 }));
		assertEquals("题型\n答对(3)\n已答(4)\n总数(5)\n正确率\n词汇题\n3\n4\n5\n60%\n", text);
	}

	@Test
	public void courseGridShowsTitlePriceAndLearners() {
		CourseInfoEntity tpo1 = new CourseInfoEntity();
		tpo1.setTitle("TPO1 全真模考精讲");
		tpo1.setPrice("0");
		tpo1.setCover_image_url("upload/course/101.png");
		tpo1.setLearning_count("15");
		CourseInfoEntity tpo2 = new CourseInfoEntity();
		tpo2.setTitle("TPO2 全真模考精讲");
		tpo2.setPrice("30");
		CourseInfoAdapter adapter = new CourseInfoAdapter();
		adapter.setCourseList(Arrays.asList(tpo1, tpo2));
		GridView grid = new GridView(activity);
		grid.setNumColumns(2);

		// The second course has no learner count set, so it shows 0 before 人在学.
		assertEquals("TPO1 全真模考精讲\n0\n15人在学\nTPO2 全真模考精讲\n30\n0人在学\n", show(grid, adapter));
	}
}
