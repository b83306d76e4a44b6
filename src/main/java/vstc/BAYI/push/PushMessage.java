package vstc.BAYI.push;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushes received since sign-in (each the payload DemoIntentService handed on). Signing out
 * clears them.
 */
public class PushMessage {
	private static final List<String> messages = new ArrayList<String>();

	public static synchronized void add(String payload) {
		messages.add(payload);
	}

	public static synchronized void clearDate() {
		messages.clear();
	}
}
