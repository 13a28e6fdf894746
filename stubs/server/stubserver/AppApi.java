/*
 * Stub back-end server, app area: the device records the app sends at start
 * (device/record.json), the update check (updateApp/<appmark>.json) answered from the
 * newest release in data/app.json or published later, and the release's APK file.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppApi {

	/** Where the app is told to fetch an APK; any host reaches this server. */
	static final String APK_URL = "http://study.learnsite.example/apk/";

	/** The device records received, keyed by device id. */
	public final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, Object>> releases = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	public AppApi(StubServer server) throws IOException {
		String text = new String(Files.readAllBytes(server.data("app.json").toPath()), StandardCharsets.UTF_8);
		for (Object r : (List<Object>) Json.parseObject(text).get("releases")) {
			releases.add((Map<String, Object>) r);
		}
		server.route("/api/device/record\\.json", this::record);
		server.route("/api/updateApp/([^/]+)\\.json", this::update);
		server.route("/apk/(.+)\\.apk", this::apk);
	}

	/** Adds a release, which becomes the newest. */
	public synchronized void publish(String version, boolean forced, String notes) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("version", version);
		r.put("versionnum", String.valueOf(releases.size() + 1));
		r.put("isneedupdate", forced ? 1L : 0L);
		r.put("updatecontent", notes);
		releases.add(r);
	}

	private synchronized StubServer.Response record(StubServer.Request req) {
		devices.put(String.valueOf(req.param("deviceid")), new LinkedHashMap<String, String>(req.params));
		return StubServer.Response.ok("");
	}

	private synchronized StubServer.Response update(StubServer.Request req) {
		Map<String, Object> newest = new LinkedHashMap<String, Object>(releases.get(releases.size() - 1));
		newest.put("downloadurl", APK_URL + "weiketang-" + newest.get("version") + ".apk");
		return StubServer.Response.ok(newest);
	}

	/** The APK of a release: a zip holding its version, built on request with a fixed time, so each fetch gives the same bytes. */
	private synchronized StubServer.Response apk(StubServer.Request req) throws IOException {
		String version = req.group(1).replaceFirst("^weiketang-", "");
		for (Map<String, Object> r : releases) {
			if (version.equals(r.get("version"))) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				ZipEntry entry = new ZipEntry("version.txt");
				entry.setTime(0L);
				zip.putNextEntry(entry);
				zip.write(version.getBytes(StandardCharsets.UTF_8));
				zip.close();
				return StubServer.Response.bytes("application/vnd.android.package-archive", bytes.toByteArray());
			}
		}
		return StubServer.Response.notFound();
	}
}
