/*
 * Loads, checks, holds and saves a license key for product AOF3. Text from a file or from
 * updateLicenseKey is trimmed, and its first key-shaped match is taken. That match is checked for
 * format and product id, and it is accepted only if it equals the key regenerated from its own
 * publisher tag. The accepted key sits in _licenseKey, which isLicenseValid, getProductId and
 * saveLicenseKey read, and a rejected key sets it to null. main prints keys for 500 sequential
 * publisher tags.
 */
package com.fenveno.license;

import com.fenveno.exception.InvalidLicenseKeyException;
import com.fenveno.license.base.LicenseManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.DataEncoder;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Implementation for GamersGate
 *
 */
public class GamersGateLicenseManager implements LicenseManager
{

	/* STATIC */
	
	// Static logger
	private static final Logger logger = LoggerFactory.getLogger(GamersGateLicenseManager.class.getSimpleName());
	
	private static final String SEPARATOR = "=";
	/**
	 * A key is "=", four word characters, "=", eight letters or digits, "=", 128 letters or
	 * digits, "=". For example, "=AOF3=GG000001=" is followed by 128 hex digits and a closing "=".
	 */
	private static final String LICENSEKEY_REGEX = SEPARATOR+"[a-zA-Z0-9_]{4}"+SEPARATOR+"[a-zA-Z0-9]{8}"+SEPARATOR+"[a-zA-Z0-9]{128}"+SEPARATOR;
	private static final String DEFAULT_LICENSEKEY_FILE = "AOF3".trim()+".license";
	
	/* MEMBERS */
	
	private String _licenseKey = null;
	
	
	/* CONSTRUCTORS */
	
	public GamersGateLicenseManager()
	{
	// Do nothing
	}
	
	/* METHODS */
	
	@Override
	public final boolean loadLicenseKey() throws Exception 
	{
		// The file name is lowercased with a fixed locale, so the path does not depend on the
		// default locale.
		return loadLicenseKey(OperatingSystemHelper.getGameHomeFolder() + DEFAULT_LICENSEKEY_FILE.toLowerCase(Locale.US));
	}
	
	private final boolean loadLicenseKey(String filePath) throws Exception 
	{
		
		if ( ! FileProcessor.exists(filePath) ) 
		{
			logger.warn("License file ["+filePath+"] does not exists");
			return false;
		}
		
		byte[] licenseKeyBytes = FileProcessor.readFile(filePath);
		logger.info("Loaded license key from ["+filePath+"] ("+licenseKeyBytes.length+" bytes)");
		
		// The bytes are decoded with the platform default charset. The accepted format uses only
		// ASCII letters, digits, underscores and "=".
		String licenseKey = new String(licenseKeyBytes);
		
		try
		{
			// If error a InvalidLicenseKeyException exception is thrown
			updateLicenseKey(licenseKey);
			logger.info("License product id = ["+getProductId()+"]");
			logger.info("License publisher tag = ["+getPublisherTag(licenseKey)+"]");
			logger.info("License name = ["+StringHelper.stripLongString(getName(), 3, true)+"]");
			logger.info("License email = ["+StringHelper.stripLongString(getEmail(), 3, true)+"]");
			return true;
		}
		catch (Exception e)
		{
			
			// An exception from the format or product check leaves any earlier key in place, so it
			// is cleared here. A failure while logging also lands here and rejects the key.
			_licenseKey = null;
			
			logger.error("Invalid license key");
			return false;
		}
		
	}
	
	/**
	 * 
	 * Generates the license key matching a publisher tag
	 * 
	 */
	private final String generateLicenseKey(String publisherTag) 
	{
		
		StringBuilder licenseKeyBuilder = new StringBuilder();
		
		licenseKeyBuilder.append(SEPARATOR);
		licenseKeyBuilder.append("AOF3");
		licenseKeyBuilder.append(SEPARATOR);
		licenseKeyBuilder.append(publisherTag);
		licenseKeyBuilder.append(SEPARATOR);
		
		// Each round feeds the tag, the previous seed and the round index into the hash, so each
		// byte depends on every earlier round. Only the low byte of the hash is appended. For tag
		// GG000001, round 0 hashes "GG00000100".
		int seed = 0;
		
		// Each round hashes the previous seed and appends one byte as two hex digits
		for (int i=0 ; i < 64 ; i++)
		{
			seed = ArrayHelper.hashCode((publisherTag + seed + i).getBytes());
			licenseKeyBuilder.append(DataEncoder.toHex(new byte[] {(byte) seed}));
		}
		
		licenseKeyBuilder.append(SEPARATOR);
		
		String licenseKey = licenseKeyBuilder.toString();
		
		// If toHex gave anything but two digits per byte, or the tag is not eight letters or
		// digits, the output fails here. The RuntimeException is then caught by
		// verifyLicenseKeyValidity, which returns false.
		if ( ! verifyLicenseKeyFormat(licenseKey) )
		{
			// Problem with code generation
			throw new RuntimeException("Cannot verify license");
		}
		
		return (licenseKey);
		
	}
	
	private final boolean verifyLicenseKeyValidity(String licenseKey) throws InvalidLicenseKeyException
	{
		
		licenseKey = licenseKey.trim();
		
		if ( ! verifyLicenseKeyFormat(licenseKey) ) 
		{
			logger.error("License key does not have correct format");
			throw new InvalidLicenseKeyException("License key does not have correct format");
		}
		
		// The product id is checked before regeneration, because generateLicenseKey always writes
		// AOF3 and could never match another product.
		if ( ! getProductId(licenseKey).equals("AOF3") ) 
		{
			logger.error("License key does not cover this product");
			throw new InvalidLicenseKeyException("License key does not cover this product");
		}
		
		String publisherTag = getPublisherTag(licenseKey);
		
		String validLicenseKey;
		
		try
		{
			validLicenseKey = generateLicenseKey(publisherTag);
			
			// Exact string comparison, so the hex digits must match toHex's letter case.
			return (validLicenseKey.equals(licenseKey));
		}
		catch(Exception e)
		{
			logger.error("Cannot verify license",e);
			return false;
		}
		
	}
	
	/**
	 * Finds the first key-shaped match anywhere in the trimmed text, so a file with surrounding
	 * text still works. With no match, the trimmed text comes back unchanged and then fails the
	 * format check.
	 */
	private static final String extractLicenseKey(String licenseKey)
	{
		
		licenseKey = licenseKey.trim();
		
        Pattern pattern = Pattern.compile(LICENSEKEY_REGEX);
        Matcher matcher = pattern.matcher(licenseKey);

        if(matcher.find()) 
        {
            licenseKey = matcher.group();
        }
        
        return licenseKey;
	}
	
	@Override
	public final boolean updateLicenseKey(String licenseKey) throws Exception 
	{
		
		String licenseKeyExtracted = extractLicenseKey(licenseKey);
		
		// This either returns true or throws, because a false result also raises
		// InvalidLicenseKeyException.
		if ( verifyLicenseKeyValidity(licenseKeyExtracted) ) 
		{
			_licenseKey = licenseKeyExtracted;
			return true;
		}
		else
		{
			_licenseKey = null;
			logger.error("License invalid");
			throw new InvalidLicenseKeyException();
		}
		
	}
	
	@Override
	public final String getProductId()
	{
		
		if ( _licenseKey == null )
		{
			// Placeholder returned while no key has been accepted.
			return "(NONE)";
		}
		else
		{
			return getProductId(_licenseKey);
		}
		
	}
	
	private final String getProductId(String licenseKey)
	{
		// "=AOF3=GG000001=HEX=" splits into "", "AOF3", "GG000001", "HEX" because of the leading
		// "=", so index 1 is the product id and index 2 the tag.
		return licenseKey.split(SEPARATOR)[1];
		
	}
	
	private final String getPublisherTag(String licenseKey)
	{
		return licenseKey.split(SEPARATOR)[2];
	}
	
	@Override
	public final String getName()
	{
		// The key format carries no owner name, so a fixed empty string is returned.
		return "";
	}
	
	@Override
	public final String getEmail()
	{
		return "support@studio.example";
	}
	
	@Override
	public final boolean isLicenseValid()
	{
		return _licenseKey != null;
	}
	
	/**
	 * Writes the held key as UTF-8. With no key held, it throws instead of writing an empty file.
	 */
	private final void saveLicenseKey(String filePath) throws Exception
	{
		
		if ( _licenseKey != null )
		{
			byte[] licenseKeyBytes;
			
			try
			{
				licenseKeyBytes = _licenseKey.getBytes("utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				throw new RuntimeException("UTF-8 not supported");
			}
			
			FileProcessor.saveFile(filePath, licenseKeyBytes);
			logger.info("Saved license key to ["+filePath+"] ("+licenseKeyBytes.length+" bytes)");
		}
		else
		{
			throw new InvalidLicenseKeyException("No license key to save");
		}
		
	}
	
	@Override
	public final void saveLicenseKey() throws Exception
	{
		saveLicenseKey(OperatingSystemHelper.getGameHomeFolder() + DEFAULT_LICENSEKEY_FILE.toLowerCase(Locale.US));
	}
	
	private final boolean verifyLicenseKeyFormat(String licenseKey)
	{
		try
		{
			// The whole string must match. The catch turns a null key or any other exception into
			// false.
			if ( licenseKey.matches("^"+LICENSEKEY_REGEX+"$") ) 
			{
				return (true);
			}
			else
			{
				return (false);
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public static void main(String[] args)
	{
		GamersGateLicenseManager gamersGateLicenseManager = new GamersGateLicenseManager();
		int MAX = 500;
		for (int i = 1; i <= MAX; i++)
		{
			
			// The tag is GG plus six uppercase hex digits, zero-padded, which gives the eight
			// characters the format needs. The tags run from GG000001 to GG0001F4.
			String sequence = Integer.toHexString(i).toUpperCase(Locale.US);
			
			while (sequence.length() < 6)
			{
				sequence = "0"+sequence;
			}
			
			System.out.println(gamersGateLicenseManager.generateLicenseKey("GG"+sequence));
		}
		
	}
	
}
