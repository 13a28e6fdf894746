/*
 * Stub back-end server, area of the parts offered to callers: the offline dictionary the app
 * downloads before its first word look-up (data/dictionary/yl_json.db, an SQLite file with the
 * table ts_topic_data_all), built on request from the words of data/dictionary.json.
 * The server has no SQLite library, so the file is written here in SQLite's own file format
 * (https://www.sqlite.org/fileformat.html): page 1 holds the schema, page 2 the table, each a
 * single leaf page, the page size the smallest that holds them.
 * Beside it, the words' images and audio the memorising screen fetches
 * (upload/dictionary/images, word/audios, example/audios), built on request for the words
 * of the dictionary that name them.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DictionaryApi {

	/** The dictionary table: column names and their SQL types, in the table's order. */
	static final String TABLE = "ts_topic_data_all";
	static final String[][] COLUMNS = { { "topic_id", "INTEGER" }, { "topic_updatetime", "INTEGER" },
			{ "topic_word", "TEXT" }, { "topic_word_transfrom", "TEXT" }, { "topic_word_interpret", "TEXT" },
			{ "topic_example", "TEXT" }, { "topic_example_interpret", "TEXT" }, { "topic_image", "TEXT" },
			{ "topic_image_size", "INTEGER" }, { "topic_word_audio_url", "TEXT" },
			{ "topic_example_audio_url", "TEXT" }, { "topic_accent", "TEXT" } };

	private final StubServer server;

	public DictionaryApi(StubServer server) {
		this.server = server;
		server.route("/data/dictionary/yl_json\\.db", this::dictionary);
		server.route("/upload/dictionary/(images|word/audios|example/audios)(/[^/]+)", this::wordFile);
	}

	@SuppressWarnings("unchecked")
	private List<Object> words() throws IOException {
		String text = new String(Files.readAllBytes(server.data("dictionary.json").toPath()), StandardCharsets.UTF_8);
		return (List<Object>) Json.parseObject(text).get("words");
	}

	@SuppressWarnings("unchecked")
	private StubServer.Response dictionary(StubServer.Request req) throws IOException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object w : words()) {
			Map<String, Object> word = (Map<String, Object>) w;
			Object[] row = new Object[COLUMNS.length];
			for (int i = 0; i < COLUMNS.length; i++) {
				row[i] = word.get(COLUMNS[i][0]);
			}
			rows.add(row);
		}
		return StubServer.Response.bytes("application/octet-stream", sqliteFile(rows));
	}

	/**
	 * A word's image (topic_image) or audio (topic_word_audio_url, its .dat asked for as .mp3;
	 * topic_example_audio_url), asked for by the last part of its path: a tiny picture or a
	 * short silence.
	 */
	@SuppressWarnings("unchecked")
	private StubServer.Response wordFile(StubServer.Request req) throws IOException {
		String kind = req.group(1);
		String name = req.group(2);
		String column = kind.equals("images") ? "topic_image"
				: kind.equals("word/audios") ? "topic_word_audio_url" : "topic_example_audio_url";
		for (Object w : words()) {
			Object path = ((Map<String, Object>) w).get(column);
			String last = path == null ? "" : path.toString().substring(path.toString().lastIndexOf('/') + 1);
			if (kind.equals("word/audios")) {
				last = last.replace(".dat", ".mp3");
			}
			if (!last.isEmpty() && name.equals("/" + last)) {
				return kind.equals("images")
						? StubServer.Response.bytes("image/jpeg", PaperApi.image("jpg", name.hashCode()))
						: StubServer.Response.bytes("audio/mpeg", PaperApi.silence(4));
			}
		}
		return StubServer.Response.notFound();
	}

	/** An SQLite database file holding the dictionary table with these rows. */
	static byte[] sqliteFile(List<Object[]> rows) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (");
		for (int i = 0; i < COLUMNS.length; i++) {
			sql.append(i > 0 ? ", " : "").append(COLUMNS[i][0]).append(' ').append(COLUMNS[i][1]);
		}
		sql.append(')');
		List<byte[]> schema = new ArrayList<byte[]>();
		schema.add(cell(1, record(new Object[] { "table", TABLE, TABLE, 2L, sql.toString() })));
		List<byte[]> cells = new ArrayList<byte[]>();
		for (int i = 0; i < rows.size(); i++) {
			cells.add(cell(i + 1, record(rows.get(i))));
		}
		int size = 512;
		while (!fits(schema, 100, size) || !fits(cells, 0, size)) {
			size *= 2;
			if (size > 32768) {
				throw new IllegalStateException("dictionary too large for one page");
			}
		}
		byte[] file = new byte[2 * size];
		byte[] h = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(h, 0, file, 0, h.length);
		put(file, 16, size, 2);
		file[18] = 1; // write version: legacy (rollback journal)
		file[19] = 1; // read version
		file[21] = 64; // payload fractions, fixed values
		file[22] = 32;
		file[23] = 32;
		put(file, 24, 1, 4); // file change counter
		put(file, 28, 2, 4); // pages in the file
		put(file, 40, 1, 4); // schema cookie
		put(file, 44, 4, 4); // schema format
		put(file, 56, 1, 4); // text encoding: UTF-8
		put(file, 92, 1, 4); // version-valid-for = change counter
		put(file, 96, 3008000, 4); // writer's library version
		leaf(file, 0, 100, size, schema);
		leaf(file, size, 0, size, cells);
		return file;
	}

	private static boolean fits(List<byte[]> cells, int headerOffset, int size) {
		int used = headerOffset + 8 + 2 * cells.size();
		for (byte[] c : cells) {
			used += c.length;
			if (c.length > size - 35) { // longer payloads would need overflow pages
				return false;
			}
		}
		return used <= size;
	}

	/** A table b-tree leaf page at pageStart, its header at pageStart + headerOffset. */
	private static void leaf(byte[] file, int pageStart, int headerOffset, int size, List<byte[]> cells) {
		int header = pageStart + headerOffset;
		int content = pageStart + size;
		file[header] = 0x0D;
		put(file, header + 3, cells.size(), 2);
		for (int i = 0; i < cells.size(); i++) {
			byte[] c = cells.get(i);
			content -= c.length;
			System.arraycopy(c, 0, file, content, c.length);
			put(file, header + 8 + 2 * i, content - pageStart, 2);
		}
		put(file, header + 5, content - pageStart, 2);
	}

	/** A table leaf cell: payload length, rowid, payload. */
	private static byte[] cell(long rowid, byte[] payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		varint(out, payload.length);
		varint(out, rowid);
		out.write(payload, 0, payload.length);
		return out.toByteArray();
	}

	/** A record: a header of serial types, then the values (NULL, 8-byte integer or UTF-8 text). */
	private static byte[] record(Object[] values) {
		ByteArrayOutputStream types = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Object v : values) {
			if (v == null) {
				varint(types, 0);
			} else if (v instanceof Number) {
				varint(types, 6);
				byte[] b = new byte[8];
				put(b, 0, ((Number) v).longValue(), 8);
				body.write(b, 0, 8);
			} else {
				byte[] b = v.toString().getBytes(StandardCharsets.UTF_8);
				varint(types, 13 + 2L * b.length);
				body.write(b, 0, b.length);
			}
		}
		int headerSize = types.size() + 1;
		while (varintLength(headerSize) + types.size() != headerSize) {
			headerSize = varintLength(headerSize) + types.size();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		varint(out, headerSize);
		out.write(types.toByteArray(), 0, types.size());
		out.write(body.toByteArray(), 0, body.size());
		return out.toByteArray();
	}

	/** SQLite's variable-length integer, for values below 2^56: 7 bits a byte, high bit "more". */
	private static void varint(ByteArrayOutputStream out, long v) {
		int n = varintLength(v);
		for (int i = n - 1; i >= 0; i--) {
			int bits = (int) (v >>> (7 * i)) & 0x7F;
			out.write(i > 0 ? bits | 0x80 : bits);
		}
	}

	private static int varintLength(long v) {
		int n = 1;
		while ((v >>> (7 * n)) != 0) {
			n++;
		}
		return n;
	}

	/** A big-endian number of the given width. */
	private static void put(byte[] b, int at, long v, int width) {
		for (int i = 0; i < width; i++) {
			b[at + i] = (byte) (v >>> (8 * (width - 1 - i)));
		}
	}
}
