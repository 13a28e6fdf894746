/*
 * Stub back-end server, area: orders and the courses each user owns.
 * A user owns a course (product) only through an order that is paid: an order for a free
 * course is paid at once; a paid course's order stays unpaid until a payment is reported,
 * which the payment stand-in never does.
 * Orders come from getAndroidOrderno.json (prodJson: the user and the course); the app reports a
 * cancelled or failed payment with order/update_order_status, which only stores that status.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderApi {

	/** Order states: the app reports 2 (payment cancelled) and 3 (payment failed). */
	public static final String UNPAID = "0", PAID = "1", CANCELLED = "2", FAILED = "3";

	private final StubServer server;

	/** The products each user owns, by user id. */
	private final Map<String, Set<Long>> owned = new HashMap<String, Set<Long>>();

	/** Every order, by order number: orderno, userid, productid, price, status. */
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();

	public OrderApi(StubServer server) {
		this.server = server;
		server.route("/getAndroidOrderno\\.json", this::createOrder);
		server.route("/api/order/update_order_status", this::updateStatus);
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

	/** The orders of a user, oldest first. */
	public synchronized List<Map<String, Object>> orders(String userId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : orders.values()) {
			if (o.get("userid").equals(userId)) {
				out.add(new LinkedHashMap<String, Object>(o));
			}
		}
		return out;
	}

	/**
	 * Creates an order for the course of prodJson (consumeInfoList[0].courseid) and the user
	 * (userid); the price is the catalog's, not the one sent. Answers the order number.
	 */
	@SuppressWarnings("unchecked")
	private synchronized StubServer.Response createOrder(StubServer.Request req) {
		String prodJson = req.param("prodJson");
		if (prodJson == null) {
			return StubServer.Response.error("1", "缺少订单信息");
		}
		Map<String, Object> prod = Json.parseObject(prodJson);
		String userId = String.valueOf(prod.get("userid"));
		if (server.area(UserApi.class).user(userId) == null) {
			return StubServer.Response.error("2", "用户不存在");
		}
		List<Object> items = (List<Object>) prod.get("consumeInfoList");
		Map<String, Object> course = null;
		long productId = -1;
		if (items != null && items.size() == 1) {
			productId = Long.parseLong(String.valueOf(((Map<String, Object>) items.get(0)).get("courseid")));
			course = server.area(CourseApi.class).course(productId);
		}
		if (course == null) {
			return StubServer.Response.error("3", "没有这门课程");
		}
		boolean free = server.area(CourseApi.class).isFree(productId);
		String orderNo = String.valueOf(20140000000L + orders.size() + 1);
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("orderno", orderNo);
		order.put("userid", userId);
		order.put("productid", productId);
		order.put("price", course.get("discount"));
		order.put("status", free ? PAID : UNPAID);
		orders.put(orderNo, order);
		if (free) {
			grant(userId, productId);
		}
		return StubServer.Response.ok(orderNo);
	}

	/** Stores a cancelled or failed payment on an unpaid order; ownership never changes here. */
	private synchronized StubServer.Response updateStatus(StubServer.Request req) {
		Map<String, Object> order = orders.get(req.param("order_id"));
		if (order == null) {
			return StubServer.Response.error("1", "订单不存在");
		}
		String status = req.param("orderstatus");
		if (!CANCELLED.equals(status) && !FAILED.equals(status) || !UNPAID.equals(order.get("status"))) {
			return StubServer.Response.error("2", "订单状态不能这样改变");
		}
		order.put("status", status);
		return StubServer.Response.ok(status);
	}
}
