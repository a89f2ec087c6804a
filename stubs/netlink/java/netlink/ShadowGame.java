// Stand-in for the native game library behind cn.renlelin.Game (a Robolectric shadow). Nothing in the
// app creates a Game; its requests are refused (false) and post nothing.
package netlink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "cn.renlelin.Game", isInAndroidSdk = false)
public class ShadowGame {
	@Implementation
	protected void GConnInit(String p0) {
	}

	@Implementation
	protected boolean GConnSetLoginInfo(long p0, String p1) {
		return false;
	}

	@Implementation
	protected boolean GConnModifyMyMotto(String p0) {
		return false;
	}

	@Implementation
	protected boolean GConnGetMyGameInfo() {
		return false;
	}

	@Implementation
	protected boolean GConnGetGameScenesInfo(int period) {
		return false;
	}

	@Implementation
	protected boolean GConnBeginGameScene(int period, int scene) {
		return false;
	}

	@Implementation
	protected boolean GConnSubmitGameScene(int period, int scene, String answers) {
		return false;
	}

	@Implementation
	protected boolean GConnGetRankingList(int period) {
		return false;
	}
}
