// Part of the HTTP stand-in (HttpStandIn): the services of notices, homework and class tests (search/..., mobile/... pages).
package netlink;

import java.util.Map;

final class NoticeApi {
	private NoticeApi() {
	}

	/** The JSON answer to a request of this part (query and form fields in q; u: the signed-in user, or null), or null: not this part's. */
	static String answer(String path, Server.User u, Map<String, String> q) {
		return null;
	}
}
