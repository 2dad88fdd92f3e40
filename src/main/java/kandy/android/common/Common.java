/*
 * Static helpers that turn raw readings into display strings and chart scales. Mileage and CO2
 * values are rounded up to fixed buckets and turned into axis labels, digit strings are normalised
 * and regrouped with capped widths, date strings are checked and reordered by locale, and distance
 * and volume are converted between units. Every numeric editor first passes its input through
 * numericEdit, and every unit conversion rounds through decimalFormat, so these two shape all
 * formatted output. The buckets returned by maxMileage and maxCo2Emissions are exactly the
 * thresholds that MaxScale and MaxScaleCo2 test, so passing one to the other yields the labels for
 * that bucket. No state is shared besides the constants and the testMode flag.
 */
package kandy.android.common;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class Common {

	/**
	 * Candidate fstab locations, tried in this order by getStoragePaths; the first one that exists
	 * is the only one read.
	 */
	private static final String[] FSTAB_FILES = { "/system/etc/vold.fstab", "/etc/vold.fstab" };

	/**
	 * Divisor for kilometres in kmToMile and its truncating twin, and multiplier in mileToKm; 10
	 * km becomes about 6.2137 miles.
	 */
	private static final double MILE = 1.609344;
	/**
	 * Litres are divided by this in literToGallon and gallons multiplied by it in gallonToLiter,
	 * so 10 L becomes about 2.6417.
	 */
	private static final double GALLON = 3.785411784;

	public static boolean testMode = false;

	/**
	 * Builds five axis labels for a mileage chart from a bucket value: index 0 is the maximum as a
	 * bare number, 1 the unit label chosen by pattern, 2 the padded top label, 3 the padded
	 * midpoint (half the maximum) and 4 the zero label. The mileage is matched against
	 * whole-number ceilings 1 to 50, so 7 gives "7" and "3.5". Zero or negative values fall into
	 * the first bucket, and anything over 49 is capped at 50.
	 */
	public static String[] MaxScale(int mileage, String pattern) {

		// Indexes 0 to 3 are filled below; only index 4, the zero label, is fixed here.
		String[] data = { "", "", "", "", "   0" };

		if (mileage <= 1) {
			data[0] = "1";
			data[2] = "         1";
			data[3] = "      0.5";
		} else if (mileage <= 2) {
			data[0] = "2";
			data[2] = "         2";
			data[3] = "         1";
		} else if (mileage <= 3) {
			data[0] = "3";
			data[2] = "         3";
			data[3] = "      1.5";
		} else if (mileage <= 4) {
			data[0] = "4";
			data[2] = "         4";
			data[3] = "         2";
		} else if (mileage <= 5) {
			data[0] = "5";
			data[2] = "         5";
			data[3] = "      2.5";
		} else if (mileage <= 6) {
			data[0] = "6";
			data[2] = "         6";
			data[3] = "         3";
		} else if (mileage <= 7) {
			data[0] = "7";
			data[2] = "         7";
			data[3] = "      3.5";
		} else if (mileage <= 8) {
			data[0] = "8";
			data[2] = "         8";
			data[3] = "         4";
		} else if (mileage <= 9) {
			data[0] = "9";
			data[2] = "         9";
			data[3] = "      4.5";
		} else if (mileage <= 10) {
			data[0] = "10";
			data[2] = "       10";
			data[3] = "         5";
		} else if (mileage <= 11) {
			data[0] = "11";
			data[2] = "       11";
			data[3] = "      5.5";
		} else if (mileage <= 12) {
			data[0] = "12";
			data[2] = "       12";
			data[3] = "         6";
		} else if (mileage <= 13) {
			data[0] = "13";
			data[2] = "       13";
			data[3] = "      6.5";
		} else if (mileage <= 14) {
			data[0] = "14";
			data[2] = "       14";
			data[3] = "         7";
		} else if (mileage <= 15) {
			data[0] = "15";
			data[2] = "       15";
			data[3] = "      7.5";
		} else if (mileage <= 16) {
			data[0] = "16";
			data[2] = "       16";
			data[3] = "         8";
		} else if (mileage <= 17) {
			data[0] = "17";
			data[2] = "       17";
			data[3] = "      8.5";
		} else if (mileage <= 18) {
			data[0] = "18";
			data[2] = "       18";
			data[3] = "         9";
		} else if (mileage <= 19) {
			data[0] = "19";
			data[2] = "       19";
			data[3] = "      9.5";
		} else if (mileage <= 20) {
			data[0] = "20";
			data[2] = "       20";
			data[3] = "       10";
		} else if (mileage <= 21) {
			data[0] = "21";
			data[2] = "       21";
			data[3] = "     10.5";
		} else if (mileage <= 22) {
			data[0] = "22";
			data[2] = "       22";
			data[3] = "       11";
		} else if (mileage <= 23) {
			data[0] = "23";
			data[2] = "       23";
			data[3] = "    11.5";
		} else if (mileage <= 24) {
			data[0] = "24";
			data[2] = "       24";
			data[3] = "       12";
		} else if (mileage <= 25) {
			data[0] = "25";
			data[2] = "       25";
			data[3] = "    12.5";
		} else if (mileage <= 26) {
			data[0] = "26";
			data[2] = "       26";
			data[3] = "       13";
		} else if (mileage <= 27) {
			data[0] = "27";
			data[2] = "       27";
			data[3] = "    13.5";
		} else if (mileage <= 28) {
			data[0] = "28";
			data[2] = "       28";
			data[3] = "       14";
		} else if (mileage <= 29) {
			data[0] = "29";
			data[2] = "       29";
			data[3] = "    14.5";
		} else if (mileage <= 30) {
			data[0] = "30";
			data[2] = "       30";
			data[3] = "       15";
		} else if (mileage <= 31) {
			data[0] = "31";
			data[2] = "       31";
			data[3] = "    15.5";
		} else if (mileage <= 32) {
			data[0] = "32";
			data[2] = "       32";
			data[3] = "       16";
		} else if (mileage <= 33) {
			data[0] = "33";
			data[2] = "       33";
			data[3] = "    16.5";
		} else if (mileage <= 34) {
			data[0] = "34";
			data[2] = "       34";
			data[3] = "       17";
		} else if (mileage <= 35) {
			data[0] = "35";
			data[2] = "       35";
			data[3] = "    17.5";
		} else if (mileage <= 36) {
			data[0] = "36";
			data[2] = "       36";
			data[3] = "       18";
		} else if (mileage <= 37) {
			data[0] = "37";
			data[2] = "       37";
			data[3] = "    18.5";
		} else if (mileage <= 38) {
			data[0] = "38";
			data[2] = "       38";
			data[3] = "       19";
		} else if (mileage <= 39) {
			data[0] = "39";
			data[2] = "       39";
			data[3] = "    19.5";
		} else if (mileage <= 40) {
			data[0] = "40";
			data[2] = "       40";
			data[3] = "       20";
		} else if (mileage <= 41) {
			data[0] = "41";
			data[2] = "       41";
			data[3] = "    20.5";
		} else if (mileage <= 42) {
			data[0] = "42";
			data[2] = "       42";
			data[3] = "       21";
		} else if (mileage <= 43) {
			data[0] = "43";
			data[2] = "       43";
			data[3] = "    21.5";
		} else if (mileage <= 44) {
			data[0] = "44";
			data[2] = "       44";
			data[3] = "       22";
		} else if (mileage <= 45) {
			data[0] = "45";
			data[2] = "       45";
			data[3] = "    22.5";
		} else if (mileage <= 46) {
			data[0] = "46";
			data[2] = "       46";
			data[3] = "       23";
		} else if (mileage <= 47) {
			data[0] = "47";
			data[2] = "       47";
			data[3] = "    23.5";
		} else if (mileage <= 48) {
			data[0] = "48";
			data[2] = "       48";
			data[3] = "       24";
		} else if (mileage <= 49) {
			data[0] = "49";
			data[2] = "       49";
			data[3] = "    24.5";
		} else {
			data[0] = "50";
			data[2] = "       50";
			data[3] = "       25";
		}

		// Any pattern other than "1", "2" or "3", including an empty one, yields "(km/L)", while a
		// null pattern throws NullPointerException.
		if (pattern.equals("1")) {
			data[1] = "(mi/L)";
		} else if (pattern.equals("2")) {
			data[1] = "(MPG)";
		} else if (pattern.equals("3")) {
			data[1] = "(L/100km)";
		} else {
			data[1] = "(km/L)";
		}

		return data;
	}

	/**
	 * Same five-slot layout as MaxScale for a CO2 chart, with the unit "(kg)" fixed in slot 1.
	 * Ceilings run 100, 250, 500, 750, 1000 and then every 500 up to 10000, so 620 picks 750 with
	 * midpoint "375", and anything above 9500 is capped at 10000. The thresholds match those in
	 * maxCo2Emissions one for one.
	 */
	public static String[] MaxScaleCo2(int co2emissions) {

		String[] data = { "", "    (kg)", "", "", "   0" };

		if (co2emissions <= 100) {
			data[0] = "100";
			data[2] = "   100";
			data[3] = "     50";
		} else if (co2emissions <= 250) {
			data[0] = "250";
			data[2] = "   250";
			data[3] = "   125";
		} else if (co2emissions <= 500) {
			data[0] = "500";
			data[2] = "   500";
			data[3] = "   250";
		} else if (co2emissions <= 750) {
			data[0] = "750";
			data[2] = "   750";
			data[3] = "   375";
		} else if (co2emissions <= 1000) {
			data[0] = "1000";
			data[2] = " 1000";
			data[3] = "   500";
		} else if (co2emissions <= 1500) {
			data[0] = "1500";
			data[2] = " 1500";
			data[3] = "   750";
		} else if (co2emissions <= 2000) {
			data[0] = "2000";
			data[2] = " 2000";
			data[3] = " 1000";
		} else if (co2emissions <= 2500) {
			data[0] = "2500";
			data[2] = " 2500";
			data[3] = " 1250";
		} else if (co2emissions <= 3000) {
			data[0] = "3000";
			data[2] = " 3000";
			data[3] = " 1500";
		} else if (co2emissions <= 3500) {
			data[0] = "3500";
			data[2] = " 3500";
			data[3] = " 1750";
		} else if (co2emissions <= 4000) {
			data[0] = "4000";
			data[2] = " 4000";
			data[3] = " 2000";
		} else if (co2emissions <= 4500) {
			data[0] = "4500";
			data[2] = " 4500";
			data[3] = " 2250";
		} else if (co2emissions <= 5000) {
			data[0] = "5000";
			data[2] = " 5000";
			data[3] = " 2500";
		} else if (co2emissions <= 5500) {
			data[0] = "5500";
			data[2] = " 5500";
			data[3] = " 2750";
		} else if (co2emissions <= 6000) {
			data[0] = "6000";
			data[2] = " 6000";
			data[3] = " 3000";
		} else if (co2emissions <= 6500) {
			data[0] = "6500";
			data[2] = " 6500";
			data[3] = " 3250";
		} else if (co2emissions <= 7000) {
			data[0] = "7000";
			data[2] = " 7000";
			data[3] = " 3500";
		} else if (co2emissions <= 7500) {
			data[0] = "7500";
			data[2] = " 7500";
			data[3] = " 3750";
		} else if (co2emissions <= 8000) {
			data[0] = "8000";
			data[2] = " 8000";
			data[3] = " 4000";
		} else if (co2emissions <= 8500) {
			data[0] = "8500";
			data[2] = " 8500";
			data[3] = " 4250";
		} else if (co2emissions <= 9000) {
			data[0] = "9000";
			data[2] = " 9000";
			data[3] = " 4500";
		} else if (co2emissions <= 9500) {
			data[0] = "9500";
			data[2] = " 9500";
			data[3] = " 4750";
		} else {
			data[0] = "10000";
			data[2] = "10000";
			data[3] = " 5000";
		}

		return data;
	}

	/**
	 * Validates an eight-character yyyyMMdd string. The month is shifted down by one because
	 * Calendar months start at zero. Turning leniency off makes getTime reject out-of-range fields
	 * instead of rolling them over, so a month part of 13 or a day of 30 in month 02 returns false
	 * rather than moving on to a later month. Null or other lengths return false, but non-digit
	 * characters make Integer.valueOf throw NumberFormatException outside the try, so it reaches
	 * the caller.
	 */
	public static boolean checkDate(String date) {
		boolean valid = false;
		if (date != null && date.length() == 8) {
			Calendar calendar = Calendar.getInstance();
			int year = Integer.valueOf(date.substring(0, 4)).intValue();
			int month = Integer.valueOf(date.substring(4, 6)).intValue() - 1;
			int day = Integer.valueOf(date.substring(6, 8)).intValue();
			calendar.set(year, month, day);
			calendar.setLenient(false);
			try {
				// getTime forces the field check; with leniency off it throws
				// IllegalArgumentException for an invalid combination, which the empty catch turns
				// into a false result.
				calendar.getTime();
				valid = true;
			} catch (Exception e) {
			}
		}
		return valid;
	}

	/**
	 * Same check as checkDate for a six-character yyyyMM string, with the day fixed at 1 so only
	 * year and month are tested; a month part of 00 or 13 fails.
	 */
	public static boolean checkMonth(String date) {
		boolean valid = false;
		if (date != null && date.length() == 6) {
			Calendar calendar = Calendar.getInstance();
			int year = Integer.valueOf(date.substring(0, 4)).intValue();
			int month = Integer.valueOf(date.substring(4, 6)).intValue() - 1;
			int day = 1;
			calendar.set(year, month, day);
			calendar.setLenient(false);
			try {
				calendar.getTime();
				valid = true;
			} catch (Exception e) {
			}
		}
		return valid;
	}

	/**
	 * A four-character year is checked as the first of January; non-digits throw
	 * NumberFormatException before the try is reached.
	 */
	public static boolean checkYear(String date) {
		boolean valid = false;
		if (date != null && date.length() == 4) {
			Calendar calendar = Calendar.getInstance();
			int year = Integer.valueOf(date.substring(0, 4)).intValue();
			int month = 0;
			int day = 1;
			calendar.set(year, month, day);
			calendar.setLenient(false);
			try {
				calendar.getTime();
				valid = true;
			} catch (Exception e) {
			}
		}
		return valid;
	}

	/**
	 * A four-character string is tested as January of that year and a six-character one with its
	 * month part; any other length returns false.
	 */
	public static boolean checkYearorMonth(String date) {
		boolean valid = false;
		if (date != null && ((date.length() == 4) || (date.length() == 6))) {
			Calendar calendar = Calendar.getInstance();
			int year = Integer.valueOf(date.substring(0, 4)).intValue();
			int month = 0;
			if (date.length() == 6) {
				month = Integer.valueOf(date.substring(4, 6)).intValue() - 1;
			}
			int day = 1;
			calendar.set(year, month, day);
			calendar.setLenient(false);
			try {
				calendar.getTime();
				valid = true;
			} catch (Exception e) {
			}
		}
		return valid;
	}

	/**
	 * Splits text into rows at "\n" and each row into cells at ",", copying exactly element cells
	 * per row into a rectangular array and dropping extra cells. For "a,b,c\nd,e" with element 2
	 * the result is {{a,b},{d,e}}. A row with fewer cells than element throws
	 * ArrayIndexOutOfBoundsException. Because String.split discards trailing empty strings, a row
	 * ending in a comma has one cell fewer than it appears to, and a trailing newline adds no
	 * empty row.
	 */
	public static String[][] csvRead(String csvData, int element) {

		int dimensions[] = new int[2];
		String[][] outputData;
		String[] lineData;
		String[] cell;

		lineData = csvData.split("\n");
		dimensions[0] = lineData.length;
		dimensions[1] = element;
		outputData = new String[dimensions[0]][dimensions[1]];

		for (int i = 0; i < lineData.length; i++) {
			cell = lineData[i].split(",");
			for (int j = 0; j < element; j++) {
				outputData[i][j] = cell[j];
			}
		}

		return outputData;
	}

	/**
	 * Inserts slashes into a yyyyMM or yyyyMMdd string in the order of the default locale. The
	 * month comes first only for Locale.US exactly, the day first for Locale.UK exactly, and the
	 * year first for every other locale, including other English ones such as en_CA. Any other
	 * length gives an empty string, and a null date throws NullPointerException.
	 */
	public static String dateEdit(String date) {
		String outputData = "";
		if (Locale.US.equals(Locale.getDefault())) {
			if (date.length() == 6) {
				// example:200511 -> 11/2005
				outputData = date.substring(4) + "/" + date.substring(0, 4);
			} else if (date.length() == 8) {
				// example:20051111 -> 11/11/2005
				outputData = date.substring(4, 6) + "/" + date.substring(6)
						+ "/" + date.substring(0, 4);
			}
		} else if (Locale.UK.equals(Locale.getDefault())) {
			// Six-character input is rendered the same way as in the US branch; only the
			// eight-character order differs.
			if (date.length() == 6) {
				// example:200511 -> 11/2005
				outputData = date.substring(4) + "/" + date.substring(0, 4);
			} else if (date.length() == 8) {
				// example:20051111 -> 11/11/2005
				outputData = date.substring(6) + "/" + date.substring(4, 6)
						+ "/" + date.substring(0, 4);
			}
		} else {
			if (date.length() == 6) {
				// example:200511 -> 2005/11
				outputData = date.substring(0, 4) + "/" + date.substring(4);
			} else if (date.length() == 8) {
				// example:20051111 -> 2005/11/11
				outputData = date.substring(0, 4) + "/" + date.substring(4, 6)
						+ "/" + date.substring(6);
			}
		}
		return outputData;
	}

	/**
	 * Formats a double with exactly point fraction digits. The pattern "0" turns grouping off and
	 * allows any number of integer digits, and the default half-even rounding applies at the last
	 * kept digit, so (3.14159, 2) gives "3.14", (2.5, 0) gives "2" and (12345.6, 2) gives
	 * "12345.60". The decimal separator comes from the default locale's symbols.
	 */
	public static String decimalFormat(double decimal, int point) {

		DecimalFormat decimalformat = new DecimalFormat();

		decimalformat.applyPattern("0");
		decimalformat.setMaximumFractionDigits(point);
		decimalformat.setMinimumFractionDigits(point);

		return decimalformat.format(decimal);
	}

	/**
	 * Returns true when every entry equals the empty string, and also for a zero-length array; the
	 * loop keeps scanning after the first non-empty entry, and a null entry throws
	 * NullPointerException.
	 */
	public static boolean emptyCheck(String[] data) {

		boolean result = true;

		for (int i = 0; i < data.length; i++) {
			if (!data[i].equals("")) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Reads a file from the app's private storage into one string with surrounding whitespace
	 * trimmed. The buffer is sized from available(), and the bytes are decoded with the platform
	 * default charset. A missing file or a read error yields an empty string, so callers cannot
	 * tell an absent file from an empty one.
	 */
	public static String fileFound(Context context, String fileName) {
		String outputData = "";
		FileInputStream input;
		try {
			input = context.openFileInput(fileName);
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			outputData = (new String(buffer)).trim();
			input.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return outputData;
	}

	/**
	 * Formats a fuel amount with locale grouping and exactly two fraction digits, keeping at most
	 * four integer digits by dropping leading ones. Input first goes through numericEdit, so in a
	 * US locale "1,234.5" becomes "1234.5", then "1234.50", and finally "1,234.50". Fractions
	 * longer than two digits are cut, not rounded: "1.239" gives "1.23". Empty input returns an
	 * empty string; input that numericEdit cannot parse leaves an empty string, on which
	 * Long.valueOf throws NumberFormatException.
	 */
	public static String fuelQuantityEdit(String fuelQuantity)
			throws NumberFormatException {
		String outputData = "";
		if (fuelQuantity.length() != 0) {
			String inputData = numericEdit(fuelQuantity);
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			// The fraction separator is always '.' here, because numericEdit keeps the text after
			// the first '.' as typed; only the integer part is regrouped by the locale-dependent
			// numberFormat.
			if (inputData.indexOf('.') != -1) {
				// Integer parts of five or six digits are cut to their last four, e.g. "12345.25"
				// becomes "2345.25" and then "2,345.25"; longer integer parts are left as they
				// are.
				if (inputData.indexOf('.') == 5) {
					// example:10000.25 -> 0000.25 -> 0.25
					inputData = inputData.substring(1);
				}
				if (inputData.indexOf('.') == 6) {
					// example:100000.25 -> 0000.25 -> 0.25
					inputData = inputData.substring(2);
				}
				// example:0.2 -> 0.20
				String decimal = inputData.substring(inputData.indexOf('.') + 1);
				if (decimal.length() == 1) {
					inputData = inputData + "0";
				}
				outputData = numberFormat.format(Long.valueOf(inputData.substring(0, inputData.indexOf('.'))))
						+ inputData.substring(inputData.indexOf('.'), inputData.indexOf('.') + 3);
			} else {
				// Whole numbers of five to eight digits keep only their last four, so "123456"
				// becomes "3456" and prints as "3,456.00"; nine or more digits pass through
				// unchanged.
				if (inputData.length() > 4) {
					if (inputData.length() == 5) {
						// example:10000 -> 0000
						inputData = inputData.substring(1, 5);
					}
					if (inputData.length() == 6) {
						// example:100000 -> 0000
						inputData = inputData.substring(2, 6);
					}
					if (inputData.length() == 7) {
						// example:1000000 -> 0000
						inputData = inputData.substring(3, 7);
					}
					if (inputData.length() == 8) {
						// example:10000000 -> 0000
						inputData = inputData.substring(4, 8);
					}
				}
				outputData = numberFormat.format(Long.valueOf(inputData)) + ".00";
			}
		}
		return outputData;
	}

	/**
	 * Parses a gallon string through numericEdit, multiplies by GALLON and formats with two
	 * decimals, so "2" gives "7.57". The result is a string, while literToGallon returns a double.
	 */
	public static String gallonToLiter(String gallon) {
		return Common.decimalFormat((Double.valueOf(Common.numericEdit(gallon)).doubleValue() * GALLON), 2);
	}

	/**
	 * Lists mount points named in the vold fstab. On API levels above ECLAIR_MR1 the first
	 * existing file from FSTAB_FILES is read line by line. Each line starting with "dev_mount" or
	 * "fuse_mount" contributes its third whitespace-separated token, in order of first appearance
	 * and without duplicates. Older API levels or a missing fstab give an empty list. A matching
	 * line with fewer than three tokens throws ArrayIndexOutOfBoundsException, which is not caught
	 * here. The Scanner is closed in the finally block on every path.
	 */
	public static List<String> getStoragePaths() {
		List<String> mountList = new ArrayList<String>();
		Scanner scanner = null;
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				File fstabFile = null;
				for (int i = 0; i < FSTAB_FILES.length && fstabFile == null; i++) {
					fstabFile = new File(FSTAB_FILES[i]);
					if (!fstabFile.exists()) {
						fstabFile = null;
					}
				}

				if (fstabFile != null) {
					// Opening can still fail with FileNotFoundException if the file cannot be read
					// after the exists check; the catch below then returns the list, which is
					// still empty at that point.
					scanner = new Scanner(new FileInputStream(fstabFile));
					while (scanner.hasNextLine()) {
						String line = scanner.nextLine();
						if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
							// Tabs become spaces and runs of spaces one separator, so the mount
							// point sits at index 2, e.g. "dev_mount sdcard /mnt/sdcard ..." ->
							// "/mnt/sdcard".
							String[] devMountLine = line.replaceAll("\t", " ").split(" +");
							String mnttmpStr = devMountLine[2];
							if (!mountList.contains(mnttmpStr)) {
								mountList.add(mnttmpStr);
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			return mountList;
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
		return mountList;
	}

	/**
	 * Runs the shell mount command and reports whether any output line contains path as a
	 * substring, so "/mnt/sdcard" also matches a line mentioning "/mnt/sdcard2". Reading stops at
	 * the first hit, then waitFor blocks until the process exits. An IOException or an
	 * interruption returns the value found so far, and the reader is closed in finally.
	 */
	public static boolean isMounted(String path) {
		boolean mounted = false;
		BufferedReader reader = null;
		try {
			Process process = Runtime.getRuntime().exec("mount");
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String str;
			while ((str = reader.readLine()) != null) {
				if (str.contains(path)) {
					mounted = true;
					break;
				}
			}
			process.waitFor();
			return mounted;
		} catch (IOException e) {
			return mounted;
		} catch (InterruptedException e) {
			return mounted;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Converts kilometres to miles with one decimal. Adding 0.05 before decimalFormat rounds to
	 * the nearest tenth makes the result act as rounding up to the next tenth: 10 km is 6.2137
	 * miles, plus 0.05 is 6.2637, which formats as "6.3" and parses back to 6.3.
	 */
	public static double kmToMile(double km) {
		return Double.valueOf(Common.decimalFormat(((km / MILE) + 0.05), 1)).doubleValue();
	}

	/**
	 * Same conversion without the offset, so it rounds half-even to the nearest tenth rather than
	 * cutting: 10 km gives 6.2, while a miles value of 6.27 would give 6.3.
	 */
	public static double kmToMileTruncation(double km) {
		return Double.valueOf(Common.decimalFormat((km / MILE), 1)).doubleValue();
	}

	/**
	 * Litres to gallons with two decimals, biased up by 0.005 as kmToMile is by 0.05: 10 L is
	 * 2.6417 gallons, plus 0.005 is 2.6467, which formats as "2.65".
	 */
	public static double literToGallon(double liter) {
		return Double.valueOf(Common.decimalFormat(((liter / GALLON) + 0.005), 2)).doubleValue();
	}

	/**
	 * Unbiased version, rounding half-even to two decimals, so 10 L gives 2.64.
	 */
	public static double literToGallonTruncation(double liter) {
		return Double.valueOf(Common.decimalFormat((liter / GALLON), 2)).doubleValue();
	}

	/**
	 * Maps each value to its bucket ceiling and returns the largest, e.g. {80, 620, 300} gives
	 * 750. Since the buckets rise with the value, this equals the bucket of the largest input. An
	 * empty array returns 0, which MaxScaleCo2 places in its 100 bucket.
	 */
	public static int maxCo2Emissions(int[] data) {

		int co2emissions;
		int maxCo2Emissions = 0;

		for (int i = 0; i < data.length; i++) {
			if (data[i] <= 100) {
				co2emissions = 100;
			} else if (data[i] <= 250) {
				co2emissions = 250;
			} else if (data[i] <= 500) {
				co2emissions = 500;
			} else if (data[i] <= 750) {
				co2emissions = 750;
			} else if (data[i] <= 1000) {
				co2emissions = 1000;
			} else if (data[i] <= 1500) {
				co2emissions = 1500;
			} else if (data[i] <= 2000) {
				co2emissions = 2000;
			} else if (data[i] <= 2500) {
				co2emissions = 2500;
			} else if (data[i] <= 3000) {
				co2emissions = 3000;
			} else if (data[i] <= 3500) {
				co2emissions = 3500;
			} else if (data[i] <= 4000) {
				co2emissions = 4000;
			} else if (data[i] <= 4500) {
				co2emissions = 4500;
			} else if (data[i] <= 5000) {
				co2emissions = 5000;
			} else if (data[i] <= 5500) {
				co2emissions = 5500;
			} else if (data[i] <= 6000) {
				co2emissions = 6000;
			} else if (data[i] <= 6500) {
				co2emissions = 6500;
			} else if (data[i] <= 7000) {
				co2emissions = 7000;
			} else if (data[i] <= 7500) {
				co2emissions = 7500;
			} else if (data[i] <= 8000) {
				co2emissions = 8000;
			} else if (data[i] <= 8500) {
				co2emissions = 8500;
			} else if (data[i] <= 9000) {
				co2emissions = 9000;
			} else if (data[i] <= 9500) {
				co2emissions = 9500;
			} else {
				co2emissions = 10000;
			}
			if (maxCo2Emissions < co2emissions) {
				maxCo2Emissions = co2emissions;
			}
		}

		return maxCo2Emissions;
	}

	/**
	 * Parses each string as a double after turning commas into dots, so "12,3" is read as 12.3.
	 * Each value is mapped to the next whole-number ceiling from 1 to 50 and the largest is kept,
	 * so {"3.2", "12,3"} gives 13. An empty array returns 0. A string holding both a comma and a
	 * point, such as "1,234.5", becomes "1.234.5" and makes Double.valueOf throw
	 * NumberFormatException; a null entry throws NullPointerException.
	 */
	public static int maxMileage(String[] data) {

		int mileage;
		int maxMileage = 0;
		double inputData;

		for (int i = 0; i < data.length; i++) {

			inputData = Double.valueOf(data[i].replace(',', '.'))
					.doubleValue();

			if (inputData <= 1) {
				mileage = 1;
			} else if (inputData <= 2) {
				mileage = 2;
			} else if (inputData <= 3) {
				mileage = 3;
			} else if (inputData <= 4) {
				mileage = 4;
			} else if (inputData <= 5) {
				mileage = 5;
			} else if (inputData <= 6) {
				mileage = 6;
			} else if (inputData <= 7) {
				mileage = 7;
			} else if (inputData <= 8) {
				mileage = 8;
			} else if (inputData <= 9) {
				mileage = 9;
			} else if (inputData <= 10) {
				mileage = 10;
			} else if (inputData <= 11) {
				mileage = 11;
			} else if (inputData <= 12) {
				mileage = 12;
			} else if (inputData <= 13) {
				mileage = 13;
			} else if (inputData <= 14) {
				mileage = 14;
			} else if (inputData <= 15) {
				mileage = 15;
			} else if (inputData <= 16) {
				mileage = 16;
			} else if (inputData <= 17) {
				mileage = 17;
			} else if (inputData <= 18) {
				mileage = 18;
			} else if (inputData <= 19) {
				mileage = 19;
			} else if (inputData <= 20) {
				mileage = 20;
			} else if (inputData <= 21) {
				mileage = 21;
			} else if (inputData <= 22) {
				mileage = 22;
			} else if (inputData <= 23) {
				mileage = 23;
			} else if (inputData <= 24) {
				mileage = 24;
			} else if (inputData <= 25) {
				mileage = 25;
			} else if (inputData <= 26) {
				mileage = 26;
			} else if (inputData <= 27) {
				mileage = 27;
			} else if (inputData <= 28) {
				mileage = 28;
			} else if (inputData <= 29) {
				mileage = 29;
			} else if (inputData <= 30) {
				mileage = 30;
			} else if (inputData <= 31) {
				mileage = 31;
			} else if (inputData <= 32) {
				mileage = 32;
			} else if (inputData <= 33) {
				mileage = 33;
			} else if (inputData <= 34) {
				mileage = 34;
			} else if (inputData <= 35) {
				mileage = 35;
			} else if (inputData <= 36) {
				mileage = 36;
			} else if (inputData <= 37) {
				mileage = 37;
			} else if (inputData <= 38) {
				mileage = 38;
			} else if (inputData <= 39) {
				mileage = 39;
			} else if (inputData <= 40) {
				mileage = 40;
			} else if (inputData <= 41) {
				mileage = 41;
			} else if (inputData <= 42) {
				mileage = 42;
			} else if (inputData <= 43) {
				mileage = 43;
			} else if (inputData <= 44) {
				mileage = 44;
			} else if (inputData <= 45) {
				mileage = 45;
			} else if (inputData <= 46) {
				mileage = 46;
			} else if (inputData <= 47) {
				mileage = 47;
			} else if (inputData <= 48) {
				mileage = 48;
			} else if (inputData <= 49) {
				mileage = 49;
			} else {
				mileage = 50;
			}
			if (maxMileage < mileage) {
				maxMileage = mileage;
			}
		}

		return maxMileage;
	}

	/**
	 * Miles string to kilometres with one decimal after numericEdit, so "10" gives "16.1".
	 */
	public static String mileToKm(String mile) {
		return Common.decimalFormat((Double.valueOf(Common.numericEdit(mile)).doubleValue() * MILE), 1);
	}

	/**
	 * Formats a distance with locale grouping and one fraction digit, keeping at most five integer
	 * digits. A six-digit integer part loses its first digit and the string is cut to seven
	 * characters, so "123456.78" becomes "23456.7" and then "23,456.7". For shorter integer parts
	 * only the first fraction digit is kept, without rounding. numericEdit guarantees a digit
	 * after any '.', so the two-character slice after the point stays in range.
	 */
	public static String mileageEdit(String mileage)
			throws NumberFormatException {
		String outputData = "";
		if (mileage.length() != 0) {
			String inputData = numericEdit(mileage);
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			if (inputData.indexOf('.') != -1) {
				if (inputData.indexOf('.') == 6) {
					// example:100000.0 -> 00000.0
					inputData = inputData.substring(1, 8);
				}
				outputData = numberFormat.format(Long.valueOf(inputData.substring(0, inputData.indexOf('.'))))
						+ inputData.substring(inputData.indexOf('.'), inputData.indexOf('.') + 2);
			} else {
				// Whole numbers of six to eight digits keep only their last five, so "1234567"
				// becomes "34567" and prints as "34,567.0".
				if (inputData.length() > 5) {
					if (inputData.length() == 6) {
						// example:100000 -> 00000
						inputData = inputData.substring(1, 6);
					}
					if (inputData.length() == 7) {
						// example:1000000 -> 00000
						inputData = inputData.substring(2, 7);
					}
					if (inputData.length() == 8) {
						// example:10000000 -> 00000
						inputData = inputData.substring(3, 8);
					}
				}
				outputData = numberFormat.format(Long.valueOf(inputData)) + ".0";
			}
		}
		return outputData;
	}

	/**
	 * Regroups a whole number by the default locale, e.g. "1234567" gives "1,234,567" in a US
	 * locale. Input containing a '.' reaches Long.valueOf with its fraction and throws
	 * NumberFormatException, as does input that numericEdit cannot parse.
	 */
	public static String numberEdit(String number) throws NumberFormatException {
		String outputData = "";
		if (number.length() != 0) {
			String inputData = numericEdit(number);
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			outputData = numberFormat.format(Long.valueOf(inputData));
		}
		return outputData;
	}

	/**
	 * Normalises a typed number into plain digits. The part before the first '.' is parsed with
	 * the locale's NumberFormat, which strips grouping, and is rewritten as a bare long;
	 * everything from the '.' on is kept verbatim. So in a US locale "1,234.50" becomes "1234.50",
	 * ".25" becomes "0.25" and "10." becomes "10.0". NumberFormat.parse reads the longest valid
	 * prefix, so "12abc" gives "12". A parse failure prints the stack trace and returns an empty
	 * string rather than throwing.
	 */
	public static String numericEdit(String inputData) throws NumberFormatException {

		String outputData = "";

		if (inputData.length() != 0) {
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			Number num;
			long longData;
			if (inputData.indexOf('.') == 0) { // example:.25 -> 0.25
				inputData = "0" + inputData;
			}
			// Without a '.', indexOf gives -1 and the sum is 0, which cannot equal the length of
			// the non-empty input, so this only fires for a trailing point.
			if (((inputData.indexOf('.')) + 1) == inputData.length()) {
				// example:10. -> 10.0
				inputData = inputData + "0";
			}
			if (inputData.indexOf('.') != -1) {
				try {
					num = numberFormat.parse(inputData.substring(0, inputData.indexOf('.')));
					longData = num.longValue();
					outputData = (String.valueOf(longData)) + inputData.substring(inputData.indexOf('.'));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					num = numberFormat.parse(inputData);
					outputData = String.valueOf(num.longValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return outputData;
	}

	/**
	 * Returns false if any non-empty string appears twice and true otherwise. Empty strings may
	 * repeat freely, so {"a", "", "", "b"} is true and {"a", "", "a"} is false. The outer loop
	 * stops after the first row that found a duplicate. A null entry before the last position
	 * throws NullPointerException.
	 */
	public static boolean overlapCheck(String[] data) {

		boolean result = true;

		for (int i = 0; i < data.length; i++) {
			for (int j = i + 1; j < data.length; j++) {
				if (!data[i].equals("")) {
					if (data[i].equals(data[j])) {
						result = false;
					}
				}
			}
			if (!result) {
				break;
			}
		}

		return result;
	}

	/**
	 * Copies item without any occurrence of removeItem, e.g. ("1,234,567", ',') gives "1234567";
	 * an empty item gives an empty string.
	 */
	public static String removeEdit(String item, char removeItem) {

		String outputData = "";

		for (int i = 0; i < item.length(); i++) {
			if (item.charAt(i) != removeItem) {
				outputData = outputData + item.charAt(i);
			}
		}
		return outputData;
	}

	/**
	 * Classifies the default display as "BIG" when it is at least 480 pixels wide and more than
	 * 320 high, and "SMALL" otherwise. Width and height follow the current orientation, so 480x800
	 * and 800x480 are both BIG while 320x480 is SMALL.
	 */
	public static String screenSize(Context context) {

		String screenSize;
		Display disp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int maxScrnWidth = disp.getWidth();
		int maxScrnHeight = disp.getHeight();

		if (maxScrnWidth >= 480 && maxScrnHeight > 320) {
			screenSize = "BIG";
		} else {
			screenSize = "SMALL";
		}

		return screenSize;
	}

	/**
	 * Sorts the caller's array in place with Arrays.sort and returns a separate array in the same
	 * order, so both arrays end up sorted. Strings sort by char code, so "10" comes before "9"; a
	 * null entry throws NullPointerException.
	 */
	public static String[] sortString(String[] data) {

		String[] sortdata = new String[data.length];

		Arrays.sort(data);

		for (int i = 0; i < data.length; i++) {
			sortdata[i] = data[i];
		}

		return sortdata;
	}

	/**
	 * The returned copy is reversed into descending order while the caller's array is left sorted
	 * ascending; {"b", "c", "a"} gives {"c", "b", "a"}.
	 */
	public static String[] sortStringDesc(String[] data) {

		int length;
		String[] sortdata = new String[data.length];

		Arrays.sort(data);

		length = data.length;
		for (int i = 0; i < length; i++) {
			sortdata[i] = data[length - i - 1];
		}

		return sortdata;
	}

	/**
	 * Totals version of fuelQuantityEdit: two fraction digits, locale grouping, and an integer
	 * part capped at seven digits. Integer parts of eight to ten digits lose one to three leading
	 * digits, so "12345678.9" becomes "2345678.9", then "2345678.90", then "2,345,678.90".
	 * Fraction digits past the second are cut, not rounded.
	 */
	public static String totalFuelQuantityEdit(String totalFuelQuantity)
			throws NumberFormatException {
		String outputData = "";
		if (totalFuelQuantity.length() != 0) {
			String inputData = numericEdit(totalFuelQuantity);
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			if (inputData.indexOf('.') != -1) {
				if (inputData.indexOf('.') == 8) {
					// example:10000000.25 -> 0000000.25 -> 0.25
					inputData = inputData.substring(1);
				}
				if (inputData.indexOf('.') == 9) {
					// example:100000000.25 -> 0000000.25 -> 0.25
					inputData = inputData.substring(2);
				}
				if (inputData.indexOf('.') == 10) {
					// example:1000000000.25 -> 0000000.25 -> 0.25
					inputData = inputData.substring(3);
				}
				// example:10.2 -> 10.20
				String decimal = inputData.substring(inputData.indexOf('.') + 1);
				if (decimal.length() == 1) {
					inputData = inputData + "0";
				}
				outputData = numberFormat.format(Long.valueOf(inputData.substring(0, inputData.indexOf('.'))))
						+ inputData.substring(inputData.indexOf('.'), inputData.indexOf('.') + 3);
			} else {
				// Whole numbers of eight to eleven digits are cut to their last seven digits, as in
				// the fractional branch, e.g. "12345678" -> "2345678".
				if (inputData.length() > 7) {
					if (inputData.length() == 8) {
						// example:10000000 -> 0000000
						inputData = inputData.substring(1);
					}
					if (inputData.length() == 9) {
						// example:100000000 -> 0000000
						inputData = inputData.substring(2);
					}
					if (inputData.length() == 10) {
						// example:1000000000 -> 0000000
						inputData = inputData.substring(3);
					}
					if (inputData.length() == 11) {
						// example:10000000000 -> 0000000
						inputData = inputData.substring(4);
					}
				}
				outputData = numberFormat.format(Long.valueOf(inputData)) + ".00";
			}
		}
		return outputData;
	}

	/**
	 * Totals version of mileageEdit: one fraction digit and an integer part capped at eight
	 * digits. With the point at index 9 to 11, the first one to three digits are dropped and the
	 * string is cut to ten characters, so "123456789.12" becomes "23456789.1" and prints as
	 * "23,456,789.1". Whole numbers of nine to twelve digits keep their last eight, e.g.
	 * "1234567890" gives "34,567,890.0".
	 */
	public static String totalMileageEdit(String totalMileage)
			throws NumberFormatException {
		String outputData = "";
		if (totalMileage.length() != 0) {
			String inputData = numericEdit(totalMileage);
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			if (inputData.indexOf('.') != -1) {
				if (inputData.indexOf('.') == 9) {
					// example:100000000.0 -> 00000000.0
					inputData = inputData.substring(1, 11);
				}
				if (inputData.indexOf('.') == 10) {
					// example:1000000000.0 -> 00000000.0
					inputData = inputData.substring(2, 12);
				}
				if (inputData.indexOf('.') == 11) {
					// example:10000000000.0 -> 00000000.0
					inputData = inputData.substring(3, 13);
				}
				outputData = numberFormat.format(Long.valueOf(inputData.substring(0, inputData.indexOf('.'))))
						+ inputData.substring(inputData.indexOf('.'), inputData.indexOf('.') + 2);
			} else {
				if (inputData.length() > 8) {
					if (inputData.length() == 9) {
						// example:100000000 -> 00000000
						inputData = inputData.substring(1, 9);
					}
					if (inputData.length() == 10) {
						// example:1000000000 -> 00000000
						inputData = inputData.substring(2, 10);
					}
					if (inputData.length() == 11) {
						// example:10000000000 -> 00000000
						inputData = inputData.substring(3, 11);
					}
					if (inputData.length() == 12) {
						// example:100000000000 -> 00000000
						inputData = inputData.substring(4, 12);
					}
				}
				outputData = numberFormat.format(Long.valueOf(inputData)) + ".0";
			}
		}
		return outputData;
	}

	/**
	 * Works like String.trim, removing leading and trailing characters at or below the space
	 * character, but also removes the character 0x3000. A string made only of such characters
	 * becomes empty, and when nothing is removed the same instance is returned.
	 */
	public static String trimUni(String s) {
		int len = s.length();
		int st = 0;

		char[] val = s.toCharArray();
		while ((st < len) && ((val[st] <= ' ') || (val[st] == 0x3000))) {
			st++;
		}
		// The st < len guard keeps this loop from passing the start index when the whole string
		// was stripped.
		while ((st < len)
				&& ((val[len - 1] <= ' ') || (val[len - 1] == 0x3000))) {
			len--;
		}
		return ((st > 0) || (len < s.length())) ? s.substring(st, len) : s;
	}

	/**
	 * Moves the year to the front of slash-free locale-ordered dates. Under Locale.US a
	 * six-character "MMyyyy" becomes "yyyyMM" and an eight-character "MMddyyyy" becomes
	 * "yyyyMMdd"; under Locale.UK "ddMMyyyy" becomes "yyyyMMdd". Other lengths and every other
	 * locale return the input unchanged.
	 */
	public static String ymdDateEdit(String date) {
		String outputData = "";
		if (Locale.US.equals(Locale.getDefault())) {
			if (date.length() == 6) {
				outputData = date.substring(2) + date.substring(0, 2);
			} else if (date.length() == 8) {
				outputData = date.substring(4) + date.substring(0, 4);
			} else {
				outputData = date;
			}
		} else if (Locale.UK.equals(Locale.getDefault())) {
			if (date.length() == 6) {
				outputData = date.substring(2) + date.substring(0, 2);
			} else if (date.length() == 8) {
				outputData = date.substring(4) + date.substring(2, 4)
						+ date.substring(0, 2);
			} else {
				outputData = date;
			}
		} else {
			outputData = date;
		}
		return outputData;
	}
}
