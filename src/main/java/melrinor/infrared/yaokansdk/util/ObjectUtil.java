/*
 * Static null and emptiness checks for strings and lists.
 */
package melrinor.infrared.yaokansdk.util;

import java.util.List;

public class ObjectUtil {

	private static String TAG = ObjectUtil.class.getSimpleName();

	/**
	 * The private constructor prevents instances.
	 */
	private ObjectUtil(){
		
	}
	
	/**
	 * True for null, empty or whitespace-only strings, and for "null" in any case, even with
	 * surrounding spaces, such as " NULL ".
	 */
	public static boolean isBlank(String str) {
		return str == null ||  str.length() == 0 || "".equals(str.trim()) || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isNull(Object o) {
		return o == null;
	}
	
	public static boolean isEmpty(List list) {
		return list == null || list.isEmpty() || list.size() == 0;
	}

}
