// Stand-in for the payment provider behind the order screens (the first commit names none):
// every payment answers unpaid. Only code among the tests may set it to paid; a paid payment gets
// a trade number, which the stand-in server asks about before it records an order.
package standin;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Billing {
	private static volatile boolean paid = false;
	private static final Set<String> paidTrades = ConcurrentHashMap.newKeySet();

	/** test code only: whether the next payments go through */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** pays an amount for a subject; the trade number when paid, null when unpaid */
	public static String pay(String subject, String amount) {
		if (!paid) {
			return null;
		}
		String trade = UUID.randomUUID().toString();
		paidTrades.add(trade);
		return trade;
	}

	/** whether a trade number belongs to a paid payment */
	public static boolean isPaid(String trade) {
		return trade != null && paidTrades.contains(trade);
	}
}
