/*
 * Stub back-end server, area: users, login and profile (issue: account and settings).
 * Users live in memory for the server's run, starting from data/users.json.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserApi {

	/** The users by user id; each a map of the fields the app reads (userid, username, ...). */
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();

	@SuppressWarnings("unchecked")
	public UserApi(StubServer server) throws IOException {
		String text = new String(Files.readAllBytes(server.data("users.json").toPath()), StandardCharsets.UTF_8);
		for (Object u : (List<Object>) Json.parseObject(text).get("users")) {
			Map<String, Object> user = (Map<String, Object>) u;
			users.put(String.valueOf(user.get("userid")), user);
		}
	}

	/** The user of that id, or null. */
	public synchronized Map<String, Object> user(String userId) {
		return userId == null ? null : users.get(userId);
	}
}
