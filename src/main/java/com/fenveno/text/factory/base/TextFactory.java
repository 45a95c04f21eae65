/*
 * Loads text resources through the inherited byte loader, decodes them as UTF-8 and keeps each
 * result in one static, non-expiring cache keyed by package name, a dot, then file name.
 */
package com.fenveno.text.factory.base;

import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.util.Map;

public class TextFactory extends ResourceFactory {
	private static final Map<String, String> _cacheTexts = CacheHelper.createNonExpiringCache();

	protected static String loadText(String textFileName, String packageName) throws CannotLoadTextException {
		String key = packageName + "." + textFileName;
		String text = _cacheTexts.get(key);
		// On a miss the text is read and stored; any failure is rethrown as
		// CannotLoadTextException naming that key, and nothing is cached.
		if (text == null) {
			try {
				byte[] bytes = getResourceAsBytes(textFileName, packageName);
				text = new String(bytes, "UTF-8");
				_cacheTexts.put(key, text);
			} catch (Exception e) {
				throw new CannotLoadTextException(packageName + "." + textFileName, e);
			}
		}
		return text;
	}

}
