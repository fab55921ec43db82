package lordenix.gui.chart;

import java.awt.FontMetrics;

/**
 * Class which provides some utility methods for ChartModel and ChartView.
 */
public class ChartUtils {

	// string of fives used for dimension calculation
	private static final String fiverString = "555555555555555555555555555555555555";

	// transforms a long value into the next multiple of base
	static long greaterMultiple(long value, long base) {
		// For example, (842, 100) gives 900. Exact multiples stay unchanged. The smaller
		// counterpart gives 800.
		return (long) Math.ceil((double) value / base) * base;
	}

	// transforms a long value into the smaller multiple of base
	static long smallerMultiple(long value, long base) {
		return (long) Math.floor((double) value / base) * base;
	}

	// computes the maximal width for a string representation
	static int computeMaxStringWidth(long number, FontMetrics metrics) {
		// Digit count through log10. For example, 842 gives 3 digits, measured as "555". Zero
		// gives 0 digits and width 0.
		int digits = (int) Math.floor((Math.log(number) * 1000000000)
				/ (Math.log(10) * 1000000000)) + 1;
		if (digits < 0)
			digits = 0;
		return metrics.stringWidth(fiverString.substring(0, digits));
	}

	// retrieves the power of 10 for a given value
	static long getBase(double value) {
		// Largest power of ten not above value. For example, 805 gives 100 and 1 gives 1.
		return (long) Math.pow(10, Math.floor((Math.log(value) * 1000000000)
				/ (Math.log(10) * 1000000000)));
	}

	// crops a string to a specific width
	static String cropStringToWidth(String name, int width, FontMetrics metrics) {
		if (metrics.stringWidth(name) > width) {
			String nameStub = null;
			// Shortens from the end until stub plus "..." fits. If even one character does not
			// fit, that one-character stub is returned anyway.
			for (int i = name.length(); i >= 1; i--) {
				nameStub = name.substring(0, i) + "...";
				if (metrics.stringWidth(nameStub) <= width)
					break;
			}
			return nameStub;
		} else {
			return name;
		}
	}
}
