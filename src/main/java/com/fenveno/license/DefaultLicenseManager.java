package com.fenveno.license;

import com.fenveno.exception.InvalidLicenseKeyException;
import com.fenveno.license.base.LicenseManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.DataEncoder;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds at most one license key. A key is accepted only after its format, its product id and its
 * RSA signature over the embedded public key all check out.
 */
public class DefaultLicenseManager implements LicenseManager {

	// Attributes
	private static final Logger logger = LoggerFactory.getLogger(DefaultLicenseManager.class.getSimpleName());

	// Constants
	private static final String SEPARATOR			= "=";
	/**
	 * The pattern starts and ends with the separator, so split("=") puts an empty string at index
	 * 0 and the five fields at indexes 1 to 5; split drops the trailing empty piece. The product
	 * id also admits "_". The signature is 512 uppercase-only hex digits, which is 256 bytes.
	 */
	private static final String LICENSEKEY_REGEX	= "="					// Grab license key from text blob.
			  										+ "[a-zA-Z0-9_]{4}"		// Grab 4 characters [a-z,A-Z,0-9] - product id,
			  										+ "="
			  										+ "[a-zA-Z0-9]{16}"		// Grab 16 characters [a-z,A-Z,0-9] - SW generator tag,
			  										+ "="
			  										+ "[0-9A-F]{512}"		// Grab 512 characters [0-9,A-F] - signature,
			  										+ "="
			  										+ "[0-9A-F]+"			// Grab characters [0-9,A-F] - hex of name,
			  										+ "="
			  										+ "[0-9A-F]+"			// Grab characters [0-9,A-F] - hex of email
			  										+ "="
			  										;
	private static final String DEFAULT_LICENSEKEY_FILE = "AOF3".trim() + ".license";
	private static final byte[] publicKeyBytes = DataEncoder.fromHex("30820122300D06092A864886"
																	+ "F70D01010105000382"
																	+ "010F003082010A028201"
																	+ "0100C349967D49CBCA38"
																	+ "11F64E1E16A38C6EF33D"
																	+ "188DC6D54894D611A49C"
																	+ "48E290FF0FF3A59F78FA"
																	+ "9598182239456E1FAC08"
																	+ "C66926E8D46F83D9A69E"
																	+ "17AED60B4A83EDAEDD6D"
																	+ "58385FB25871A912EEBD"
																	+ "817DF0B0ADB2F0D2D778"
																	+ "83865E5E1F7AE43C1F94"
																	+ "53ED394A29DEB997EFE9"
																	+ "FE6B4D327989BA0C7665"
																	+ "02F9BBB5BB79B82FA52E"
																	+ "7A319F7D12F9AE77DB98"
																	+ "7F2308B3D3454EF72AEE"
																	+ "A2F6E13C84B5BA844C9A"
																	+ "41171BF41774E1F06BFD"
																	+ "4A97AD81243E80BDC537"
																	+ "6A183CF0F825CF413125"
																	+ "7D39B6C355B5787618C1"
																	+ "35DDCA9E08BB9327B210"
																	+ "0AEDC21D517AC11565E6"
																	+ "822580B51DDD6FE5EDE5"
																	+ "C9FAF1A7AA34EC922749"
																	+ "B54E8B528C4DA737ABD7"
																	+ "4E0ABB11820EE04D3020"
																	+ "3010001");

	private static final PublicKey publicKey;
	static {
		PublicKey publicKeyTmp;
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(publicKeyBytes); 
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			publicKeyTmp = keyFactory.generatePublic(spec); 
		} catch (Exception e) {
			// Java's definite-assignment rules need a value here even though System.exit does not
			// return.
			publicKeyTmp = null;
			logger.error("Cannot generate public key",e);
			logger.info("----- END: "+new Date()+" -----");
			// If the key or verifier cannot be built, the process stops during class
			// initialisation with exit status 0.
			System.exit(0);
		};
		publicKey = publicKeyTmp;
	}

	/**
	 * A single instance is shared by all calls, and verifyLicenseKeyValidity re-initialises it
	 * before each use.
	 */
	private static final Signature signatureVerifier;	
	// Initalize signature verification
	static {
		Signature signatureVerifierTmp;
		
		try {
			signatureVerifierTmp = Signature.getInstance("SHA1withRSA");
		} catch (NoSuchAlgorithmException e1) {
			signatureVerifierTmp = null;
			logger.error("Cannot generate signature verifier",e1);
			logger.info("----- END: "+new Date()+" -----");
			System.exit(0);
		}
		signatureVerifier = signatureVerifierTmp;
	};	
	
	// Our license key
	private String _licenseKey 	= null;
	
	/**
	 * --------------------------------------------------------------------------------------------
	 * Interface implementation section
	 * --------------------------------------------------------------------------------------------
	 */
	
	/**
	 * Loads stored license key
	 * Note: This method does not raise exception for an invalid key but just returns false.
	 * @throws Exception
	 */
	@Override
	public final boolean loadLicenseKey() throws Exception {
		// This resolves to "aof3.license" in the game home folder. Locale.US keeps the lowercasing
		// independent of the default locale.
		return loadLicenseKey( OperatingSystemHelper.getGameHomeFolder() + DEFAULT_LICENSEKEY_FILE.toLowerCase(Locale.US) );
	}
	
	/**
	 * Loads the stored license key
	 * Note: This method does not raise exception for an invalid key but just returns false.
	 * @param filePath
	 * @throws Exception
	 */
	private final boolean loadLicenseKey(String filePath) throws Exception {
		// If the license key file does not exist then return (false) signifying that we have not loaded it
		if (!FileProcessor.exists(filePath)) {
			// A missing file is not an error: the method returns false without throwing.
			logger.warn("License file ["+filePath+"] does not exists");
			return false;
		}
		
		// Attempt to load the license key
		byte[] licenseKeyBytes = FileProcessor.readFile(filePath);			
		logger.info("Loaded license key from ["+filePath+"] ("+licenseKeyBytes.length+" bytes)");
		
		// Convert loaded bytes to string
		String licenseKey = new String(licenseKeyBytes);

		// Validate and update member variable
		try {
			// Note: If the license key is not valid this throws an exception
			updateLicenseKey(licenseKey);

			// Update logs
			logger.info("License product id = ["+getProductId()+"]");
			logger.info("License generator tag = ["+getGeneratorTag()+"]");
			logger.info("License name = ["+StringHelper.stripLongString(getName(), 3, true)+"]");
			logger.info("License email = ["+StringHelper.stripLongString(getEmail(), 3, true)+"]");
			
			return true;
		} catch (Exception e) {
			// Invalidate loaded license key
			_licenseKey = null;
			// The earlier key is cleared too, so isLicenseValid() is false after any failed load.
			// Only the length is logged, never the key text.
			logger.error("Invalid license key ("+licenseKey.length()+" chars)");
			return false;
		}
	}

	/**
	 * Verify validity of given license key
	 * @throws InvalidLicenseKeyException 
	 */
	private final boolean verifyLicenseKeyValidity(String licenseKey) throws InvalidLicenseKeyException {
		// Clean potential crap input
		licenseKey=licenseKey.trim();
		
		// Verify correct format
		if (!verifyLicenseKeyFormat(licenseKey)) {
			// The format check is anchored at both ends, so any text left around the key fails
			// here.
			String message = "License key does not have correct format";
			logger.error(message);
			throw new InvalidLicenseKeyException(message);
		}
		
		// Must match EXACTLY format and field contents !!!!!
		if (!getProductId(licenseKey).equals("AOF3")) {
			// The regex admits any four characters here, so this separate check requires exactly
			// "AOF3", case-sensitive.
			String message = "License key does not cover this product";
			logger.error(message);
			throw new InvalidLicenseKeyException(message);
		}
		
		// Create signed value blob for verification
		String alias =	getProductId(licenseKey)
						+ getGeneratorTag(licenseKey)
						+ getNameHex(licenseKey)
						+ getEmailHex(licenseKey);

		// Does the license key validate
		try {
			// The shared verifier is re-initialised on every call, which discards data fed by an
			// earlier verification. The signed bytes are productId + generatorTag + nameHex +
			// emailHex, in that order, joined with no separator and encoded as UTF-8. The
			// signature field itself is not part of them.
			signatureVerifier.initVerify( publicKey );
			// Feed the signed data
			signatureVerifier.update(alias.getBytes("utf-8"));

			// Verify license key
			return signatureVerifier.verify(getSignature(licenseKey));
		} catch (UnsupportedEncodingException e) {
			// Will never happen
			throw new RuntimeException("UTF-8 not supported");
		} catch (Exception e) {
			// Any other failure, such as malformed signature bytes, counts as not verified.
			// updateLicenseKey turns that into an exception.
			logger.error("Cannot verify license",e);
			return false;
		}
	}
	
	/**
	 * Extracts the license key matching expected regex pattern
	 * @param licenseKey
	 */
	private final String extractLicenseKey(String licenseKey) {
		// Clear whitespace
		licenseKey=licenseKey.trim();

		// Attempt to extract license key from larger blob of text
		Pattern pattern = Pattern.compile(LICENSEKEY_REGEX);
		Matcher matcher = pattern.matcher(licenseKey);
		if (matcher.find()) {
			// Only the first match is taken. With no match, the trimmed input is returned
			// unchanged and then fails the format check.
			licenseKey = matcher.group();
		}

		return licenseKey;
	}
	
	/**
	 * Updates license key - verifies validity of the given key
	 * @throws Exception 
	 */
	@Override
	public final boolean updateLicenseKey(String licenseKey) throws Exception {
		// Try to match license key pattern
		final String licenseKeyExtracted = extractLicenseKey(licenseKey);
		
		// Note: verifyLicenseKeyValidity() method will throw exception if license format is not valid
		if (verifyLicenseKeyValidity(licenseKeyExtracted)) {
			// The extracted key is stored rather than the raw input, so surrounding text is never
			// kept or saved.
			_licenseKey = licenseKeyExtracted; 
			return true;
		} else {
			_licenseKey = null;
			logger.error("License invalid");
			// A failed signature throws instead of returning false, so this method returns only
			// true or throws. Any failure also clears a previously accepted key.
			throw new InvalidLicenseKeyException();
		}
	}

	/**
	 * Returns the product id defined in our license key
	 */
	@Override
	public final String getProductId() {
		if (_licenseKey==null) {
			// Every getter returns this placeholder while no key is accepted.
			return "(NONE)";
		} else {
			return getProductId(_licenseKey);
		}
	}
	
	private final String getProductId(String licenseKey) {
		// Index 1 because the key begins with "=": "=AOF3=tag=sig=name=email=" splits into ["",
		// "AOF3", "tag", "sig", "name", "email"].
		return licenseKey.split(SEPARATOR)[1];
	}
	
	/**
	 * Returns the SW tag defined in our license key
	 */
	private final String getGeneratorTag() {
		if (_licenseKey==null) {
			return "(NONE)";
		} else {
			return getGeneratorTag(_licenseKey);
		}
	}

	private final String getGeneratorTag(String licenseKey) {
		return licenseKey.split(SEPARATOR)[2];
	}

	private final byte[] getSignature(String licenseKey) {
		return DataEncoder.fromHex(licenseKey.split(SEPARATOR)[3]);
	}

	/**
	 * Returns the name defined in our license key
	 * @return name
	 */
	@Override
	public final String getName() {
		if (_licenseKey==null) {
			return "(NONE)";
		} else {
			// The hex-decoded bytes become text through the platform default charset.
			return new String(DataEncoder.fromHex(getNameHex(_licenseKey)));
		}
	}

	private final String getNameHex(String licenseKey) {
		return licenseKey.split(SEPARATOR)[4];
	}

	/**
	 * Returns the email address defined in our license key
	 * @return email
	 */
	@Override
	public final String getEmail() {
		if (_licenseKey==null) {
			return "(NONE)";
		} else {
			return new String(DataEncoder.fromHex(getEmailHex(_licenseKey)));
		}
	}
	
	private final String getEmailHex(String licenseKey) {
		return licenseKey.split(SEPARATOR)[5];
	}
	
	/**
	 * Is our license key valid one
	 */
	@Override
	public final boolean isLicenseValid() {
		// True only after a key passed the format, product and signature checks, since _licenseKey
		// is set non-null only in that case.
		return _licenseKey!=null;
	}
	
	/**
	 * Save our license key into file. Raises exception if cannot save file or invalid license key
	 * @param filePath
	 * @throws Exception
	 */
	private final void saveLicenseKey(String filePath) throws Exception {
		// Without an accepted key nothing is written, and an exception is raised instead.
		if (_licenseKey != null) {
			final byte[] licenseKeyBytes;
			try {
				// Convert license key to bytes
				licenseKeyBytes = _licenseKey.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				// Will never happen
				throw new RuntimeException("UTF-8 not supported");
			}

			// save the key into the file
			FileProcessor.saveFile(filePath, licenseKeyBytes);
			logger.info("Saved license key to ["+filePath+"] ("+licenseKeyBytes.length+" bytes)");
		} else {
			throw new InvalidLicenseKeyException("No license key to save");
		}
	}
	
	/**
	 * Saves our current license key
	 * @throws Exception
	 */
	@Override
	public final void saveLicenseKey() throws Exception {
		saveLicenseKey( OperatingSystemHelper.getGameHomeFolder() + DEFAULT_LICENSEKEY_FILE.toLowerCase(Locale.US));
	}

	/**
	 * Verify the general format of the license key format
	 * @param licenseKey
	 */
	private final boolean verifyLicenseKeyFormat(String licenseKey) {
		try {
			// find() in extractLicenseKey may match inside longer text. Anchoring here requires
			// the whole trimmed string to be the key.
			return licenseKey.matches("^" + LICENSEKEY_REGEX + "$");
		} catch (Exception e) {
			return false;
		}
	}
	

}
