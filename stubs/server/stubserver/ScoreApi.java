/*
 * Stub back-end server, area: hand-ins, their scores and results, uploaded recordings.
 * testpaper/tpo/handin.json scores each answer of testData against the right answers of the
 * paper (PaperApi.paper) and keeps the hand-in for its user; it answers the figures of this
 * hand-in, set against the earlier hand-ins of the same paper (SubmitTestPaperReturnData).
 * testpaper/uploadSpeakFile.json keeps a recording of a speaking question of a hand-in.
 * user/testScore.json answers a user's results from the hand-ins that user made.
 * The papers (PaperApi.paper) carry each question's figures from the hand-ins of the paper.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScoreApi {

	/** The sections in the order of timelengthInput and usetimelengthInput. */
	private static final List<String> SECTIONS = Arrays.asList("READING", "LISTENING", "SPEAKING", "WRITING");

	private final StubServer server;
	/** Every hand-in, oldest first. */
	private final List<Map<String, Object>> handIns = new ArrayList<Map<String, Object>>();

	public ScoreApi(StubServer server) {
		this.server = server;
		server.route("/api/testpaper/tpo/handin\\.json", this::handIn);
		server.route("/api/testpaper/uploadSpeakFile\\.json", this::uploadSpeakFile);
		server.route("/api/user/testScore\\.json", this::testScore);
	}

	/**
	 * The hand-ins of a user, oldest first. Each is a map: scoreid, userid, productid, classid,
	 * classtypeid, name (the paper's), createtime, score, answerCount, correctQuesitons,
	 * totalQuesitons, dotime (ms), componentList (the figures of each section, as answered),
	 * answers (question id to its map: questionid, componentname, answer, right, answered) and
	 * recordings (question id to the uploaded bytes).
	 */
	public synchronized List<Map<String, Object>> handIns(String userId) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : handIns) {
			if (h.get("userid").equals(userId)) {
				mine.add(h);
			}
		}
		return mine;
	}

	/** The hand-ins of a paper by all users, oldest first. */
	public synchronized List<Map<String, Object>> handInsOf(String productId) {
		List<Map<String, Object>> of = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : handIns) {
			if (h.get("productid").equals(productId)) {
				of.add(h);
			}
		}
		return of;
	}

	/**
	 * Puts on each question of a paper (one with a right answer) its figures from the hand-ins of
	 * the paper: userCount and userErrorCount, how often the user answered it and how often wrongly;
	 * allCount and allRate, how often all users answered it and the percentage right; errorItems,
	 * the wrong choices chosen most often ("A", "A,D").
	 */
	@SuppressWarnings("unchecked")
	public void statistics(Map<String, Object> paper, String productId, String userId) {
		List<Map<String, Object>> of = handInsOf(productId);
		for (Object c : (List<Object>) paper.get("componentList")) {
			for (Object p : (List<Object>) ((Map<String, Object>) c).get("testPassageList")) {
				for (Object q : (List<Object>) ((Map<String, Object>) p).get("testQuestionList")) {
					Map<String, Object> question = (Map<String, Object>) q;
					String answer = String.valueOf(question.get("answer"));
					if (answer.isEmpty()) {
						continue;
					}
					List<String> rightChoices = Arrays.asList(answer.split(","));
					int mine = 0;
					int myErrors = 0;
					int all = 0;
					int right = 0;
					Map<String, Integer> wrong = new TreeMap<String, Integer>();
					for (Map<String, Object> h : of) {
						Map<String, Object> a = (Map<String, Object>) ((Map<String, Object>) h.get("answers"))
								.get(String.valueOf(question.get("questionid")));
						if (a == null || !(Boolean) a.get("answered")) {
							continue;
						}
						boolean isRight = (Boolean) a.get("right");
						boolean own = h.get("userid").equals(userId);
						mine += own ? 1 : 0;
						myErrors += own && !isRight ? 1 : 0;
						all++;
						right += isRight ? 1 : 0;
						for (String choice : String.valueOf(a.get("answer")).split(",")) {
							if (!rightChoices.contains(choice)) {
								wrong.merge(choice, 1, Integer::sum);
							}
						}
					}
					List<String> items = new ArrayList<String>();
					Integer most = wrong.isEmpty() ? null : Collections.max(wrong.values());
					for (Map.Entry<String, Integer> w : wrong.entrySet()) {
						if (w.getValue().equals(most)) {
							items.add(w.getKey());
						}
					}
					question.put("userCount", String.valueOf(mine));
					question.put("userErrorCount", String.valueOf(myErrors));
					question.put("allCount", String.valueOf(all));
					question.put("allRate", String.valueOf(all > 0 ? Math.round(100.0 * right / all) : 0));
					question.put("errorItems", String.join(",", items));
				}
			}
		}
	}

	private static String user(StubServer.Request req) {
		String id = req.header("userid");
		return id == null || id.isEmpty() || "0".equals(id) ? null : id;
	}

	/** A fraction or a mean as the app shows it: up to two decimals, "0.5", "42.86". */
	private static String decimal(double value) {
		return String.valueOf(Math.round(value * 100) / 100.0);
	}

	@SuppressWarnings("unchecked")
	private synchronized StubServer.Response handIn(StubServer.Request req) {
		String userId = user(req);
		if (userId == null || server.area(UserApi.class).user(userId) == null) {
			return StubServer.Response.error("2", "请先登录");
		}
		Map<String, Object> data;
		try {
			data = Json.parseObject(req.param("testData"));
		} catch (RuntimeException e) {
			return StubServer.Response.error("1", "答题数据有误");
		}
		String productId = String.valueOf(data.get("productid"));
		Map<String, Object> paper = productId.matches("\\d+")
				? server.area(PaperApi.class).paper(Long.parseLong(productId), userId) : null;
		if (paper == null) {
			return StubServer.Response.error("1", "没有该试卷");
		}
		// What was given for each question: its answer and, for speaking, its state (3 = recorded).
		Map<String, String[]> given = new LinkedHashMap<String, String[]>();
		for (Object entry : (List<Object>) data.get("answer")) {
			String[] p = String.valueOf(entry).split("\\|_\\|", -1);
			if (p.length >= 5) {
				given.put(p[1], new String[] { String.join("|_|", Arrays.copyOfRange(p, 3, p.length - 1)),
						p[p.length - 1] });
			}
		}
		List<Object> used = (List<Object>) data.get("usetimelengthInput");
		Map<String, Object> handIn = new LinkedHashMap<String, Object>();
		Map<String, Object> answers = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> components = new ArrayList<Map<String, Object>>();
		int score = 0;
		int answered = 0;
		int correct = 0;
		int total = 0;
		long allTime = 0;
		for (Object c : (List<Object>) paper.get("componentList")) {
			String name = String.valueOf(((Map<String, Object>) c).get("componentname"));
			boolean scored = "READING".equals(name) || "LISTENING".equals(name);
			int at = SECTIONS.indexOf(name);
			long time = used != null && at >= 0 && at < used.size() ? Long.parseLong(String.valueOf(used.get(at))) : 0;
			// Per question type: {questions, answered, right}.
			Map<String, int[]> types = new LinkedHashMap<String, int[]>();
			int[] all = new int[3];
			for (Object p : (List<Object>) ((Map<String, Object>) c).get("testPassageList")) {
				for (Object q : (List<Object>) ((Map<String, Object>) p).get("testQuestionList")) {
					Map<String, Object> question = (Map<String, Object>) q;
					String id = String.valueOf(question.get("questionid"));
					String[] g = given.containsKey(id) ? given.get(id) : new String[] { "", "2" };
					boolean isAnswered = !g[0].isEmpty() || (!scored && "3".equals(g[1]));
					boolean right = scored && isAnswered && g[0].equals(question.get("answer"));
					int[] type = types.get(String.valueOf(question.get("patternName")));
					if (type == null) {
						types.put(String.valueOf(question.get("patternName")), type = new int[3]);
					}
					for (int[] count : new int[][] { type, all }) {
						count[0]++;
						count[1] += isAnswered ? 1 : 0;
						count[2] += right ? 1 : 0;
					}
					Map<String, Object> a = new LinkedHashMap<String, Object>();
					a.put("questionid", question.get("questionid"));
					a.put("componentname", name);
					a.put("answer", g[0]);
					a.put("answered", isAnswered);
					a.put("right", right);
					answers.put(id, a);
				}
			}
			List<Map<String, Object>> scoreList = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, int[]> t : types.entrySet()) {
				Map<String, Object> type = new LinkedHashMap<String, Object>();
				type.put("componentname", t.getKey());
				type.put("numberofquesitons", String.valueOf(t.getValue()[0]));
				type.put("doanswer", String.valueOf(t.getValue()[1]));
				type.put("correctanswer", String.valueOf(t.getValue()[2]));
				type.put("accuracy", scored ? decimal((double) t.getValue()[2] / t.getValue()[0]) : null);
				scoreList.add(type);
			}
			Map<String, Object> component = new LinkedHashMap<String, Object>();
			component.put("componentname", name);
			component.put("numberofquesitons", (long) all[0]);
			component.put("correctanswer", (long) all[2]);
			component.put("dotime", String.valueOf(time));
			component.put("accuracy", scored && all[0] > 0 ? decimal((double) all[2] / all[0]) : null);
			// Reading and listening are scored out of 30 each, by the share of right answers.
			int sectionScore = scored && all[0] > 0 ? (int) Math.round(30.0 * all[2] / all[0]) : 0;
			component.put("totlescore", String.valueOf(sectionScore));
			component.put("scoreList", scoreList);
			components.add(component);
			score += sectionScore;
			answered += all[1];
			correct += all[2];
			total += all[0];
			allTime += time;
		}
		handIn.put("scoreid", String.valueOf(handIns.size() + 1));
		handIn.put("userid", userId);
		handIn.put("productid", productId);
		handIn.put("classid", String.valueOf(data.get("classid")));
		handIn.put("classtypeid", String.valueOf(data.get("classtypeid")));
		handIn.put("name", data.get("classname"));
		handIn.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		handIn.put("score", (long) score);
		handIn.put("answerCount", (long) answered);
		handIn.put("correctQuesitons", (long) correct);
		handIn.put("totalQuesitons", (long) total);
		handIn.put("dotime", allTime);
		handIn.put("componentList", components);
		handIn.put("answers", answers);
		handIn.put("recordings", new LinkedHashMap<String, byte[]>());
		for (Map<String, Object> c : components) {
			c.put("scoreid", handIn.get("scoreid"));
		}
		handIns.add(handIn);
		return StubServer.Response.ok(figures(handIn));
	}

	/** The report of a hand-in, set against all hand-ins of its paper (this one included). */
	private Map<String, Object> figures(Map<String, Object> handIn) {
		List<Map<String, Object>> all = handInsOf((String) handIn.get("productid"));
		long score = (Long) handIn.get("score");
		long answered = (Long) handIn.get("answerCount");
		long correct = (Long) handIn.get("correctQuesitons");
		double sum = 0;
		int lower = 0;
		int moreRight = 0;
		int moreAnswered = 0;
		for (Map<String, Object> h : all) {
			sum += (Long) h.get("score");
			lower += (Long) h.get("score") < score ? 1 : 0;
			moreRight += (Long) h.get("correctQuesitons") > correct ? 1 : 0;
			moreAnswered += (Long) h.get("answerCount") > answered ? 1 : 0;
		}
		// The user's latest hand-ins of this paper, newest first: the first is this one.
		List<Map<String, Object>> top10 = new ArrayList<Map<String, Object>>();
		for (int i = all.size() - 1; i >= 0 && top10.size() < 10; i--) {
			Map<String, Object> h = all.get(i);
			if (h.get("userid").equals(handIn.get("userid"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("scoreid", h.get("scoreid"));
				row.put("score", String.valueOf(h.get("score")));
				row.put("createtime", h.get("createtime"));
				top10.add(row);
			}
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("scoreid", handIn.get("scoreid"));
		body.put("score", String.valueOf(score));
		body.put("avgScore", decimal(sum / all.size()));
		body.put("beatPersent", decimal(100.0 * lower / all.size()));
		body.put("dotime", String.valueOf(handIn.get("dotime")));
		body.put("answerCount", answered);
		body.put("accuracylb", String.valueOf(moreRight + 1));
		body.put("answerCountlb", String.valueOf(moreAnswered + 1));
		body.put("componentList", handIn.get("componentList"));
		body.put("top10", top10);
		return body;
	}

	/** A recording (multipart scoreid, questionid, speakfile) of a speaking question of the user's hand-in. */
	@SuppressWarnings("unchecked")
	private synchronized StubServer.Response uploadSpeakFile(StubServer.Request req) {
		String userId = user(req);
		byte[] file = req.files.get("speakfile");
		for (Map<String, Object> h : handIns) {
			if (h.get("scoreid").equals(req.param("scoreid")) && h.get("userid").equals(userId)) {
				Map<String, Object> a = (Map<String, Object>) ((Map<String, Object>) h.get("answers"))
						.get(req.param("questionid"));
				if (a == null || !"SPEAKING".equals(a.get("componentname")) || file == null) {
					return StubServer.Response.error("1", "没有该题");
				}
				((Map<String, byte[]>) h.get("recordings")).put(req.param("questionid"), file);
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("scoreid", h.get("scoreid"));
				body.put("questionid", a.get("questionid"));
				body.put("size", (long) file.length);
				return StubServer.Response.ok(body);
			}
		}
		return StubServer.Response.error("1", "没有该成绩");
	}

	/**
	 * The results of the user (param userid), one row per paper the user handed in, the latest
	 * first (NewTestResultEntity): the figures of the user's latest hand-in of the paper, how often
	 * the user handed it in, and, set against all hand-ins of the paper, the rank of that score
	 * (1 + the hand-ins scoring more) and the mean score.
	 */
	private synchronized StubServer.Response testScore(StubServer.Request req) {
		String userId = req.param("userid");
		if (userId == null || server.area(UserApi.class).user(userId) == null) {
			return StubServer.Response.error("2", "请先登录");
		}
		List<Map<String, Object>> mine = handIns(userId);
		Map<String, Map<String, Object>> rows = new LinkedHashMap<String, Map<String, Object>>();
		for (int i = mine.size() - 1; i >= 0; i--) {
			Map<String, Object> h = mine.get(i);
			String productId = (String) h.get("productid");
			if (rows.containsKey(productId)) {
				continue;
			}
			long score = (Long) h.get("score");
			long correct = (Long) h.get("correctQuesitons");
			long total = (Long) h.get("totalQuesitons");
			int times = 0;
			for (Map<String, Object> m : mine) {
				times += m.get("productid").equals(productId) ? 1 : 0;
			}
			List<Map<String, Object>> all = handInsOf(productId);
			double sum = 0;
			int higher = 0;
			for (Map<String, Object> a : all) {
				sum += (Long) a.get("score");
				higher += (Long) a.get("score") > score ? 1 : 0;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "name", "productid", "classid", "classtypeid", "createtime" }) {
				row.put(key, h.get(key));
			}
			row.put("score", String.valueOf(score));
			row.put("totlescore", String.valueOf(score));
			row.put("answerCount", h.get("answerCount"));
			row.put("correctQuesitons", correct);
			row.put("totalQuesitons", String.valueOf(total));
			row.put("correctPercent", total > 0 ? decimal((double) correct / total) : null);
			row.put("testTimes", String.valueOf(times));
			row.put("allTestCount", String.valueOf(all.size()));
			row.put("scorelb", String.valueOf(higher + 1));
			row.put("avgScore", decimal(sum / all.size()));
			rows.put(productId, row);
		}
		return StubServer.Response.ok(new ArrayList<Map<String, Object>>(rows.values()));
	}
}
