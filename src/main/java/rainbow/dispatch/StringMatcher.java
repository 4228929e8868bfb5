package rainbow.dispatch;

public class StringMatcher {
	/**
	 * True when value equals one item of the comma-separated list (items are trimmed).
	 */
	public static boolean matches(String value, String commaList) {
		for (String item : commaList.split(",")) {
			if (item.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}
}
