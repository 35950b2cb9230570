/*
 * Compares dotted version strings by packing each one into a single int.
 */
package com.alibaba.verificationsdk.utils;

import android.text.TextUtils;

public class VersionUtils {
	
	/**
	 * True when lhs is equal to or greater than rhs.
	 */
	public static boolean isVersionAtLeast(String lhs, String rhs) {
		return (-1 != compareVersions(lhs, rhs));
	}

	private static int compareVersions(String lhs, String rhs) {

		int lhsFormatted = parseVersion(lhs);
		int rhsFormatted = parseVersion(rhs);

		if (lhsFormatted > rhsFormatted) {
			return 1;
		} else if (lhsFormatted < rhsFormatted) {
			return -1;
		} else {
			return 0;
		}
	}
	
	private static int parseVersion(String version) {
		try {
			String[] arr = version.split("\\.");
			if (arr.length <= 0) {
				return 0;
			} else {
				int[] formated = new int[arr.length];
				for (int i = 0; i < arr.length; i++) {
					if (!TextUtils.isEmpty(arr[i])) {
						formated[i] = Integer.parseInt(arr[i]);
					} else {
						formated[i] = 0;
					}
				}

				int r = 0;
				// Weights go 1000000, 10000, 100, 1, then 0, so "2.3.1" packs to 2000000 + 30000 +
				// 100 = 2030100, and parts after the fourth are ignored.
				int col = 1000000;

				for (int i = 0; i < formated.length; i++) {
					r += formated[i] * col;
					col /= 100;
				}
				return r;
			}
			
		} catch (Exception e) {
			return 0;
		}
	}
}
