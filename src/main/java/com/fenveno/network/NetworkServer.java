package com.fenveno.network;

import com.fenveno.exception.NetworkServerInitializationException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.network.helper.ObjectRequestProcessorFactoryFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.ws.commons.util.NamespaceContextImpl;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.serializer.SerializableSerializer;
import org.apache.xmlrpc.serializer.XmlRpcWriter;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

/**
 * Network server to process all the incoming XML-RPC requests
 */
public class NetworkServer {
    private static final Logger logger = LoggerFactory.getLogger(NetworkServer.class.getSimpleName());
	
	private final int _port;
	private final WebServer _webServer;
    private final InetAddress _inetAddress;
    private final ObjectRequestProcessorFactoryFactory _objectRequestProcessorFactoryFactory;

    /**
     * NetworkServer initializing from the host address and port, where server needs to be deployed.
     * Registers the handler objects; the server is started with {@link #start()}.
     *
     * @throws com.fenveno.exception.NetworkServerInitializationException
     * @param inetAddress address to bind the server to
     * @param port server port
     * @param handlerObjectsMap handler objects by handler name
     */
	public NetworkServer(InetAddress inetAddress, int port, Map<String, Object> handlerObjectsMap)
            throws NetworkServerInitializationException
	{
		_port = port;
		_inetAddress = inetAddress;
        final Set<String> tmpHandlerObjectClassesSet = new HashSet<>();
        for (Object handlerObject : handlerObjectsMap.values()) {
            final String handlerObjectClassName = handlerObject.getClass().getName();
            if (tmpHandlerObjectClassesSet.contains(handlerObjectClassName)) {
                throw new NetworkServerInitializationException("Duplicate handler object class [" + handlerObjectClassName + "]");
            }
            tmpHandlerObjectClassesSet.add(handlerObjectClassName);
        }
        try {
			_webServer = new WebServer(port, inetAddress);	
			final XmlRpcServer xmlRpcServer = _webServer.getXmlRpcServer();
			xmlRpcServer.setTypeFactory(new TypeFactoryImpl(xmlRpcServer) {
				@Override
				public TypeParser getParser(XmlRpcStreamConfig pConfig, NamespaceContextImpl pContext,
						String pURI, String pLocalName) {
					// Serialized Java objects are not accepted as request values
					if (XmlRpcWriter.EXTENSIONS_URI.equals(pURI)
							&& SerializableSerializer.SERIALIZABLE_TAG.equals(pLocalName)) {
						return null;
					}
					return super.getParser(pConfig, pContext, pURI, pLocalName);
				}
			});
			final PropertyHandlerMapping phm = new PropertyHandlerMapping();
			phm.setVoidMethodEnabled(true);

            _objectRequestProcessorFactoryFactory = new ObjectRequestProcessorFactoryFactory(handlerObjectsMap);

            phm.setRequestProcessorFactoryFactory(_objectRequestProcessorFactoryFactory);

            for (Map.Entry<String, Object> entry : handlerObjectsMap.entrySet()) {
                String handler = entry.getKey();
                Object handlerObject = entry.getValue();
                phm.addHandler(handler, handlerObject.getClass());
                logger.debug("Registered handler ["+handler+"] for handler object ["+handlerObject.getClass().getName()+"]");
            }
            xmlRpcServer.setHandlerMapping(phm);

			final XmlRpcServerConfigImpl serverConfig = (XmlRpcServerConfigImpl)xmlRpcServer.getConfig();
			serverConfig.setKeepAliveEnabled(true);
            serverConfig.setContentLengthOptional(false);
            serverConfig.setEnabledForExceptions(true);
			serverConfig.setEnabledForExtensions(true);
		} catch(XmlRpcException e) {
			throw new NetworkServerInitializationException("Cannot initialize network server. Error: " + e.toString(), e);
		}
	}

    /**
     * starts the network server
     */
	public void start() throws IOException {
        _webServer.start();
        final String[] handlers = _objectRequestProcessorFactoryFactory.getHandlers();
        logger.info("Network sever started at ["+buildXmlRpcServerURL(_inetAddress, _port)+"]"+" Handlers count = "+handlers.length);
        if (logger.isDebugEnabled()) {
            logger.debug("  Registered handlers: " + Arrays.toString(handlers));
        }
    }

    /**
     * shutdown the network server
     */
	public void shutdown() {
        _webServer.shutdown();
        logger.info("Network sever shutdown");
    }

	/**
	 * @return port of this network server
	 */
	public int getServerPort()
	{
		return _port;
	}

    /**
     * Returns the number of requests processed by this network server.
     *
     * @return the number of requests processed by this network server.
     */
    public long getProcessedXmlRpcRequestsCount() {
        return _objectRequestProcessorFactoryFactory.getProcessedXmlRpcRequestsCount();
    }

    /**
     * Returns the last time a request for the specified handler was processed.
     *
     * @param handler the handler to return the last processed xml rpc request time, or null for any handler.
     * @return the last time a request for the specified handler was processed.
     */
    public long getLastProcessedXmlRpcRequestTime(String handler) {
        return _objectRequestProcessorFactoryFactory.getLastProcessedXmlRpcRequestTime(handler);
    }

    public static final URL buildXmlRpcServerURL(InetAddress inetAddress, int serverPort) {
        try {
            return new URL("http", inetAddress.getHostAddress(), serverPort, "/xmlrpc");
        } catch(MalformedURLException e) {
            return null;
        }
    }
}
