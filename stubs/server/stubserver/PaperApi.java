/*
 * Stub back-end server, area: mock-test papers, their pages' images and audio (issue: mock test).
 */
package stubserver;

public class PaperApi {

	public PaperApi(StubServer server) {
	}
}
