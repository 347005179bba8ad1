/*
 * Static helpers: getmetaData returns the string form of a manifest meta-data value, or defalut
 * when the key, the whole meta-data bundle or the package lookup is missing; makeSerial returns a
 * fresh random UUID as a string on every call.
 */
package com.torbebex.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class Common {
	public static String getmetaData(Context context, String key,
			String defalut) {
		String res;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
			res = value == null ? null : value.toString();
			if (res == null)
				res = defalut;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			res = defalut;
		}

		return res;

	}

	public static String makeSerial() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replace("-", "");
	}

}
