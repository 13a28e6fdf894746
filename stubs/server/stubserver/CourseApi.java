/*
 * Stub back-end server, area: courses of the shop and of each user, teachers, categories, ads, TPO packages (issues: shop, my courses).
 * The catalog (ads, categories, teachers, courses, course comments) comes from data/courses.json;
 * whether a user owns a course comes from OrderApi. A TPO package (<name>.zip) is built on request
 * from the folder data/packages/<name>/: its section plists encrypted as the app decrypts them
 * (AESDecrypt, with the key the app's import names), the rest (the resources folder) as it is.
 * data/packages/TPO4 holds a section cut short: a package that downloads but fails to import.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CourseApi {

	/** The key the app's package import (PalistParseUtil2) decrypts the section plists with. */
	static final String PACKAGE_KEY = "YOUR_AES_KEY_HERE";

	private final StubServer server;
	private final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
	private final Map<Long, Map<String, Object>> teachers = new LinkedHashMap<Long, Map<String, Object>>();
	private final Map<Long, Map<String, Object>> courses = new LinkedHashMap<Long, Map<String, Object>>();
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();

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
		server.route("/api/ad/getadlist/([^/]+)/([^/]+)\\.json", this::ads);
		server.route("/api/type/list/(\\d+)-(\\d+)\\.json", this::categories);
		server.route("/api/course/listforandroid/(\\d+)/([^/]*)/(\\d+)/(\\d+)\\.json", this::coursePage);
		server.route("/api/course/info/(\\d+)/([^/]*)\\.json", this::courseInfo);
		server.route("/api/course/teacherlist/(\\d+)\\.json", this::teacherList);
		server.route("/api/user/queryCommentList/(\\d+)/1/(\\d+)/(\\d+)\\.json", this::comments);
		server.route("/packages_android/([^/]+)\\.zip", this::tpoPackage);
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
