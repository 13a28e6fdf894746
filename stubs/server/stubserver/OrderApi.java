/*
 * Stub back-end server, area: orders and the courses each user owns (issue: shop and purchase).
 * A user owns a course (product) only through an order that is paid: an order for a free
 * course is paid at once; a paid course's order stays unpaid until a payment is reported,
 * which the payment stand-in never does.
 */
package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OrderApi {

	/** The products each user owns, by user id. */
	private final Map<String, Set<Long>> owned = new HashMap<String, Set<Long>>();

	public OrderApi(StubServer server) {
	}

	public synchronized boolean owns(String userId, long productId) {
		Set<Long> products = owned.get(userId);
		return products != null && products.contains(productId);
	}

	synchronized void grant(String userId, long productId) {
		Set<Long> products = owned.get(userId);
		if (products == null) {
			products = new HashSet<Long>();
			owned.put(userId, products);
		}
		products.add(productId);
	}
}
