/*
 * Stub back-end server, area: explanation videos, their definitions, comments and favourites (issue: videos).
 */
package stubserver;

public class VideoApi {

	public VideoApi(StubServer server) {
	}
}
