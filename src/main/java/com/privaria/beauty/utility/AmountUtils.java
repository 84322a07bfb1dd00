package com.privaria.beauty.utility;

import java.math.BigDecimal;

/** Money amounts: the server counts in fen (分), the screens show yuan (元). */
public class AmountUtils {

	/** "1234" fen gives "12.34" yuan. */
	public static String changeF2Y(String amount) {
		return new BigDecimal(amount.trim()).movePointLeft(2).setScale(2).toString();
	}
}
