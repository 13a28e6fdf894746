/*
 * Stub back-end server, area: explanation videos, their definitions, comments and favourites.
 * The video records (polyv vid, title, length, bitrates) and the seed comments come from
 * data/videos.json; a paper's videos name their record by advideoad (vid) and videoname (title).
 * Answers: the video service's searchByTitle (v.polyv.net/uc/services/rest), the definitions
 * (static.polyv.net/vxml/<vid>.xml), each video's first image, built on request; a video's
 * comments (queryCommentList type 2, pages from 1, newest first), their number
 * (get_comments_count_for_video) and new ones (sendComment.json);
 * each user's favourite videos (queryCollects.json reads, collect.json turns a favourite on or
 * off). The video files themselves and the owned check by paper name are CourseApi's.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class VideoApi {

	/** Where a video's first image is served; the host is the video service's image host. */
	static final String FIRST_IMAGE = "http://img.videos.example/first_image/";

	private final StubServer server;
	/** The video records by vid. */
	private final Map<String, Map<String, Object>> videos = new LinkedHashMap<String, Map<String, Object>>();
	/** The comments of each video (by videoid), newest first. */
	private final Map<Long, List<Map<String, Object>>> comments = new HashMap<Long, List<Map<String, Object>>>();
	/** The favourite videos (videoid) of each user. */
	private final Map<String, Set<Long>> favourites = new HashMap<String, Set<Long>>();

	@SuppressWarnings("unchecked")
	public VideoApi(StubServer server) throws IOException {
		this.server = server;
		Map<String, Object> data = Json.parseObject(read("videos.json"));
		for (Object v : (List<Object>) data.get("videos")) {
			videos.put((String) ((Map<String, Object>) v).get("vid"), (Map<String, Object>) v);
		}
		for (Object c : (List<Object>) data.get("comments")) {
			Map<String, Object> comment = new LinkedHashMap<String, Object>((Map<String, Object>) c);
			commentsOf((Long) comment.remove("videoid")).add(comment);
		}
		server.route("/uc/services/rest", this::rest);
		server.route("/vxml/([^/]+)\\.xml", this::definitions);
		server.route("/first_image/([^/]+)\\.jpg", this::firstImage);
		server.route("/api/user/queryCommentList/(\\d+)/2/(\\d+)/(\\d+)\\.json", this::commentPage);
		server.route("/api/user/sendComment\\.json", this::sendComment);
		server.route("/api/user/get_comments_count_for_video", this::commentCount);
		server.route("/api/user/queryCollects\\.json", req -> favourite(req, false));
		server.route("/api/user/collect\\.json", req -> favourite(req, true));
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(server.data(name).toPath()), StandardCharsets.UTF_8);
	}

	private List<Map<String, Object>> commentsOf(long videoId) {
		List<Map<String, Object>> list = comments.get(videoId);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			comments.put(videoId, list);
		}
		return list;
	}

	/** Whether the user has the video among the favourites. */
	public synchronized boolean isFavourite(String userId, long videoId) {
		Set<Long> set = favourites.get(userId);
		return set != null && set.contains(videoId);
	}

	/** The video service: searchByTitle lists the records whose title holds the keyword, paged. */
	private StubServer.Response rest(StubServer.Request req) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (!"searchByTitle".equals(req.param("method")) || req.param("keyword") == null) {
			answer.put("error", "1");
			answer.put("data", new ArrayList<Object>());
			return StubServer.Response.json(answer);
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : videos.values()) {
			if (((String) v.get("title")).contains(req.param("keyword"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("vid", v.get("vid"));
				row.put("title", v.get("title"));
				row.put("duration", v.get("duration"));
				row.put("df", ((List<?>) v.get("bitrates")).size());
				row.put("first_image", FIRST_IMAGE + v.get("vid") + ".jpg");
				found.add(row);
			}
		}
		int size = Integer.parseInt(req.param("numPerPage"));
		int page = Integer.parseInt(req.param("pageNum"));
		answer.put("error", "0");
		answer.put("total", found.size());
		answer.put("data", found.subList(Math.min(found.size(), Math.max(0, page - 1) * size),
				Math.min(found.size(), Math.max(0, page) * size)));
		return StubServer.Response.json(answer);
	}

	/** The definitions of a video: its bitrates (kbit/s) in out_br. */
	private StubServer.Response definitions(StubServer.Request req) {
		Map<String, Object> v = videos.get(req.group(1));
		if (v == null) {
			return StubServer.Response.notFound();
		}
		StringBuilder br = new StringBuilder();
		for (Object b : (List<?>) v.get("bitrates")) {
			br.append(br.length() == 0 ? "" : ",").append(b);
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<video><vid>" + v.get("vid") + "</vid><duration>"
				+ v.get("duration") + "</duration><out_br>" + br + "</out_br></video>\n";
		return new StubServer.Response(200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** A video's first image: a small one-colour JPEG. */
	private StubServer.Response firstImage(StubServer.Request req) throws IOException {
		if (!videos.containsKey(req.group(1))) {
			return StubServer.Response.notFound();
		}
		return StubServer.Response.bytes("image/jpeg", PaperApi.image("jpg", req.group(1).hashCode()));
	}

	/** One page of a video's comments, with the total count of its comments. */
	private synchronized StubServer.Response page(long videoId, int from, int size) {
		List<Map<String, Object>> all = commentsOf(videoId);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) {
			out.add(all.get(i));
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errorCode", "0");
		answer.put("msgBody", out);
		answer.put("total", all.size());
		return StubServer.Response.json(answer);
	}

	/** queryCommentList/{videoId}/2/{page}/{size}.json, pages counted from 1. */
	private StubServer.Response commentPage(StubServer.Request req) {
		int page = Integer.parseInt(req.group(2));
		int size = Integer.parseInt(req.group(3));
		if (page < 1) {
			return StubServer.Response.error("1", "页码从1开始");
		}
		return page(Long.parseLong(req.group(1)), (page - 1) * size, size);
	}

	/** The number of comments stored for a video (video_id), as total_count. */
	private synchronized StubServer.Response commentCount(StubServer.Request req) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (req.param("video_id") == null || !req.param("video_id").matches("\\d+")) {
			Map<String, Object> error = new LinkedHashMap<String, Object>();
			error.put("text", "缺少视频编号");
			answer.put("status", "error");
			answer.put("error", error);
			return StubServer.Response.json(answer);
		}
		answer.put("status", "ok");
		answer.put("total_count", String.valueOf(commentsOf(Long.parseLong(req.param("video_id"))).size()));
		return StubServer.Response.json(answer);
	}

	/** Stores a video comment (retid, comment, star, source) of the user; answers page pageNo (from 0). */
	private StubServer.Response sendComment(StubServer.Request req) {
		Map<String, Object> user = server.area(UserApi.class).user(String.valueOf(req.param("userid")));
		String text = req.param("comment") == null ? "" : req.param("comment").trim();
		if (user == null) {
			return StubServer.Response.error("2", "请先登录");
		}
		if (!"2".equals(req.param("callbacktype")) || req.param("retid") == null || text.isEmpty()) {
			return StubServer.Response.error("3", "评论内容不能为空");
		}
		long videoId = Long.parseLong(req.param("retid"));
		Map<String, Object> comment = new LinkedHashMap<String, Object>();
		String nickname = (String) user.get("nickname");
		comment.put("nickname", nickname == null || nickname.isEmpty() ? user.get("username") : nickname);
		comment.put("avatar", user.get("avatar"));
		comment.put("star", Long.parseLong(req.param("star")));
		comment.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		comment.put("comment", text);
		comment.put("source", Long.parseLong(req.param("source")));
		synchronized (this) {
			commentsOf(videoId).add(0, comment);
		}
		int size = Integer.parseInt(req.param("pageSize"));
		return page(videoId, Integer.parseInt(req.param("pageNo")) * size, size);
	}

	/** Whether the video (objid) is a favourite of the user (userid); collect turns it on or off first. */
	private synchronized StubServer.Response favourite(StubServer.Request req, boolean toggle) {
		String userId = req.param("userid");
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (userId == null || server.area(UserApi.class).user(userId) == null || req.param("objid") == null) {
			Map<String, Object> error = new LinkedHashMap<String, Object>();
			error.put("text", "请先登录");
			answer.put("status", "error");
			answer.put("error", error);
			return StubServer.Response.json(answer);
		}
		long videoId = Long.parseLong(req.param("objid"));
		if (toggle) {
			Set<Long> set = favourites.get(userId);
			if (set == null) {
				set = new HashSet<Long>();
				favourites.put(userId, set);
			}
			if (!set.remove(videoId)) {
				set.add(videoId);
			}
		}
		answer.put("status", "ok");
		answer.put("favorite", isFavourite(userId, videoId));
		return StubServer.Response.json(answer);
	}

}
