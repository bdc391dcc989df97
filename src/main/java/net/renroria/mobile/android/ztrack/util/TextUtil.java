package net.renroria.mobile.android.ztrack.util;

import java.util.ArrayList;
import java.util.List;

public class TextUtil {
	/**
	 * Converts a price string to float. If it is not a plain number, the digit
	 * groups are joined: a last group of two digits after other groups is taken
	 * as the decimal part ('3,99' to 3.99), a last group of three digits or a
	 * lone group of two digits as part of the whole number ('3,995' to 3995).
	 * Anything else gives 0.
	 */
	public static float convertPriceStringToFloat(String price) {

		// Plain numbers such as "3.99" return here. A null price also falls through and then
		// throws at price.length().
		try {
			return Float.parseFloat(price);
		} catch (Exception e) {
			// not a plain number, parse the digit groups below
		}

		StringBuilder builder = new StringBuilder();

		List<String> numberGroups = new ArrayList<String>();

		char ch;
		// Any non-digit ends a group, so "1.234,56" gives the groups 1, 234 and 56.
		for (int i = 0; i < price.length(); i++) {
			ch = price.charAt(i);
			if (Character.isDigit(ch)) {
				builder.append(ch);
			} else if (builder.length() > 0) {
				numberGroups.add(builder.toString());
				builder.setLength(0); // clear
			}
		}

		if (builder.length() > 0) {
			numberGroups.add(builder.toString());
		}

		builder.setLength(0);

		if (numberGroups.size() == 0)
			return 0;

		String lastNumberGroup = numberGroups.get(numberGroups.size() - 1);
		// Earlier groups are joined as the whole part, so "1.234,56" becomes "1234.56".
		if (lastNumberGroup.length() == 2 && numberGroups.size() > 1) {
			for (int i = 0; i < numberGroups.size() - 1; ++i) {
				builder.append(numberGroups.get(i));
			}

			builder.append(".");
			builder.append(lastNumberGroup);

			return tryToConvertToFloat(builder);

		} else if (lastNumberGroup.length() == 3 || lastNumberGroup.length() == 2) {
			// A single two- or three-digit group also lands here, so "$100" gives 100.
			for (int i = 0; i < numberGroups.size(); ++i) {
				builder.append(numberGroups.get(i));
			}

			return tryToConvertToFloat(builder);
		}

		// A last group of one digit or four or more digits, such as "3,9", gives 0.
		return 0;
	}

	private static float tryToConvertToFloat(StringBuilder stringBuilder) {
		try {
			return Float.parseFloat(stringBuilder.toString());
		} catch (Exception e) {
			return 0;
		}
	}
}
