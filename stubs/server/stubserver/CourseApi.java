/*
 * Stub back-end server, area: courses of the shop and of each user, teachers, categories, ads, TPO packages.
 * The catalog (ads, categories, teachers, courses, course comments) comes from data/courses.json;
 * whether a user owns a course comes from OrderApi. A TPO package (<name>.zip) is built on request
 * from the folder data/packages/<name>/: its section plists encrypted as the app decrypts them
 * (AESDecrypt, with the key the app's import names), the rest (the resources folder) as it is.
 * data/packages/TPO4 holds a section cut short: a package that downloads but fails to import.
 * My courses: the courses a user owns (course/listbyuserid), each named by its paper (TPO1...)
 * where it has one, as the app keys its study records by that name; the older course calls the
 * catalog and the study screen make by paper name or number (courses/get_course_directory,
 * courses/get_course_detail_with_test_paper_name); the images the catalog names, and the
 * explanation videos the papers name, built on request at 2 KB per second of video, their head
 * encoded with the token the app's download service removes (as the app names it).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CourseApi {

	/** The key the app's package import (PlistParseUtil2) decrypts the section plists with. */
	static final String PACKAGE_KEY = "YOUR_AES_KEY_HERE";

	/** The key the app's download service (DownloadService) first toggles a video's head with. */
	static final String VIDEO_KEY = "YOUR_SERVICE_TOKEN";

	/** How many bytes at a video's head are encoded (FileUtils.EnDecodeVideo toggles as many). */
	private static final int VIDEO_HEAD = 1024;

	private final StubServer server;
	private final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
	private final Map<Long, Map<String, Object>> teachers = new LinkedHashMap<Long, Map<String, Object>>();
	private final Map<Long, Map<String, Object>> courses = new LinkedHashMap<Long, Map<String, Object>>();
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** The paper name (TPO1...) of each course that has a paper (data/papers/list.json), by product id. */
	private final Map<Long, String> paperNames = new LinkedHashMap<Long, String>();
	/** The image paths the catalog names (covers, ads, teachers, snapshots). */
	private final Set<String> images = new LinkedHashSet<String>();
	/** Each video file asked for, with the byte range asked ("TPO1-R-P1-Q1 bytes=0-99", or no range). */
	public final List<String> videoRequests = Collections.synchronizedList(new ArrayList<String>());

	public CourseApi(StubServer server) throws IOException {
		this.server = server;
		String text = new String(Files.readAllBytes(server.data("courses.json").toPath()), StandardCharsets.UTF_8);
		Map<String, Object> data = Json.parseObject(text);
		ads.addAll(list(data.get("ads")));
		categories.addAll(list(data.get("categories")));
		for (Map<String, Object> t : list(data.get("teachers"))) {
			teachers.put((Long) t.get("id"), t);
		}
		for (Map<String, Object> c : list(data.get("courses"))) {
			courses.put((Long) c.get("productid"), c);
		}
		comments.addAll(list(data.get("comments")));
		for (Object row : (List<?>) Json.parse(new String(Files.readAllBytes(server.data("papers/list.json").toPath()),
				StandardCharsets.UTF_8))) {
			Map<?, ?> r = (Map<?, ?>) row;
			paperNames.put(Long.parseLong(String.valueOf(r.get("productid"))), String.valueOf(r.get("name")));
		}
		for (Map<String, Object> each : list(data.get("ads"))) {
			images.add(String.valueOf(each.get("adpath")));
		}
		for (Map<String, Object> each : teachers.values()) {
			images.add(String.valueOf(each.get("avatar")));
		}
		for (Map<String, Object> each : courses.values()) {
			images.add(String.valueOf(each.get("coverimageurl")));
			images.add(String.valueOf(each.get("snapshoot")));
		}
		server.route("/api/ad/getadlist/([^/]+)/([^/]+)\\.json", this::ads);
		server.route("/api/type/list/(\\d+)-(\\d+)\\.json", this::categories);
		server.route("/api/course/listforandroid/(\\d+)/([^/]*)/(\\d+)/(\\d+)\\.json", this::coursePage);
		server.route("/api/course/info/(\\d+)/([^/]*)\\.json", this::courseInfo);
		server.route("/api/course/teacherlist/(\\d+)\\.json", this::teacherList);
		server.route("/api/user/queryCommentList/(\\d+)/1/(\\d+)/(\\d+)\\.json", this::comments);
		server.route("/packages_android/([^/]+)\\.zip", this::tpoPackage);
		server.route("/api/course/listbyuserid/([^/]*)\\.json", this::ownedCourses);
		server.route("/api/courses/get_course_directory", this::directory);
		server.route("/api/courses/get_course_detail_with_test_paper_name", this::detailByPaper);
		server.route("/(upload/(?:course|ad|teacher|snap)/[^/]+)", this::image);
		server.route("/(TPO\\d+-[^/.]+)", this::video);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object value) {
		return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
	}

	/** The catalog entry of a course (product), or null. */
	public synchronized Map<String, Object> course(long productId) {
		return courses.get(productId);
	}

	/** Whether a course costs nothing: free courses become owned as soon as they are ordered. */
	public synchronized boolean isFree(long productId) {
		Map<String, Object> c = courses.get(productId);
		return c != null && ("1".equals(c.get("isfree")) || "0".equals(c.get("price")));
	}

	/** A course as the app reads it (list row and detail), with the teachers and ownership of the user. */
	private Map<String, Object> courseFor(Map<String, Object> c, String userId) {
		Map<String, Object> out = new LinkedHashMap<String, Object>(c);
		out.remove("teachers");
		List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : teachersOf(c)) {
			Map<String, Object> name = new LinkedHashMap<String, Object>();
			name.put("realName", t.get("realName"));
			names.add(name);
		}
		out.put("teacherList", names);
		out.put("owned", server.area(OrderApi.class).owns(userId, (Long) c.get("productid")));
		return out;
	}

	private List<Map<String, Object>> teachersOf(Map<String, Object> c) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object id : c.get("teachers") == null ? new ArrayList<Object>() : (List<?>) c.get("teachers")) {
			out.add(teachers.get(id));
		}
		return out;
	}

	/** The ads of one app at one place (ad/getadlist/{app}/{position}.json). */
	private synchronized StubServer.Response ads(StubServer.Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : ads) {
			if (req.group(1).equals(ad.get("app")) && req.group(2).equals(ad.get("position"))) {
				Map<String, Object> a = new LinkedHashMap<String, Object>();
				a.put("adpath", ad.get("adpath"));
				a.put("adurl", ad.get("adurl"));
				out.add(a);
			}
		}
		return StubServer.Response.ok(out);
	}

	/** The course categories under a root and parent (type/list/{root}-{parent}.json). */
	private synchronized StubServer.Response categories(StubServer.Request req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : categories) {
			if (req.group(1).equals(c.get("rootid")) && req.group(2).equals(c.get("parentid"))) {
				out.add(c);
			}
		}
		return StubServer.Response.ok(out);
	}

	/** One page (from 1) of a category's courses, each with owned for the user. */
	private synchronized StubServer.Response coursePage(StubServer.Request req) {
		long type = Long.parseLong(req.group(1));
		int page = Integer.parseInt(req.group(3));
		int size = Integer.parseInt(req.group(4));
		List<Map<String, Object>> inType = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : courses.values()) {
			if (Long.valueOf(type).equals(c.get("classtypeid"))) {
				inType.add(c);
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(inType.size(), page * size); i++) {
			out.add(courseFor(inType.get(i), req.group(2)));
		}
		return StubServer.Response.ok(out);
	}

	private synchronized StubServer.Response courseInfo(StubServer.Request req) {
		Map<String, Object> c = courses.get(Long.parseLong(req.group(1)));
		if (c == null) {
			return StubServer.Response.error("1", "没有这门课程");
		}
		return StubServer.Response.ok(courseFor(c, req.group(2)));
	}

	private synchronized StubServer.Response teacherList(StubServer.Request req) {
		Map<String, Object> c = courses.get(Long.parseLong(req.group(1)));
		if (c == null) {
			return StubServer.Response.error("1", "没有这门课程");
		}
		return StubServer.Response.ok(teachersOf(c));
	}

	/** One page (from 0) of a course's comments (queryCommentList/{course}/1/{page}/{size}.json). */
	private synchronized StubServer.Response comments(StubServer.Request req) {
		long productId = Long.parseLong(req.group(1));
		int page = Integer.parseInt(req.group(2));
		int size = Integer.parseInt(req.group(3));
		List<Map<String, Object>> ofCourse = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : comments) {
			if (Long.valueOf(productId).equals(c.get("productid"))) {
				ofCourse.add(c);
			}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = page * size; i < Math.min(ofCourse.size(), (page + 1) * size); i++) {
			out.add(ofCourse.get(i));
		}
		return StubServer.Response.ok(out);
	}

	/**
	 * course/listbyuserid/{userid}.json?classtypeid=: the courses of that category the user owns
	 * (all owned when no category is asked), each named by its paper where it has one.
	 */
	private StubServer.Response ownedCourses(StubServer.Request req) {
		String userId = req.group(1);
		if (!userId.isEmpty() && !"0".equals(userId) && server.area(UserApi.class).user(userId) == null) {
			return StubServer.Response.error("2", "用户不存在");
		}
		String type = req.param("classtypeid");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : courses.values()) {
			long productId = (Long) c.get("productid");
			if (server.area(OrderApi.class).owns(userId, productId)
					&& (type == null || type.equals(String.valueOf(c.get("classtypeid"))))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("title", paperNames.containsKey(productId) ? paperNames.get(productId) : c.get("title"));
				row.put("productid", productId);
				row.put("coverimageurl", c.get("coverimageurl"));
				row.put("coursetime", c.get("coursetime"));
				row.put("discount", c.get("discount"));
				out.add(row);
			}
		}
		return StubServer.Response.ok(out);
	}

	/** The product of a paper name (TPO1...), or null. */
	private Long productOfPaper(String name) {
		for (Map.Entry<Long, String> e : paperNames.entrySet()) {
			if (e.getValue().equals(name)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** An answer of the older course calls: status "error" with error.text. */
	private static StubServer.Response olderError(String text) {
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("text", text);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "error");
		m.put("error", error);
		return StubServer.Response.json(m);
	}

	/**
	 * courses/get_course_directory (course_id: the paper's number): the sections of paper
	 * TPO<n> as test_parts, each with its questions and their videos.
	 */
	@SuppressWarnings("unchecked")
	private StubServer.Response directory(StubServer.Request req) {
		Long productId = productOfPaper("TPO" + req.param("course_id"));
		if (productId == null) {
			return olderError("没有这门课程");
		}
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> t : teachersOf(courses.get(productId))) {
			names.add(String.valueOf(t.get("realName")));
		}
		List<Map<String, Object>> parts = new ArrayList<Map<String, Object>>();
		for (Object c : (List<Object>) server.area(PaperApi.class).paper(productId, "0").get("componentList")) {
			Map<String, Object> component = (Map<String, Object>) c;
			List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
			for (Object p : (List<Object>) component.get("testPassageList")) {
				for (Object q : (List<Object>) ((Map<String, Object>) p).get("testQuestionList")) {
					for (Object v : (List<Object>) ((Map<String, Object>) q).get("videoList")) {
						Map<String, Object> question = new LinkedHashMap<String, Object>();
						question.put("question_id", ((Map<String, Object>) q).get("questionid"));
						question.put("video_name", ((Map<String, Object>) v).get("videoname"));
						questions.add(question);
					}
				}
			}
			Map<String, Object> part = new LinkedHashMap<String, Object>();
			part.put("course_id", Long.parseLong(req.param("course_id")));
			part.put("paper_name", paperNames.get(productId));
			part.put("component_name", component.get("componentname"));
			part.put("class_component_id", component.get("componentid"));
			part.put("index", parts.size() + 1);
			part.put("teacher", String.join(",", names));
			part.put("questions", questions);
			parts.add(part);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "success");
		m.put("test_parts", parts);
		return StubServer.Response.json(m);
	}

	/** courses/get_course_detail_with_test_paper_name: whether the user (user_id) owns the paper's course, and its cover. */
	private StubServer.Response detailByPaper(StubServer.Request req) {
		Long productId = productOfPaper(req.param("test_paper_name"));
		if (productId == null) {
			return olderError("没有这门课程");
		}
		String userId = req.param("user_id");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "success");
		m.put("owned", userId != null && server.area(OrderApi.class).owns(userId, productId));
		m.put("cover_image_url", courses.get(productId).get("coverimageurl"));
		return StubServer.Response.json(m);
	}

	/** An image the catalog names, built: one colour from its path. */
	private StubServer.Response image(StubServer.Request req) throws IOException {
		String path = req.group(1);
		if (!images.contains(path)) {
			return StubServer.Response.notFound();
		}
		String format = path.endsWith(".png") ? "png" : "jpg";
		return StubServer.Response.bytes("image/" + format, PaperApi.image(format, path.hashCode()));
	}

	/** A video file a paper names, as served: its head encoded with VIDEO_KEY; ranges as asked. */
	private StubServer.Response video(StubServer.Request req) {
		String range = req.header("Range");
		videoRequests.add(range == null ? req.group(1) : req.group(1) + " " + range);
		byte[] data = video(req.group(1));
		if (data == null) {
			return StubServer.Response.notFound();
		}
		byte[] key = VIDEO_KEY.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < Math.min(VIDEO_HEAD, data.length); i++) {
			data[i] ^= key[i % key.length];
		}
		return StubServer.Response.bytes("video/mp4", data);
	}

	/**
	 * The plain file of a video that a paper names (its videoname), or null: an MP4 file type
	 * box, then a media box filled from the name, 2 KB per second of the video's length.
	 */
	@SuppressWarnings("unchecked")
	public byte[] video(String name) {
		for (Long productId : paperNames.keySet()) {
			for (Object c : (List<Object>) server.area(PaperApi.class).paper(productId, "0").get("componentList")) {
				for (Object p : (List<Object>) ((Map<String, Object>) c).get("testPassageList")) {
					for (Object q : (List<Object>) ((Map<String, Object>) p).get("testQuestionList")) {
						for (Object v : (List<Object>) ((Map<String, Object>) q).get("videoList")) {
							Map<String, Object> video = (Map<String, Object>) v;
							if (name.equals(video.get("videoname"))) {
								return videoFile(name, ((Number) video.get("timelength")).intValue() * 2048);
							}
						}
					}
				}
			}
		}
		return null;
	}

	private static byte[] videoFile(String name, int size) {
		byte[] data = new byte[size];
		byte[] head = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's',
				'o', 'm', (byte) ((size - 24) >>> 24), (byte) ((size - 24) >>> 16), (byte) ((size - 24) >>> 8),
				(byte) (size - 24), 'm', 'd', 'a', 't' };
		System.arraycopy(head, 0, data, 0, head.length);
		int seed = name.hashCode();
		for (int i = head.length; i < size; i++) {
			seed = seed * 1103515245 + 12345;
			data[i] = (byte) (seed >>> 16);
		}
		return data;
	}

	/** A TPO package built from data/packages/<name>/; section plists go in encrypted. */
	private StubServer.Response tpoPackage(StubServer.Request req) throws Exception {
		File dir = server.data("packages/" + req.group(1));
		if (!dir.isDirectory()) {
			return StubServer.Response.notFound();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		addToZip(zip, dir, "");
		zip.close();
		return StubServer.Response.bytes("application/zip", bytes.toByteArray());
	}

	private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws Exception {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
				addToZip(zip, f, prefix + f.getName() + "/");
			} else {
				byte[] content = Files.readAllBytes(f.toPath());
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(f.getName().endsWith(".plist") ? encrypt(content) : content);
			}
		}
	}

	/** AES/ECB/PKCS5Padding with the first 16 bytes of SHA-256 of the key, as AESDecrypt reads it. */
	static byte[] encrypt(byte[] plain) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(PACKAGE_KEY.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		return cipher.doFinal(plain);
	}
}
