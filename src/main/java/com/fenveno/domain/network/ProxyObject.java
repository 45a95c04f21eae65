package com.fenveno.domain.network;

import com.fenveno.exception.UnknownProxyTypeException;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Proxy settings the multiplayer client connects through: type "HTTP" or "SOCKS", host, port and
 * an optional user (null for no authorization) with its password.
 */
public class ProxyObject {

	//
	// Constants
	//
	public static final String PROXYTYPE_HTTP = "HTTP";
	public static final String PROXYTYPE_SOCKS = "SOCKS";
	//
	// Public members
	//
	public final String type;
	public final String host;
	public final int port;
	public final String user;
	public final String password;
	//
	// Business methods
	//
	public ProxyObject(String type, String host, int port, String user, String password) {
		this.type = type;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/**
	 * Throws UnknownProxyTypeException for a type other than HTTP or SOCKS.
	 */
	public Proxy getProxy() {
		if (PROXYTYPE_HTTP.equals(type)) {
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
		}
		if (PROXYTYPE_SOCKS.equals(type)) {
			return new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(host, port));
		}
		throw new UnknownProxyTypeException(type);
	}

	/**
	 * The password is left out, as this text goes to the log.
	 */
	@Override
	public String toString() {
		return "[type=" + type + ", host=" + host + ", port=" + port + ", user=" + user + "]";
	}

}
