/*
 * Shared string values: a label, an empty string and a fallback text.
 */
package net.renroria.mobile.android.ztrack.util;

public class Constants {
	public static final String AMAZON = "Amazon";
	public static final String EMPTY = "";
	public static final String UNKNOWN = "Unknown";
}
