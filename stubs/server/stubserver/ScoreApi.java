/*
 * Stub back-end server, area: hand-ins, their scores and results, uploaded recordings (issues: hand-in and report, results).
 */
package stubserver;

public class ScoreApi {

	public ScoreApi(StubServer server) {
	}
}
