package music.mp3.music.ui.activity;

import java.text.DecimalFormat;

public class Utils {

	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	/**
	 * Bytes as text in steps of 1024, with at most two decimals: 4194304 gives "4 MB", 1536 gives
	 * "1.5 KB".
	 */
	public static String ConvertByte(long bytes) {
		double size = bytes;
		int unit = 0;
		// Stops at GB, so 2048 GB stays in GB.
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat("0.##").format(size) + " " + UNITS[unit];
	}
}
