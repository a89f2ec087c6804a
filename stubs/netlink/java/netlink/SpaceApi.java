// Part of the HTTP stand-in (HttpStandIn): the services of class space and albums (me_phalapi services).
package netlink;

import java.util.Map;

final class SpaceApi {
	private SpaceApi() {
	}

	/** The JSON answer to a request of this part (query and form fields in q; u: the signed-in user, or null), or null: not this part's. */
	static String answer(String path, Server.User u, Map<String, String> q) {
		return null;
	}
}
