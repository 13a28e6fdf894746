/*
 * Robolectric tests cover the explanation-video panel of the study screen, using the stub server's
 * order and video areas to check effects on the server side. setUp gives each stream and mp4
 * address of videos 1 to 4 its own duration, so the total length on screen tells which video or
 * definition plays. Helpers turn gestures into dispatched touch events: a long pull down the
 * reading passage opens the video, and drags past the end of the comment list page it. A
 * zero-length drag taps the comment-panel buttons that react to touches. Owning TPO1 comes from
 * logging in and buying its free product, confirmed on the server before the video opens.
 */
package cn.dalsalia.com.home.simulation.study;

import static cn.dalsalia.com.home.simulation.study.StudyScreen.open;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.paper;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.settle;
import static cn.dalsalia.com.home.simulation.study.StudyScreen.tpo1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSON;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.home.login.Screens;
import cn.dalsalia.com.service.DownloadService;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.application.ToeflEduApplication;
import cn.dalsalia.com.toefl.db.ToeflDBAdapter;
import cn.dalsalia.com.toefl.domain.CourseCommentEntity;
import cn.dalsalia.com.toefl.domain.NewCourseDetailInfoEntity;
import cn.dalsalia.com.toefl.utils.BuyCourseUtils;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.down.DownloadJob;
import cn.dalsalia.com.toefl.utils.down.DownloadManager;
import stubserver.OrderApi;
import stubserver.StubServer;
import stubserver.VideoApi;

/**
 * The explanation video of a question in the study screen: the paid check, the player,
 * buying from the "not bought" layer, comments, share, collect and download.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulationStudyVideoTest {

	/**
	 * The stream addresses of the tests' videos are this prefix followed by a video id.
	 */
	private static final String STREAM = "http://v.polyv.net/uc/video/getM3u8?vid=";

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
		// Each stream gets a length of its own, so the time shown tells which one plays.
		for (int i = 1; i <= 4; i++) {
			// Durations are in seconds. Video 1's stream runs 61 s, shown "01:01"; video 3's mp4
			// at df=1 runs 123 s, shown "02:03".
			BVideoView.setMediaDuration(STREAM + "v11010" + i + "1_1", 60 + i);
			BVideoView.setMediaDuration("http://v.polyv.net/uc/video/getMp4v2?vid=v11010" + i + "1_1&df=1", 120 + i);
		}
	}

	/** Logs in as the demo user, who gets the free TPO1 course through its order. */
	private void ownTpo1() {
		Screens.logIn("demo@example.com", "abc12345");
		// A free product with price and discount 0, bought through the same helper the app uses.
		new BuyCourseUtils(app, JSON.parseObject("{productid:101,isfree:'1',price:'0',discount:'0',title:'TPO1'}",
				NewCourseDetailInfoEntity.class), false).buyCouser();
		// The purchase finishes asynchronously, so this waits until the server's order area shows
		// user 1001 owning product 101.
		assertTrue(Host.await(() -> server.area(OrderApi.class).owns("1001", 101), 5000));
	}

	/** A finger put on a view, moved from one height to another and lifted. */
	private static void drag(View view, int from, int to) {
		// Every event carries the same timestamp; only the positions change.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		// Steps toward the target by at most 30 px. From 10 to 640 that is moves at 10, 40, … 610,
		// then the lift at 640. When from equals to, no move is sent, which makes a tap.
		for (int y = from; y != to; y += Integer.signum(to - from) * Math.min(30, Math.abs(to - y))) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
		// Runs the queued main-thread work so the gesture's effects are visible to the next check.
		settle();
	}

	/** Opens a paper and its first video as the user does. */
	private static SimulationStudyHomeManager openVideo(Intent paper) {
		SimulationStudyHomeManager screen = open(paper).get();
		pullVideo(screen);
		return screen;
	}

	/** A pull down on the reading passage past its threshold opens the question's video. */
	private static void pullVideo(SimulationStudyHomeManager screen) {
		// Drags the current passage page's reading scroll view from y 10 to 640, far enough to
		// pass the pull threshold.
		drag(StudyScreen.page(StudyScreen.passages(screen)).getView().findViewById(R.id.reading_scrollview), 10, 640);
	}

	/** Drags the comment list up: to its end first, then past it, which asks for the next page. */
	private static void pullUp(SimulationStudyHomeManager screen) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.video_discuss_lv);
		ListView rows = list.getRefreshableView();
		// Up to three drags bring the last row into view; they stop early once it is visible.
		for (int drag = 0; drag < 3 && rows.getLastVisiblePosition() < rows.getCount() - 1; drag++) {
			drag(list, 80, -900);
		}
		// This last drag goes beyond the list's end, which is what asks for the next page.
		drag(list, 80, -900);
	}

	private static BVideoView player(SimulationStudyHomeManager screen) {
		return (BVideoView) screen.findViewById(R.id.video_view);
	}

	/** The length of the video shown, once it plays. */
	private static String shownLength(SimulationStudyHomeManager screen) {
		// Waits until the player reports a duration, then settles so the total-time label has been
		// updated from it.
		assertTrue(Host.await(() -> player(screen).getDuration() > 0, 5000));
		settle();
		return ((TextView) screen.findViewById(R.id.time_total_vertical)).getText().toString();
	}

	private static boolean shown(SimulationStudyHomeManager screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(SimulationStudyHomeManager screen, int id) {
		screen.findViewById(id).performClick();
		settle();
	}

	/** A tap on the views of the comment panel, which listen to touches. */
	private static void touch(SimulationStudyHomeManager screen, int id) {
		drag(screen.findViewById(id), 1, 1);
	}

	/** Taps a video in the player's directory list, opening the list first. */
	private static void choose(SimulationStudyHomeManager screen, int position) {
		ListView directory = (ListView) screen.findViewById(R.id.video_directory_lv);
		// Clicks the directory button only when the list is not already visible.
		if (!shown(screen, R.id.video_directory_lv)) {
			click(screen, R.id.video_popup_directory);
		}
		// Passes a null view, with the position also used as the row id.
		directory.performItemClick(null, position, position);
		settle();
	}

	private static int icon(SimulationStudyHomeManager screen, int id) {
		// Compares drawables by the resource id they were created from, through the Robolectric
		// shadow.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The comments in the list, in order. */
	private static List<String> comments(SimulationStudyHomeManager screen) {
		ListAdapter a = ((PullToRefreshListView) screen.findViewById(R.id.video_discuss_lv)).getRefreshableView()
				.getAdapter();
		List<String> out = new ArrayList<String>();
		// A missing adapter gives an empty list. Rows that are not comments are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof CourseCommentEntity) {
				out.add(((CourseCommentEntity) a.getItem(i)).getComment());
			}
		}
		return out;
	}

	private boolean requested(String request) {
		return server.requests.contains(request);
	}

	@Test
	public void anOwnedVideoPlaysWithItsDirectoryControlsAndDefinitions() {
		ownTpo1();
		SimulationStudyHomeManager screen = openVideo(tpo1());
		BVideoView player = player(screen);
		// 61 seconds means the first video, TPO1's first reading question, is the one playing.
		assertEquals("01:01", shownLength(screen));
		assertTrue(player.isPlaying());
		assertTrue(shown(screen, R.id.simulation_video_include));
		assertFalse(shown(screen, R.id.simulation_video_nobuy));
		assertFalse(shown(screen, R.id.video_loading));
		// The title search and the definitions are asked for beside the play, not before it.
		assertTrue(Host.await(() -> requested("POST /uc/services/rest") && requested("GET /vxml/v1101011_1.xml"), 5000));
		// Playing records the video against the paper in the local database.
		assertTrue(ToeflDBAdapter.getInstance(app).doesIncludeVideo("TPO1", "TPO1-R-P1-Q1"));

		click(screen, R.id.play_btn_vertical);
		assertFalse(player.isPlaying());
		click(screen, R.id.play_btn_vertical);
		assertTrue(player.isPlaying());
		SeekBar bar = (SeekBar) screen.findViewById(R.id.media_progress_vertical);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// Calls the listener's start and stop directly around setProgress, as a real drag would.
		seek.onStartTrackingTouch(bar);
		bar.setProgress(40);
		seek.onStopTrackingTouch(bar);
		// With these durations, progress 40 seeks the player to position 40.
		assertEquals(40, player.getCurrentPosition());

		click(screen, R.id.next_btn_landscape);
		// Next plays video 2, at 62 s. Going back twice reaches the first video, where a toast
		// says so.
		assertEquals("01:02", shownLength(screen));
		click(screen, R.id.last_btn_landscape);
		assertEquals("01:01", shownLength(screen));
		click(screen, R.id.last_btn_landscape);
		assertEquals(screen.getString(R.string.is_the_first_video), ShadowToast.getTextOfLatestToast());

		// The directory lists the paper's nine videos; a tap plays the one chosen.
		choose(screen, 2);
		assertEquals(9, ((ListView) screen.findViewById(R.id.video_directory_lv)).getAdapter().getCount());
		// Position 2 in the directory is video 3, at 63 s.
		assertEquals("01:03", shownLength(screen));

		// Definitions are the video's own (three bitrates); the first plays the mp4 of df 1.
		click(screen, R.id.video_definition);
		// The definition choices appear in a popup, found as the latest one the application
		// showed.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		View choices = popup.getContentView();
		assertEquals(View.VISIBLE, choices.findViewById(R.id.video_png).getVisibility());
		choices.findViewById(R.id.video_pdtv).performClick();
		settle();
		// The pdtv choice switches to the mp4 address at df=1, whose 123 s proves which address
		// plays.
		assertEquals("02:03", shownLength(screen));
		assertEquals(screen.getString(R.string.video_pdtv),
				((TextView) screen.findViewById(R.id.video_definition)).getText().toString());
	}

	@Test
	public void aVideoNotOwnedShowsTheNotBoughtLayerAndAPaperWithoutProductNoVideo() {
		Screens.logIn("demo@example.com", "abc12345");
		// Product 102 is not owned by the logged-in user, so pulling shows the layer instead of
		// playing.
		SimulationStudyHomeManager screen = openVideo(paper("TPO2", "12", "102", 1));
		assertTrue(Host.await(() -> shown(screen, R.id.simulation_video_nobuy), 5000));
		assertFalse(shown(screen, R.id.simulation_video_include));
		assertFalse(player(screen).isPlaying());
		// Definitions are fetched only for a video that plays, so none is asked for here.
		assertFalse(requested("GET /vxml/v1201011_1.xml"));
		// The pull's overlay is drawn in its colour (a resource), not in the resource's number.
		ColorDrawable overlay = (ColorDrawable) ShadowDialog.getLatestDialog().getWindow().getDecorView().getBackground();
		assertEquals(screen.getResources().getColor(R.color.colorb2), overlay.getColor());

		// Without a product id there is no video at all: a toast, and neither layer appears.
		SimulationStudyHomeManager noProduct = openVideo(paper("TPO1", "11", null, 1));
		assertEquals(noProduct.getString(R.string.no_video), ShadowToast.getTextOfLatestToast());
		assertFalse(shown(noProduct, R.id.simulation_video_nobuy) || shown(noProduct, R.id.simulation_video_include));
	}

	@Test
	public void buyingFromTheLayerAsksForALoginThenPaysAndTheUnpaidVideoStaysLocked() {
		ActivityController<SimulationStudyHomeManager> controller = open(paper("TPO2", "12", "102", 1));
		SimulationStudyHomeManager screen = controller.get();
		pullVideo(screen);
		click(screen, R.id.video_nobuy_btn);
		// Logged out, the buy button shows a toast and starts the login activity.
		assertEquals(screen.getString(R.string.you_login_no), ShadowToast.getTextOfLatestToast());
		assertEquals(PersonalCenterLoginActivity.class.getName(), Host.awaitStarted(1000).getComponent().getClassName());

		// Back from the login, the paper is read again for the user and the layer comes back.
		controller.pause();
		Screens.logIn("demo@example.com", "abc12345");
		controller.resume();
		// After resuming, the paper is requested again with user id 1001 in the path.
		assertTrue(Host.await(() -> requested("POST /api/testpaper/info/12/102/1001.json"), 5000));
		// Advances the clock two seconds before checking that the layer reappears.
		StudyScreen.advance(2000);
		assertTrue(Host.await(() -> shown(screen, R.id.simulation_video_nobuy), 5000));

		click(screen, R.id.video_nobuy_btn);
		assertTrue(Host.await(() -> {
			List<Map<String, Object>> orders = server.area(OrderApi.class).orders("1001");
			// The second tap leaves exactly one order for the user, in the stub's cancelled state.
			return orders.size() == 1 && OrderApi.CANCELLED.equals(orders.get(0).get("status"));
		}, 5000));
		assertTrue(requested("POST /api/course/info/102/1001.json"));
		// The course is still not owned, so the layer stays and nothing plays.
		assertFalse(server.area(OrderApi.class).owns("1001", 102));
		settle();
		assertTrue(shown(screen, R.id.simulation_video_nobuy));
		assertFalse(player(screen).isPlaying());
	}

	@Test
	public void aFreeCourseBoughtFromTheLayerPlaysThereAndOnReopening() {
		Screens.logIn("demo@example.com", "abc12345");
		ActivityController<SimulationStudyHomeManager> controller = open(tpo1());
		SimulationStudyHomeManager screen = controller.get();
		pullVideo(screen);
		assertTrue(Host.await(() -> shown(screen, R.id.simulation_video_nobuy), 5000));
		click(screen, R.id.video_nobuy_btn);
		// The buy helper reports success with a toast; playback starts once the clock has moved on
		// two seconds.
		assertTrue(Host.await(() -> ShadowToast.showedToast(screen.getString(R.string.buy_succeed)), 5000));
		StudyScreen.advance(2000);
		assertTrue(Host.await(() -> player(screen).isPlaying(), 5000));
		assertFalse(shown(screen, R.id.simulation_video_nobuy));

		StudyScreen.leave(controller);
		// On a fresh opening the owned video plays without the layer.
		SimulationStudyHomeManager again = openVideo(tpo1());
		assertTrue(Host.await(() -> player(again).isPlaying(), 5000));
		assertFalse(shown(again, R.id.simulation_video_nobuy));
	}

	@Test
	public void commentsAreListedAndAPostedCommentIsListedFirst() {
		ownTpo1();
		SimulationStudyHomeManager screen = openVideo(tpo1());
		click(screen, R.id.simulation_explain_discuss);
		assertTrue(shown(screen, R.id.simulation_comment_include));
		// The first page holds ten comments, while the count label reports twelve in total.
		assertTrue(Host.await(() -> comments(screen).size() == 10, 5000));
		assertEquals("讲得很清楚。", comments(screen).get(0));
		TextView count = (TextView) screen.findViewById(R.id.comment_number_branches);
		assertEquals("12条评论", count.getText().toString());

		((EditText) screen.findViewById(R.id.video_discuss_edittext)).setText("  定位句讲得真好  ");
		touch(screen, R.id.video_discuss_commit_rl);
		assertTrue(Host.await(() -> "定位句讲得真好".equals(comments(screen).get(0)), 5000));
		// The new comment goes first and the list still shows ten. The edit box is emptied and the
		// count goes up by one.
		assertEquals(10, comments(screen).size());
		assertEquals("", ((EditText) screen.findViewById(R.id.video_discuss_edittext)).getText().toString());
		assertTrue(Host.await(() -> "13条评论".equals(count.getText().toString()), 5000));
	}

	@Test
	public void commentsComeTenAPageUntilTheLastPage() {
		SimulationStudyHomeManager screen = openVideo(tpo1());
		click(screen, R.id.simulation_explain_discuss);
		assertTrue(Host.await(() -> comments(screen).size() == 10, 5000));
		pullUp(screen);
		// The second page brings the last two, twelve in all, with the oldest at the end.
		assertTrue(Host.await(() -> comments(screen).size() == 12, 5000));
		assertEquals("第一条评论。", comments(screen).get(11));
		pullUp(screen);
		assertTrue(Host.await(() -> requested("POST /api/user/queryCommentList/1101011/2/3/10.json"), 5000));
		// The third page comes back empty, so no fourth page is ever asked for.
		assertFalse(requested("POST /api/user/queryCommentList/1101011/2/4/10.json"));
		// The "no data" toast appears only after the clock moves on 1.6 seconds.
		StudyScreen.advance(1600);
		assertEquals(screen.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertEquals(12, comments(screen).size());
	}

	@Test
	public void theVideoIsSharedCollectedAndItsDownloadQueued() {
		ownTpo1();
		SimulationStudyHomeManager screen = openVideo(tpo1());
		assertTrue(Host.await(() -> player(screen).isPlaying(), 5000));
		// The picture's address comes with the title search, answered beside the play.
		assertTrue(Host.await(() -> ReflectionHelpers.getField(screen, "mShareUrl") != null, 5000));
		click(screen, R.id.simulation_explain_discuss);

		touch(screen, R.id.video_discuss_share_rl);
		assertTrue(Host.await(() -> ShadowToast.showedToast(screen.getString(R.string.video_share_success)), 5000));
		// Sharing saves a screenshot named after the question code under the app's printscreen
		// folder.
		assertTrue(new File(CommonUtils.getSDPath() + "/Android/data/" + app.getPackageName()
				+ "/printscreen/TPO1-R-P1-Q1.png").isFile());
		assertTrue(requested("POST /first_image/v1101011_1.jpg"));

		touch(screen, R.id.video_discuss_collect_rl);
		// Collecting swaps both icons, the player's and the panel's, and the server lists the
		// video as a favourite.
		assertTrue(Host.await(() -> icon(screen, R.id.collect_btn) == R.drawable.video_collect_pressed_land, 5000));
		assertEquals(R.drawable.video_collect_has_been_collecting, icon(screen, R.id.video_discuss_collect_bottom));
		assertTrue(server.area(VideoApi.class).isFavourite("1001", 1101011));

		touch(screen, R.id.video_discuss_download_rl);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getBooleanExtra("dwon_video", false));
		// The extras name the video download and the ids 0 and 1; directory 1 is read back below.
		assertEquals(0, download.getIntExtra("down_tpo_id", -1));
		assertEquals(1, download.getIntExtra("down_course_id", -1));
		assertEquals(R.drawable.video_down_land_pressed, icon(screen, R.id.video_down));
		DownloadManager downloads = ((ToeflEduApplication) app).getDownloadManager();
		// Robolectric only records started services, so the test builds and runs the service
		// itself with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		DownloadJob job = downloads.getDirectoryData(1).getDownloadJobs().get(0);
		assertTrue(downloads.getQueuedDownloads().contains(job));
		// The service fetches the file from the server (the download itself is the service's job).
		assertTrue(Host.await(() -> job.getmDownEntry().getVideoEntity().getStatus() == 4, 5000));
		assertTrue(new File(job.getmDownEntry().getVideoEntity().getLocalSavePath()).isFile());
		// The screen hears that its video is here: downloaded, and no longer a button.
		assertTrue(Host.await(() -> icon(screen, R.id.video_down) == R.drawable.video_downed_land, 5000));
		// Once downloaded, the icon shows the finished state and the button stops taking clicks.
		assertFalse(screen.findViewById(R.id.video_down).isClickable());
	}

	@Test
	public void aSecondCollectTakesTheVideoOffTheFavourites() {
		ownTpo1();
		SimulationStudyHomeManager screen = openVideo(tpo1());
		click(screen, R.id.simulation_explain_discuss);
		touch(screen, R.id.video_discuss_collect_rl);
		assertTrue(Host.await(() -> server.area(VideoApi.class).isFavourite("1001", 1101011), 5000));
		assertTrue(Host.await(() -> icon(screen, R.id.collect_btn) == R.drawable.video_collect_pressed_land, 5000));
		// Another video of the directory is not a favourite; coming back shows the first one's again.
		choose(screen, 2);
		// The favourite state follows the video chosen: off for video 3, on again back at position
		// 0.
		assertTrue(Host.await(() -> icon(screen, R.id.collect_btn) == R.drawable.video_collect, 5000));
		choose(screen, 0);
		assertTrue(Host.await(() -> icon(screen, R.id.collect_btn) == R.drawable.video_collect_pressed_land, 5000));

		// A second collect on the same video removes it from the favourites and restores both
		// plain icons.
		touch(screen, R.id.video_discuss_collect_rl);
		assertTrue(Host.await(() -> !server.area(VideoApi.class).isFavourite("1001", 1101011), 5000));
		assertTrue(Host.await(() -> icon(screen, R.id.collect_btn) == R.drawable.video_collect, 5000));
		assertEquals(R.drawable.video_collect_bottom, icon(screen, R.id.video_discuss_collect_bottom));
	}
}
