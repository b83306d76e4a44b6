/*
 * Builds random names of letters and digits; nothing keeps a name from repeating.
 */
package vstc.BAYI.utilss;

import java.util.Random;

/** Random names (e.g. a new account's database file). */
public class CharacterUtils {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	public static String getRandomString() {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// Sixteen picks from 36 characters, each drawn independently.
		for (int i = 0; i < 16; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
