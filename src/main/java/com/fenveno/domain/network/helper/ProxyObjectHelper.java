package com.fenveno.domain.network.helper;

import com.fenveno.domain.network.ProxyObject;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.DataEncoder;

/**
 * Keeps the multiplayer client proxy settings in the MULTIPLAYERCLIENT_PROXY* configuration
 * features; the password is kept encrypted.
 */
public class ProxyObjectHelper {

	private static final Logger logger = LoggerFactory.getLogger(ProxyObjectHelper.class.getSimpleName());

	private static final char SEPARATOR = ';';

	/**
	 * Returns null when the settings cannot be read. A blank user is returned as null, meaning no
	 * authorization.
	 */
	public static final ProxyObject loadProxyObject() {
		try {
			String user = FeatureManager.MULTIPLAYERCLIENT_PROXYUSER.getValue();
			String[] password = DataEncoder.decryptStringArray(FeatureManager.MULTIPLAYERCLIENT_PROXYPASSWORD.getValue(), SEPARATOR);
			return new ProxyObject(
				FeatureManager.MULTIPLAYERCLIENT_PROXYTYPE.getValue(),
				FeatureManager.MULTIPLAYERCLIENT_PROXYHOST.getValue(),
				FeatureManager.MULTIPLAYERCLIENT_PROXYPORT.getValue().intValue(),
				(user == null || user.length() == 0 ? null : user),
				(password.length > 0 ? password[0] : ""));
		}
		catch (Exception e) {
			logger.error("Cannot load proxy setup", e);
			return null;
		}
	}

	/**
	 * Stores the settings and saves the configuration.
	 */
	public static final void saveProxyObject(ProxyObject proxyObject) {
		FeatureManager.MULTIPLAYERCLIENT_PROXYTYPE.setValue(proxyObject.type);
		FeatureManager.MULTIPLAYERCLIENT_PROXYHOST.setValue(proxyObject.host);
		FeatureManager.MULTIPLAYERCLIENT_PROXYPORT.setValue(Integer.valueOf(proxyObject.port));
		FeatureManager.MULTIPLAYERCLIENT_PROXYUSER.setValue(proxyObject.user);
		FeatureManager.MULTIPLAYERCLIENT_PROXYPASSWORD.setValue(proxyObject.password == null || proxyObject.password.length() == 0 ? ""
			: DataEncoder.encryptStringArray(new String[] { proxyObject.password }, SEPARATOR));
		FeatureManager.saveConfiguration();
	}

}
