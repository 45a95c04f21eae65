/*
 * Supplies Apache XML-RPC with one preregistered handler object per handler class instead of
 * letting the library create new instances. The constructor builds a factory for each handler
 * entry, keyed by the object's class. The server's handler mapping then looks up a factory by
 * class, and each request calls that factory's getRequestProcessor. That call returns the same
 * shared object every time, increments the shared request counter and stamps the handler's
 * last-request time, which the two getters read back.
 */
package com.fenveno.network.helper;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.StringHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;

public class ObjectRequestProcessorFactoryFactory  implements RequestProcessorFactoryFactory {
    private static final Logger logger = LoggerFactory.getLogger(ObjectRequestProcessorFactoryFactory.class.getSimpleName());

    /**
     * Inner class so that each per-handler factory updates the outer counter and time map
     * directly.
     */
    private class HandlerObjectRequestProcessorFactory implements RequestProcessorFactory {
        private final String _handler;
        private final Object _handlerObject;

        public HandlerObjectRequestProcessorFactory(String handler, Object handlerObject) {
            _handler = handler;
            _handlerObject = handlerObject;
        }

        @Override
        public Object getRequestProcessor(XmlRpcRequest xmlRpcRequest)
                throws XmlRpcException
        {
            // Counted when the processor is handed out, so a request whose method later fails is
            // still included.
            final long count = _processedXmlRpcRequestsCount.incrementAndGet();
            if (FeatureManager.DEBUGXMLRPC_ENABLED.getValue()) {
                if (logger.isDebugEnabled()) {
                    int paramsCount = xmlRpcRequest.getParameterCount();
                    logger.debug("XML Rpc Request (" + count + ") for handler [" + _handler + "]");
                    logger.debug("  Method=[" + xmlRpcRequest.getMethodName() + "] " + paramsCount + " parameter(s)");
                    for (int i=0; i<paramsCount; i++) {
                        final Object parameter = xmlRpcRequest.getParameter(i);
                        logger.debug("   [" + i + "](" + (parameter == null ? "null" : parameter.getClass().getSimpleName()) + ")=[" + parameter + "]");
                    }
                    // The "result" logged here is the handler object itself, not the outcome of
                    // the remote method.
                    logger.debug("  Result=[" + _handlerObject + "]");
                }
            }
            // The time is recorded before the method runs; ConcurrentHashMap lets concurrent
            // requests write without extra locking.
            _handlersLastProcessedXmlRpcRequestTimesMap.put(_handler, System.currentTimeMillis());
            return _handlerObject;
        }
    }

    /**
     * Shared by every per-handler factory, so it totals requests across all handlers.
     */
    AtomicLong _processedXmlRpcRequestsCount = new AtomicLong(0);
    /**
     * One entry per class: if two handler objects share a class, the later one in iteration order
     * replaces the earlier factory.
     */
    private final Map<Class, RequestProcessorFactory> _handlerObjectClassesRequestProcessorFactoriesMap = new HashMap<>();
    private final Map<String, Long> _handlersLastProcessedXmlRpcRequestTimesMap = new ConcurrentHashMap<>();
    private final String[] _handlers;

    public ObjectRequestProcessorFactoryFactory(Map<String, Object> handlerObjectsMap) {
        for (Map.Entry<String, Object> entry : handlerObjectsMap.entrySet()) {
            String handler = entry.getKey();
            Object handlerObject = entry.getValue();
            _handlerObjectClassesRequestProcessorFactoriesMap.put(handlerObject.getClass()
                    , new HandlerObjectRequestProcessorFactory(handler, handlerObject));
            logger.debug("Registered handler ["+handler+"] to handler object ["+handlerObject.getClass().getName()+"]");
        }
        // The returned array is sized to the key set, in the map's key iteration order.
        _handlers = handlerObjectsMap.keySet().toArray(StringHelper.STRINGS_EMPTYARRAY);
    }

    @Override
    public RequestProcessorFactory getRequestProcessorFactory(Class handlerObjectClass)
            throws XmlRpcException
    {
        if (logger.isDebugEnabled()) {
            logger.debug("getRequestProcessorFactory (" + handlerObjectClass.getName() + ")");
        }
        final RequestProcessorFactory factory = _handlerObjectClassesRequestProcessorFactoriesMap.get(handlerObjectClass);
        if (factory == null) {
            // Unchecked, so it propagates as an IllegalStateException rather than an
            // XmlRpcException.
            throw new IllegalStateException("[" + handlerObjectClass.getName() + "] not registered");
        }
        return factory;
    }

    /**
     * Returns the number of requests processed through this factory.
     *
     * @return the number of requests processed through this factory.
     */
    public long getProcessedXmlRpcRequestsCount() {
        return _processedXmlRpcRequestsCount.get();
    }

    /**
     * Returns the last time a request for the specified handler was processed.
     *
     * @param handler the handler to return the last processed xml rpc request time, or null for any handler.
     * @return the last time a request for the specified handler was processed.
     */
    public long getLastProcessedXmlRpcRequestTime(String handler) {
        if (handler == null) {
            final Collection<Long> values = _handlersLastProcessedXmlRpcRequestTimesMap.values();
            // Guard needed because Collections.max throws on an empty collection; before any
            // request, 0 is returned.
            if (values.size() == 0) {
                return 0L;
            }
            // For example, stored times 1000 and 2500 give 2500.
            return Collections.max(values);
        }
        final Long lastProcessedXmlRpcRequestTime = _handlersLastProcessedXmlRpcRequestTimesMap.get(handler);
        // An unknown handler, or one that has had no request yet, reads as 0.
        if (lastProcessedXmlRpcRequestTime == null) {
            return 0L;
        }
        return lastProcessedXmlRpcRequestTime;
    }

    public String[] getHandlers() {
        return _handlers;
    }

}
