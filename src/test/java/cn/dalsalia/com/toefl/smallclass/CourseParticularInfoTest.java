/*
 * Opens the course detail through ShopSteps and checks what it loads from the test server: price,
 * learners, length, the four tabs, the share menu's screenshot, and buying. The tabs test first
 * reads course 101's paper from the server, and on a 404 routes a paper from the paper.json
 * resource, so the expected section name, first question and video total come from the data the
 * screen reads. Buying takes two taps on the price area. Logged out, this opens the login; logged
 * in, a free course becomes owned and a paid one stays unowned. tearDown resets the AliPay result.
 */
package cn.dalsalia.com.toefl.smallclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.alipay.android.app.sdk.AliPay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.home.login.PersonalCenterLoginActivity;
import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import stubserver.Json;
import stubserver.OrderApi;
import stubserver.StubServer;

/** The course detail with its tabs and share menu, and buying a course. */
@RunWith(RobolectricTestRunner.class)
public class CourseParticularInfoTest {

	private StubServer server;
	private CourseParticularInfo detail;
	private TextView price;

	@Before
	public void setUp() {
		server = Host.setUp();
	}

	@After
	public void tearDown() {
		// The AliPay result is set through a static call, so it is reset after each test to keep
		// one test's setting out of the next.
		AliPay.setResultStatus(null);
	}

	private void open(long productId, String title, String fkid) {
		detail = ShopSteps.openCourse(productId, title, fkid);
		price = (TextView) detail.findViewById(R.id.smallclass_course_price);
		// The title comes from the server, so open returns only once course_title_tv shows it, and
		// later reads see a loaded detail.
		assertTrue(Host.await(() -> title.equals(text(R.id.course_title_tv)), 10000));
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * Joins each row's screen text with a bar, unwrapping a HeaderViewListAdapter so header and
	 * footer views are left out; a null adapter yields an empty string.
	 */
	private static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			sb.append(Host.screenTextOf(adapter.getView(i, null, list))).append("|");
		}
		return sb.toString();
	}

	/**
	 * The paper the directory tab of course 101 reads (testpaper/info/11/101/...): the mock-test
	 * area's, or where the server has none, a paper of this test's own.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> paperOf101() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.edu-service.example/api/testpaper/info/11/101/0.json")
				.openConnection();
		c.setRequestMethod("POST");
		// Only a 404 makes the test supply its own paper; any other answer is read as the server's
		// paper.
		if (c.getResponseCode() == 404) {
			String own;
			try (InputStream in = getClass().getResourceAsStream("paper.json")) {
				own = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// The route matches any page number, so every 11/101 paper request the screen makes is
			// answered with this paper.
			server.route("/api/testpaper/info/11/101/\\d+\\.json", req -> StubServer.Response.ok(Json.parse(own)));
			return Json.parseObject(own);
		}
		try (InputStream in = c.getInputStream()) {
			// The server's answer carries the paper under msgBody, while the resource's content is
			// returned whole.
			return (Map<String, Object>) Json.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("msgBody");
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheCourseAndItsFourTabs() throws Exception {
		Map<String, Object> paper = paperOf101();
		List<Map<String, Object>> sections = (List<Map<String, Object>>) paper.get("componentList");
		// The first question of the first passage of the first section; its text with HTML
		// stripped is the first directory entry's title.
		Map<String, Object> firstQuestion = (Map<String, Object>) ((List<Object>) ((Map<String, Object>) ((List<Object>) sections
				.get(0).get("testPassageList")).get(0)).get("testQuestionList")).get(0);
		// Totals the videoList sizes over every question of every passage of every section; the
		// detail must show that total as 共N个视频.
		int videos = 0;
		for (Map<String, Object> section : sections) {
			for (Object passage : (List<Object>) section.get("testPassageList")) {
				for (Object question : (List<Object>) ((Map<String, Object>) passage).get("testQuestionList")) {
					videos += ((List<Object>) ((Map<String, Object>) question).get("videoList")).size();
				}
			}
		}

		open(101, "TPO1 全真模考精讲", "11");
		assertEquals("0", price.getText().toString());
		assertEquals("120人正在学习", text(R.id.smallclass_course_online));
		assertEquals("01:20:00", text(R.id.smallclass_new_video_length));
		RadioGroup tabs = (RadioGroup) detail.findViewById(R.id.small_class_course_content);
		assertEquals(4, tabs.getChildCount());
		assertEquals("评价", ((RadioButton) tabs.getChildAt(3)).getText().toString());

		String total = "共" + videos + "个视频";
		assertTrue(Host.await(() -> total.equals(text(R.id.smallclass_course_update_time)), 10000));
		assertEquals("TPO1 四个部分的逐题精讲。", text(R.id.course_introduce_text).trim());
		ListView teachers = (ListView) detail.findViewById(R.id.course_teacher_list);
		assertTrue(Host.await(() -> rows(teachers).contains("李老师"), 10000));
		// The rows are passed as the failure message so a mismatch shows what the list held.
		assertTrue(rows(teachers), rows(teachers).contains("王老师") && rows(teachers).contains("擅长：口语\r\n写作"));
		// the reading and listening videos under their section's header, numbered per section, with
		// their length (TPO1's first runs 75 seconds)
		String directory = rows((ListView) detail.findViewById(R.id.smallclass_catalog_directory));
		assertTrue(directory, directory.startsWith(sections.get(0).get("componentname") + "\n1\n"
				+ Html.fromHtml((String) firstQuestion.get("text")).toString().trim() + "\n00:01:15\n"));
		ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.course_assess_list)).getRefreshableView();
		assertTrue(Host.await(() -> rows(comments).contains("讲得很清楚。"), 10000));
		assertTrue(rows(comments), rows(comments).contains("匿名用户") && rows(comments).contains("来自iPhone"));

		tabs.getChildAt(3).performClick();
		// Clicking the fourth radio button must move the content pager to page 3.
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.smallclass_course_viewpager)).getCurrentItem());
	}

	@Test
	public void aCourseWithoutAPaperIsShownWithoutTheSpinner() {
		open(201, "独立口语六步法", "31");
		// With no paper for course 201, the progress layout is already hidden right after open.
		assertEquals(View.GONE, detail.findViewById(R.id.course_particular_progressLayout).getVisibility());
		// the server answers the directory's paper with error "1": the directory tab says there is no data
		assertTrue(Host.await(() -> detail.findViewById(R.id.course_directory_noDataLayout).getVisibility() == View.VISIBLE,
				10000));
	}

	@Test
	public void theShareMenuSharesTheScreen() {
		open(101, "TPO1 全真模考精讲", "11");
		// a second after it shows, the screen is saved for sharing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The share item goes straight to onOptionsItemSelected through a RoboMenuItem, without
		// opening the menu; success is judged by the share_completed toast and a Screen_1.png in
		// the app's printscreen folder on external storage.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.sina_menu));
		assertTrue(Host.await(() -> detail.getString(R.string.share_completed).equals(ShadowToast.getTextOfLatestToast()),
				5000));
		assertTrue(new File(CommonUtils.getSDPath() + "/Android/data/" + detail.getPackageName() + "/printscreen/Screen_1.png").isFile());
	}

	@Test
	public void buyingWhileLoggedOutOpensTheLogin() throws Exception {
		open(102, "TPO2 全真模考精讲", "12");
		assertEquals("30", price.getText().toString());
		// The first tap on the price area only changes its label to buyed; the second tap is the
		// one that acts on the purchase.
		ShopSteps.tap(detail.findViewById(R.id.smallclass_course_price_rl));
		assertEquals(detail.getString(R.string.buyed), price.getText().toString());
		ShopSteps.tap(detail.findViewById(R.id.smallclass_course_price_rl));
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonalCenterLoginActivity.class.getName(), next.getComponent().getClassName());
		// Logged out, the second tap opens the login and no order is made for user 1001.
		assertTrue(server.area(OrderApi.class).orders("1001").isEmpty());
	}

	@Test
	public void aFreeCourseIsOwnedAsSoonAsItIsOrdered() throws Exception {
		ShopSteps.logIn(server, "1001");
		open(101, "TPO1 全真模考精讲", "11");
		ShopSteps.tap(detail.findViewById(R.id.smallclass_course_price_rl));
		ShopSteps.tap(detail.findViewById(R.id.smallclass_course_price_rl));
		// Ownership shows as left_buyed on the price once the order completes; the wait covers
		// both the order and the detail's refresh.
		assertTrue(Host.await(() -> detail.getString(R.string.left_buyed).equals(price.getText().toString()), 10000));
		assertEquals(detail.getString(R.string.buy_succeed), ShadowToast.getTextOfLatestToast());
		assertTrue(server.area(OrderApi.class).owns("1001", 101));
		assertEquals(OrderApi.PAID, server.area(OrderApi.class).orders("1001").get(0).get("status"));
		// the detail read the ownership back from the server
		assertTrue(server.requests.contains("POST /api/course/info/101/1001.json"));
	}

	@Test
	public void aPaidCourseStaysUnownedWhenThePaymentIsCancelledOrFails() throws Exception {
		ShopSteps.logIn(server, "1001");
		open(102, "TPO2 全真模考精讲", "12");
		View buy = detail.findViewById(R.id.smallclass_course_price_rl);
		// Two taps as before: the first relabels the price area, the second places the order.
		ShopSteps.tap(buy);
		ShopSteps.tap(buy);
		// the Alipay stand-in answers "cancelled" (6001): the order is marked cancelled (2)
		assertTrue(Host.await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(Host.await(() -> OrderApi.CANCELLED.equals(server.area(OrderApi.class).orders("1001").get(0).get("status")),
				10000));
		// The cancelled order keeps the course price 30, stored as text.
		assertEquals("30", server.area(OrderApi.class).orders("1001").get(0).get("price"));

		// With result 4000, the next purchase must add a second order marked FAILED and show the
		// 系统异常 toast; one tap is enough because the label already reads buyed.
		AliPay.setResultStatus("4000");
		ShopSteps.tap(buy);
		assertTrue(Host.await(() -> server.area(OrderApi.class).orders("1001").size() == 2
				&& OrderApi.FAILED.equals(server.area(OrderApi.class).orders("1001").get(1).get("status")), 10000));
		assertEquals("系统异常", ShadowToast.getTextOfLatestToast());

		// Neither attempt gives ownership of course 102, and the label stays on buyed.
		assertFalse(server.area(OrderApi.class).owns("1001", 102));
		assertEquals(detail.getString(R.string.buyed), price.getText().toString());
	}
}
