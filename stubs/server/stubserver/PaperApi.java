/*
 * Stub back-end server, area: mock-test papers, their pages' images and audio.
 * The TPO list is data/papers/list.json (with each TPO's package fields); the paper of a
 * product (ClassMain: components -> passages -> questions -> videos) is
 * data/papers/<productid>.json. Each video's status is
 * computed per user from ownership (OrderApi): 1 when the user owns the product, else 0. The
 * images and audio that the list and the pages name, the speaking comment audio and the sample
 * essays are built on request, for the papers that name them only.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PaperApi {

	/** Resource paths in page texts: img sources and the audio/picture elements. */
	private static final Pattern NAMED = Pattern.compile(
			"(?:src=\"|<div id=\"(?:audioFile|picture_name|audioText)\">)/?(upload/tpo/[^\"<]+)");

	private final StubServer server;
	private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/** The paper text of each product, parsed afresh for each answer. */
	private final Map<Long, String> papers = new LinkedHashMap<Long, String>();
	/** The resource paths that the list and the papers name. */
	private final Set<String> named = new LinkedHashSet<String>();

	@SuppressWarnings("unchecked")
	public PaperApi(StubServer server) throws IOException {
		this.server = server;
		for (Object row : (List<Object>) Json.parse(read("papers/list.json"))) {
			Map<String, Object> r = (Map<String, Object>) row;
			list.add(r);
			named.add(String.valueOf(r.get("img")));
			String text = read("papers/" + r.get("productid") + ".json");
			papers.put(Long.parseLong(String.valueOf(r.get("productid"))), text);
			Matcher m = NAMED.matcher(text.replace("\\\"", "\""));
			while (m.find()) {
				named.add(m.group(1));
			}
		}
		server.route("/api/testpaper/list/TPO/2\\.json", req -> StubServer.Response.ok(list));
		server.route("/api/testpaper/info/([^/]+)/([^/]+)/([^/]+)\\.json", this::info);
		server.route("/api/class/detailbyproductid/([^/]+)/([^/]+)\\.json", this::detail);
		server.route("/upload/tpo/(.+)", this::resource);
		server.route("/data/courses/TPO/(\\d+)/(TPO\\d+)-S-Q(\\d+)-SW([12])\\.mp3", this::commentAudio);
		server.route("/upload/class/files/(\\d)/resources/writing/(TPO\\d+)-W-T(\\d+)-(SW|TW)([12])\\.jpg",
				this::sampleEssay);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(server.data(name).toPath()), StandardCharsets.UTF_8);
	}

	/** The list row of a product id, or null. */
	private Map<String, Object> row(String productId) {
		for (Map<String, Object> r : list) {
			if (String.valueOf(r.get("productid")).equals(productId)) {
				return r;
			}
		}
		return null;
	}

	/** The list row of a paper name (TPO1...), or null. */
	private Map<String, Object> rowByName(String name) {
		for (Map<String, Object> r : list) {
			if (String.valueOf(r.get("name")).equals(name)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * The paper of a product as the user sees it: every video's status is 1 when the user owns
	 * the product, else 0. Null for an unknown product.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> paper(long productId, String userId) {
		String text = papers.get(productId);
		if (text == null) {
			return null;
		}
		Map<String, Object> paper = Json.parseObject(text);
		long status = server.area(OrderApi.class).owns(userId, productId) ? 1L : 0L;
		for (Object c : (List<Object>) paper.get("componentList")) {
			for (Object p : (List<Object>) ((Map<String, Object>) c).get("testPassageList")) {
				for (Object q : (List<Object>) ((Map<String, Object>) p).get("testQuestionList")) {
					for (Object v : (List<Object>) ((Map<String, Object>) q).get("videoList")) {
						((Map<String, Object>) v).put("status", status);
					}
				}
			}
		}
		// Each question's figures from the hand-ins of the paper.
		server.area(ScoreApi.class).statistics(paper, String.valueOf(productId), userId);
		return paper;
	}

	/** testpaper/info/{classid}/{productid}/{userid}.json; productid 0 names the paper by class. */
	private StubServer.Response info(StubServer.Request req) {
		String classId = req.group(1);
		Map<String, Object> r = "0".equals(req.group(2)) ? null : row(req.group(2));
		if (r == null && "0".equals(req.group(2))) {
			for (Map<String, Object> each : list) {
				if (String.valueOf(each.get("classid")).equals(classId)) {
					r = each;
				}
			}
		}
		if (r == null || !String.valueOf(r.get("classid")).equals(classId)) {
			return StubServer.Response.error("1", "没有该试卷");
		}
		return StubServer.Response.ok(paper(Long.parseLong(String.valueOf(r.get("productid"))), req.group(3)));
	}

	/** class/detailbyproductid/{productid}/{userid}.json. */
	private StubServer.Response detail(StubServer.Request req) {
		Map<String, Object> r = row(req.group(1));
		if (r == null) {
			return StubServer.Response.error("1", "没有该课程");
		}
		return StubServer.Response.ok(paper(Long.parseLong(req.group(1)), req.group(2)));
	}

	/** An image or audio file that the list or a paper names, built from its name. */
	private StubServer.Response resource(StubServer.Request req) throws IOException {
		String path = "upload/tpo/" + req.group(1);
		if (!named.contains(path)) {
			return StubServer.Response.notFound();
		}
		if (path.endsWith(".mp3")) {
			return StubServer.Response.bytes("audio/mpeg", silence(4));
		}
		return StubServer.Response.bytes("image/png", image("png", path.hashCode()));
	}

	/**
	 * The comment audio of a student's work (SW1, SW2) for a speaking question of a paper:
	 * data/courses/TPO/<folder>/<tpo>-S-Q<n>-SW<k>.mp3, folder being the paper's last digit.
	 */
	@SuppressWarnings("unchecked")
	private StubServer.Response commentAudio(StubServer.Request req) {
		String name = req.group(2);
		Map<String, Object> r = rowByName(name);
		if (r == null || !name.endsWith(req.group(1))) {
			return StubServer.Response.notFound();
		}
		Map<String, Object> paper = Json.parseObject(papers.get(Long.parseLong(String.valueOf(r.get("productid")))));
		for (Object c : (List<Object>) paper.get("componentList")) {
			Map<String, Object> component = (Map<String, Object>) c;
			if ("SPEAKING".equals(component.get("componentname"))
					&& Integer.parseInt(req.group(3)) <= ((List<Object>) component.get("testPassageList")).size()) {
				return StubServer.Response.bytes("audio/mpeg", silence(8));
			}
		}
		return StubServer.Response.notFound();
	}

	/** The sample essay (SW student's, TW teacher's) of a writing task, folder being the paper's first digit. */
	@SuppressWarnings("unchecked")
	private StubServer.Response sampleEssay(StubServer.Request req) throws IOException {
		String name = req.group(2);
		Map<String, Object> r = rowByName(name);
		if (r == null || !name.substring(3, 4).equals(req.group(1))) {
			return StubServer.Response.notFound();
		}
		Map<String, Object> paper = Json.parseObject(papers.get(Long.parseLong(String.valueOf(r.get("productid")))));
		for (Object c : (List<Object>) paper.get("componentList")) {
			Map<String, Object> component = (Map<String, Object>) c;
			if (!"WRITING".equals(component.get("componentname"))) {
				continue;
			}
			for (Object p : (List<Object>) component.get("testPassageList")) {
				for (Object q : (List<Object>) ((Map<String, Object>) p).get("testQuestionList")) {
					if (String.valueOf(((Map<String, Object>) q).get("qindex")).equals(req.group(3))) {
						return StubServer.Response.bytes("image/jpeg",
								image("jpg", (name + req.group(4) + req.group(5)).hashCode()));
					}
				}
			}
		}
		return StubServer.Response.notFound();
	}

	/** A small one-colour image in the given format. */
	static byte[] image(String format, int seed) throws IOException {
		BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(seed & 0xffffff);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	/** Silent MPEG-1 Layer III audio: frames of 417 bytes (128 kbit/s, 44.1 kHz, mono), empty. */
	static byte[] silence(int frames) {
		byte[] audio = new byte[417 * frames];
		for (int i = 0; i < frames; i++) {
			audio[i * 417] = (byte) 0xFF;
			audio[i * 417 + 1] = (byte) 0xFB;
			audio[i * 417 + 2] = (byte) 0x90;
			audio[i * 417 + 3] = (byte) 0xC4;
		}
		return audio;
	}
}
