/*
 * A named location with latitude, longitude and an enabled flag, stored as text with fields joined
 * by $$ and entries by %%.
 */
package com.ixneza.appx;

public class SafeRange {
	public String name;	
	public double latitude;
	public double longitude;
	public boolean enabled;
	
	public SafeRange(String name, double latitude, double longitude, boolean enabled) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.enabled = enabled;
	}

	/**
	 * Needs four $$-separated parts, e.g. Home$$1.5$$2.5$$true; any flag text other than true,
	 * ignoring case, gives false.
	 */
	public static SafeRange parse(String str) {
		String[] parts = str.split("\\$\\$");
		
		return new SafeRange(parts[0], Double.valueOf(parts[1]), Double.valueOf(parts[2]), Boolean.valueOf(parts[3]));
	}

	/**
	 * An empty array gives null; otherwise entries are joined with %% and the trailing separator
	 * is trimmed.
	 */
	public static String serializeAll(SafeRange[] saferanges) {
		if (saferanges.length == 0) {
			return null;
		} else if (saferanges.length == 1) {
			return saferanges[0].toString();
		} else {
			String ret = "";
			for (SafeRange range : saferanges) {
				ret += range.toString() + "%%";
			}
			return ret.substring(0, ret.length() - 2);
		}
	}

	/**
	 * null gives an empty array, matching what serializeAll returns for none.
	 */
	public static SafeRange[] parseAll(String str) {
		SafeRange[] ret = null;
		if (str == null) {
			ret = new SafeRange[0];
		} else if (str.split("\\%\\%").length == 0) {
			ret = new SafeRange[0];
		} else if (str.split("\\%\\%").length == 1) {
			ret = new SafeRange[1];
			ret[0] = SafeRange.parse(str.split("\\%\\%")[0]);
		} else {
			ret = new SafeRange[str.split("\\%\\%").length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = SafeRange.parse(str.split("\\%\\%")[i]);
			}
		}
		return ret;
	}
	
	@Override
	public String toString() {
		return name + "$$" + String.valueOf(latitude) + "$$" + String.valueOf(longitude) + "$$" + String.valueOf(enabled);
	}
}
