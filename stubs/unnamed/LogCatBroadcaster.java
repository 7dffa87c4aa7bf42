package unnamed;

import android.content.Context;

/**
 * Stand-in for an IDE's log relay, which passed the app's log on to the IDE. There is no IDE to
 * relay to here, so start does nothing.
 */
public class LogCatBroadcaster {
	public static void start(Context context) {
	}
}
