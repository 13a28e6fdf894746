/*
 * Stub back-end server, area: users, login and profile.
 * Users live in memory for the server's run, starting from data/users.json: registration
 * (user/appReg.json) and profile changes (user/modifyMsg.json), each with an uploaded avatar,
 * password login, third-party login (a user per platform and platform id), logout, password
 * change and feedback. Avatars are served under /upload/avatar/<name>: the uploaded ones from
 * memory, the seed users' from data/avatars/. The app names its user by the header userid.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserApi {

	/** Where an avatar's relative path points; the app puts its resource host in front. */
	static final String AVATAR_PATH = "upload/avatar/";

	/** Fields of a user that stay on the server. */
	private static final String[] PRIVATE_FIELDS = { "password", "thirduid", "ttype", "token" };

	/** Fields that user/modifyMsg.json may change, each only when sent. */
	private static final String[] PROFILE_FIELDS = { "username", "phoneNumber", "realName", "nickname", "birthday",
			"gender", "score" };

	private final StubServer server;
	/** The users by user id; each a map of the fields the app reads (userid, username, ...). */
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	/** The ids of the users signed in (by login, third-party login or registration). */
	private final Set<String> signedIn = new HashSet<String>();
	/** Uploaded avatars by file name. */
	private final Map<String, byte[]> avatars = new LinkedHashMap<String, byte[]>();
	/** The feedback received, each the fields sent and the sender's user id. */
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();

	@SuppressWarnings("unchecked")
	public UserApi(StubServer server) throws IOException {
		this.server = server;
		String text = new String(Files.readAllBytes(server.data("users.json").toPath()), StandardCharsets.UTF_8);
		for (Object u : (List<Object>) Json.parseObject(text).get("users")) {
			Map<String, Object> user = (Map<String, Object>) u;
			users.put(String.valueOf(user.get("userid")), user);
		}
		server.route("/api/user/appReg\\.json", this::register);
		server.route("/api/user/login\\.json", this::login);
		server.route("/api/user/thirdlogin\\.json", this::thirdLogin);
		server.route("/api/user/logout\\.json", this::logout);
		server.route("/api/user/modifyMsg\\.json", this::modify);
		server.route("/api/user/modifyPwd\\.json", this::modifyPassword);
		server.route("/api/user/userFeedbacks\\.json", req -> feedback(req, "feedbackText"));
		// The older endpoint of the second feedback screen.
		server.route("/api/user/update_user_feedback", req -> feedback(req, "feedback_text"));
		server.route("/" + AVATAR_PATH + "([^/]+)", this::avatar);
	}

	/** The user of that id, or null. */
	public synchronized Map<String, Object> user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	/** True while the user is signed in: from a login or registration to the logout. */
	public synchronized boolean isSignedIn(String userId) {
		return signedIn.contains(userId);
	}

	/** The feedback received so far, oldest first. */
	public synchronized List<Map<String, String>> feedbacks() {
		return new ArrayList<Map<String, String>>(feedbacks);
	}

	/** The picture of an avatar path the app was given, or null. */
	public synchronized byte[] avatar(String path) {
		return avatars.get(path.substring(path.lastIndexOf('/') + 1));
	}

	private Map<String, Object> byName(String username) {
		for (Map<String, Object> user : users.values()) {
			if (username.equalsIgnoreCase(String.valueOf(user.get("username")))) {
				return user;
			}
		}
		return null;
	}

	private String nextId() {
		long max = 1000;
		for (String id : users.keySet()) {
			max = Math.max(max, Long.parseLong(id));
		}
		return String.valueOf(max + 1);
	}

	/** What the app is sent of a user: all but the fields kept on the server. */
	private static Map<String, Object> shown(Map<String, Object> user) {
		Map<String, Object> body = new LinkedHashMap<String, Object>(user);
		for (String field : PRIVATE_FIELDS) {
			body.remove(field);
		}
		return body;
	}

	private StubServer.Response signIn(Map<String, Object> user) {
		signedIn.add(String.valueOf(user.get("userid")));
		return StubServer.Response.ok(shown(user));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private synchronized StubServer.Response register(StubServer.Request req) {
		String username = req.param("username");
		String password = req.param("password");
		if (empty(username) || empty(password)) {
			return StubServer.Response.error("1", "用户名和密码不能为空");
		}
		if (byName(username) != null) {
			return StubServer.Response.error("2", "该邮箱已被注册");
		}
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userid", nextId());
		user.put("username", username);
		user.put("password", password);
		user.put("nickname", req.param("nickname") == null ? "" : req.param("nickname"));
		user.put("realName", req.param("real_name") == null ? "" : req.param("real_name"));
		user.put("phoneNumber", req.param("phoneNumber") == null ? "" : req.param("phoneNumber"));
		user.put("address", req.param("address") == null ? "" : req.param("address"));
		user.put("gender", "n");
		user.put("birthday", "");
		user.put("avatar", "");
		user.put("usertype", "1");
		users.put(String.valueOf(user.get("userid")), user);
		storeAvatar(user, req);
		return signIn(user);
	}

	private synchronized StubServer.Response login(StubServer.Request req) {
		String username = req.param("username");
		Map<String, Object> user = empty(username) ? null : byName(username);
		if (user == null) {
			return StubServer.Response.error("1", "该用户不存在");
		}
		if (!String.valueOf(user.get("password")).equals(req.param("password"))) {
			return StubServer.Response.error("2", "密码错误");
		}
		return signIn(user);
	}

	/** Finds the user of that platform (ttype) and platform id, or makes one. */
	private synchronized StubServer.Response thirdLogin(StubServer.Request req) {
		String thirduid = req.param("thirduid");
		String ttype = req.param("ttype");
		if (empty(thirduid) || empty(ttype)) {
			return StubServer.Response.error("1", "第三方账号信息不全");
		}
		for (Map<String, Object> user : users.values()) {
			if (thirduid.equals(user.get("thirduid")) && ttype.equals(user.get("ttype"))) {
				user.put("token", req.param("token"));
				return signIn(user);
			}
		}
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userid", nextId());
		user.put("thirduid", thirduid);
		user.put("ttype", ttype);
		user.put("token", req.param("token"));
		user.put("nickname", req.param("nickname"));
		user.put("avatar", req.param("avatar"));
		user.put("usertype", "1");
		users.put(String.valueOf(user.get("userid")), user);
		return signIn(user);
	}

	private synchronized StubServer.Response logout(StubServer.Request req) {
		String userId = req.header("userid");
		if (user(userId) == null) {
			return StubServer.Response.error("1", "用户未登录");
		}
		signedIn.remove(userId);
		return StubServer.Response.ok("");
	}

	/** Stores the fields sent and the uploaded avatar; answers the user as now stored. */
	private synchronized StubServer.Response modify(StubServer.Request req) {
		Map<String, Object> user = user(req.header("userid"));
		if (user == null) {
			return StubServer.Response.error("1", "用户未登录");
		}
		for (String field : PROFILE_FIELDS) {
			if (req.param(field) != null) {
				user.put(field, req.param(field));
			}
		}
		storeAvatar(user, req);
		return StubServer.Response.ok(shown(user));
	}

	/** Keeps the avatar uploaded as avatarFile, if any, as the user's avatar. */
	private void storeAvatar(Map<String, Object> user, StubServer.Request req) {
		byte[] avatar = req.files.get("avatarFile");
		if (avatar != null && avatar.length > 0) {
			String name = user.get("userid") + "-" + (avatars.size() + 1) + ".jpg";
			avatars.put(name, avatar);
			user.put("avatar", AVATAR_PATH + name);
		}
	}

	private synchronized StubServer.Response modifyPassword(StubServer.Request req) {
		Map<String, Object> user = user(req.header("userid"));
		if (user == null) {
			return StubServer.Response.error("1", "用户未登录");
		}
		if (!String.valueOf(user.get("password")).equals(req.param("oldPwd"))) {
			return StubServer.Response.error("2", "原密码错误");
		}
		String password = req.param("password");
		if (empty(password) || !password.equals(req.param("confirmpassword"))) {
			return StubServer.Response.error("3", "两次输入的新密码不一致");
		}
		user.put("password", password);
		return StubServer.Response.ok("");
	}

	private synchronized StubServer.Response feedback(StubServer.Request req, String textField) {
		if (empty(req.param(textField))) {
			return StubServer.Response.error("1", "反馈内容不能为空");
		}
		Map<String, String> feedback = new LinkedHashMap<String, String>(req.params);
		feedback.put("userid", req.header("userid"));
		feedbacks.add(feedback);
		return StubServer.Response.ok("");
	}

	/** An uploaded avatar, else a seed user's avatar of the data folder. */
	private synchronized StubServer.Response avatar(StubServer.Request req) throws IOException {
		byte[] uploaded = avatars.get(req.group(1));
		if (uploaded != null) {
			return StubServer.Response.bytes("image/jpeg", uploaded);
		}
		File file = server.data("avatars/" + req.group(1));
		return StubServer.Response.file(file, "image/png");
	}
}
