package com.fenveno.network;

import com.fenveno.domain.network.ProxyObject;
import com.fenveno.exception.CannotExecuteRemoteMethodException;
import com.fenveno.exception.NetworkClientInitializationException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.net.Authenticator;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcSun15HttpTransportFactory;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;

/**
 * Generic network client providing method to call the remote methods and the simple proxy auth capability
 */
public class NetworkClient {
    private static final Logger logger = LoggerFactory.getLogger(NetworkClient.class.getSimpleName());
	
	private final InetAddress _inetAddress;
    private final int _port;
	private final XmlRpcClient _client;
	private final Authenticator _authenticator;
	
	private URL _serverUrl;
	private final AtomicLong _processedXmlRpcRequestsCount = new AtomicLong(0);
	private final AtomicLong _lastProcessedXmlRpcRequestTime = new AtomicLong(0);
	
	/**
	 * NetworkClient is the wrapper around the XmlRpcClient to establish connection to the remote server.
	 * Responsible for providing the proxy connection capability.
	 * 
	 * @param inetAddress host address to connect
	 * @param port value of the port to use
	 * @param connectionTimeout timeout in seconds to establish the connection
	 * @param proxyObject proxy to use, or null for a direct connection
	 * 
	 * @throws NetworkClientInitializationException
	 */
	public NetworkClient(InetAddress inetAddress, int port, int connectionTimeout, final ProxyObject proxyObject)
            throws NetworkClientInitializationException {
		_inetAddress = inetAddress;
        _port = port;

		_client = new XmlRpcClient();

		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        XmlRpcSun15HttpTransportFactory xmlRpcHttpTransportFactory = new XmlRpcSun15HttpTransportFactory(_client);

        if (proxyObject != null) {
            // Proxy authentication is only set up when a proxy user is given
            if (proxyObject.user != null) {
                
                _authenticator = new Authenticator()
                {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication()
                    {
                        return new PasswordAuthentication(proxyObject.user, (proxyObject.password != null ?
                                proxyObject.password.toCharArray() : new char[0]));
                    }
                };
            } else {
                _authenticator = null;
            }
            
            xmlRpcHttpTransportFactory.setProxy(proxyObject.getProxy());
        } else {
            _authenticator = null;
        }

        _client.setTransportFactory(xmlRpcHttpTransportFactory);
		config.setConnectionTimeout(connectionTimeout * 1000);
        config.setContentLengthOptional(false);
        config.setEnabledForExceptions(true);
		config.setEnabledForExtensions(true);
		config.setReplyTimeout(0);
		final URL serverUrl = getServerURL();
        logger.info("Client will connect to server URL=["+serverUrl+"]");
        if (proxyObject != null) {
            logger.info("Client will use proxy " + proxyObject);
        }

        config.setServerURL(serverUrl);

		_client.setConfig(config);
	}
	
	/**
	 * Finds the first exception in the specified exception chain which is not an <code>XmlRpcException</code> and that it originated.
	 *
	 * @param xmlRpcException the XmlRpcException to strip
	 *
	 * @return the stripped exception (the initial exception if it was not able to strip the XmlRpcException)
	 */
	private static final Exception findFirstNonXmlRpcException(XmlRpcException xmlRpcException) {
		Throwable throwable = xmlRpcException;
		do {
			throwable = throwable.getCause();
		} while (throwable instanceof XmlRpcException);
		if (throwable instanceof Exception) {
			// We found an exception that was not an XmlRpcException, so we return it
			return (Exception)throwable;
		}
		// We were not able to strip the XmlRpcException
		return xmlRpcException;
	}

    /**
     * Ensures than an XmlRpc method can be called with no error.
     *
     * @param handler the handler
     * @param methodName the method name
     * @param params the params
     * @return true if the xmlRpc method can be called, false otherwise
     */
	public boolean testExecuteMethod(final String handler, final String methodName, final Object[] params) {
		try {
			executeMethod(handler, methodName, params);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

    /**
     * Executes a remote XML-RPC method
     *
     * @param handler the handler to use
     * @param methodName the method to execute
     * @param params the params of the method
     * @return the result of executing the method.
     * @throws Exception thrown if an error occurred executing the method.
     */
	public synchronized Object executeMethod(final String handler, final String methodName, Object[] params)
            throws Exception
    {
        final long count = _processedXmlRpcRequestsCount.incrementAndGet();
        if (_authenticator != null) {
            Authenticator.setDefault(_authenticator);
        }
        final String handlerMethod = handler + "." + methodName;
        if (FeatureManager.DEBUGXMLRPC_ENABLED.getValue()) {
            int paramsCount;
            if (params == null) {
                paramsCount = 0;
            } else {
                paramsCount = params.length;
            }
			logger.debug("XML Rpc Call (" + count + "):");
            logger.debug("  Method=[" + handlerMethod + "] " + paramsCount + " parameter(s)");
            for (int i=0; i<paramsCount; i++) {
                final Object parameter = params[i];
                logger.debug("   [" + i + "](" + (parameter == null ? "null" : parameter.getClass().getSimpleName()) + ")=[" + parameter + "]");
            }
		}

        Object result;
        try {
			result = _client.execute(handlerMethod, params);
        } catch (XmlRpcException e) {
            if (e instanceof XmlRpcNoSuchHandlerException) {
                throw new CannotExecuteRemoteMethodException("Cannot execute xml-rpc call [" + handlerMethod + "]", e);
            }
            final Exception unwrappedException = findFirstNonXmlRpcException(e);
            if (unwrappedException instanceof XmlRpcException)
                throw new CannotExecuteRemoteMethodException("Cannot execute xml-rpc call [" + handlerMethod + "]", e);
            if (unwrappedException instanceof ConnectException)
                throw new ConnectException("Cannot connect to the server ["
                        + _inetAddress.getHostAddress() + ":" + _port + "]");
            throw unwrappedException;
        }
        if (FeatureManager.DEBUGXMLRPC_ENABLED.getValue()) {
            logger.debug("  Result=[" + result + "]");
        }
        _lastProcessedXmlRpcRequestTime.set(System.currentTimeMillis());

        return result;
	}

    /**
     * Returns the serverURL to connect the client to the Sever
     *
     * @return the serverURL to connect the client to the Sever
     */
	public URL getServerURL() {
        if (_serverUrl == null) {
            _serverUrl = NetworkServer.buildXmlRpcServerURL(_inetAddress, _port);
        }
        return _serverUrl;
	}

    /**
     * Returns the number of requests executed by this network client.
     *
     * @return the number of requests executed by this network client.
     */
    public long getProcessedXmlRpcRequestsCount() {
        return _processedXmlRpcRequestsCount.get();
    }

    /**
     * Returns the last time a request was successfully executed by this network client.
     *
     * @return the last time a request was successfully executed by this network client.
     */
    public long getLastProcessedXmlRpcRequestTime() {
        return _lastProcessedXmlRpcRequestTime.get();
    }

}
