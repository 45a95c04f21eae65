package com.fenveno.text.factory;

import com.fenveno.exception.CannotLoadGuideException;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.io.File;
import java.util.Map;

/**
 * Extracts guide resources to a temporary folder and provides their urls.
 */
public class GuideFactory extends ResourceFactory {
	
	/** The guide resource package path. */
	public static final String PACKAGE_PATH = "com.fenveno.resource.text.guide";
	
	/** The modding guide file name. */
	public static final String AOF_MODDING_GUIDE = "AOFModdingGuide.pdf";

	/** The cache for urls of pdfs. */
	private static final Map<String, String> _cacheUrls = CacheHelper.createNonExpiringCache(); 
	
	/**
	 * Get the guide's url from its name.
	 * 
	 * @throws CannotLoadGuideException
	 */
	public static String getGuideUrl(String guideName)
			throws CannotLoadGuideException {
		String key = PACKAGE_PATH + "." + guideName;
		String url = _cacheUrls.get(key);
		if (url == null) {
			try {
				// The guide is copied out to a file so it can be handed over as a url, for example
				// to an external viewer.
				byte[] bytes = getResourceAsBytes(guideName, GuideFactory.PACKAGE_PATH);
				// Each uncached call creates a fresh temp folder; the cached url keeps pointing at
				// the first copy.
				File tempFolder = FileProcessor.createTempFolder();
				final String tempFilePath = tempFolder + File.separator
						+ guideName;
				FileProcessor.saveFile(tempFilePath, bytes);
				url = FileProcessor.getURL(tempFilePath).toString();
				// The url is cached only after the file is written, so a failed extraction is
				// retried next time.
				_cacheUrls.put(key, url);
			} catch (Exception e) {
				throw new CannotLoadGuideException(PACKAGE_PATH + "." + guideName, e);
			} 
		}
		return url;
	}
}
