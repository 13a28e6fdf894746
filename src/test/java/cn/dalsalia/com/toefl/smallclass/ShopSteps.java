package cn.dalsalia.com.toefl.smallclass;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.utils.CommonUtils;
import cn.dalsalia.com.toefl.utils.FileUtils;
import cn.dalsalia.com.toefl.utils.PrefHelper;
import stubserver.Json;
import stubserver.StubServer;
import stubserver.UserApi;

/** Steps the shop tests share. */
final class ShopSteps {

	private ShopSteps() {
	}

	/** The user logged in, as the login screen leaves it: the encrypted login answer and user_id. */
	static void logIn(StubServer server, String userId) {
		Map<String, Object> user = new LinkedHashMap<String, Object>(server.area(UserApi.class).user(userId));
		user.remove("password");
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errorCode", "0");
		answer.put("msgBody", user);
		Context app = RuntimeEnvironment.getApplication();
		String root = CommonUtils.getLoginPath(app);
		FileUtils.saveEncryptFile(Json.write(answer), root + "/login.txt", root);
		PrefHelper.setUserId(app, userId);
	}

	/** The course detail as the shop list opens it. */
	static CourseParticularInfo openCourse(long productId, String title, String fkid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseParticularInfo.class);
		intent.putExtra("course_id", productId);
		intent.putExtra("title", title);
		intent.putExtra("fkid", fkid);
		return Robolectric.buildActivity(CourseParticularInfo.class, intent).setup().get();
	}

	/** A tap; the buy button drops taps less than half a second apart (CommonUtils.isFastDoubleClick). */
	static void tap(View view) throws InterruptedException {
		Thread.sleep(510);
		view.performClick();
		Host.idle();
	}

	/** An order placed as BuyCourseUtils places it (for a free course it is paid at once). */
	static void order(String userId, long productId) throws Exception {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("courseid", String.valueOf(productId));
		List<Object> items = new ArrayList<Object>();
		items.add(item);
		Map<String, Object> prod = new LinkedHashMap<String, Object>();
		prod.put("userid", userId);
		prod.put("consumeInfoList", items);
		HttpURLConnection c = (HttpURLConnection) new URL("http://pay.vendor.example/getAndroidOrderno.json")
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("prodJson=" + URLEncoder.encode(Json.write(prod), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		if (c.getResponseCode() != 200) {
			throw new IllegalStateException("order " + c.getResponseCode());
		}
		c.getInputStream().close();
	}
}
