// Stand-in for the native mp3 decoder behind cn.renlelin.music.Feature (a Robolectric shadow): there
// is no decoder here, so no decoder feature is supported.
package netlink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "cn.renlelin.music.Feature", isInAndroidSdk = false)
public class ShadowFeature {
	@Implementation
	protected static boolean isFeatureSupported(int ordinal) {
		return false;
	}
}
