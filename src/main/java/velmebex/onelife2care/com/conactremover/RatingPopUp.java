/*
 * Formats the current date as a day stamp.
 */
package velmebex.onelife2care.com.conactremover;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helper of the rate-us prompt: the screens store its value under "mydate".
 */
public class RatingPopUp {

	/**
	 * Today's date as text, for example "2026-12-16".
	 */
	public static String getDateTime() {
		// Locale.US keeps ASCII digits whatever the device locale, so a stored stamp and a fresh
		// one match as strings.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
