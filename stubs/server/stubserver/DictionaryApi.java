/*
 * Stub back-end server, area: the dictionary database (issue: parts offered to callers).
 */
package stubserver;

public class DictionaryApi {

	public DictionaryApi(StubServer server) {
	}
}
