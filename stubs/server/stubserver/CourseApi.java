/*
 * Stub back-end server, area: courses of the shop and of each user, teachers, categories, ads, TPO packages (issues: shop, my courses).
 */
package stubserver;

public class CourseApi {

	public CourseApi(StubServer server) {
	}
}
