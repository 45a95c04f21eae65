package com.fenveno.test.auto;

import com.fenveno.exception.CannotExecuteRemoteMethodException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.network.NetworkClient;
import com.fenveno.network.NetworkServer;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectSerializer;

import java.io.StreamCorruptedException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test cases for {@link NetworkServer} and {@link NetworkClient}.
 */
public class NetworkTest
{
	/**
	 * Replaced by a new instance in lastTestExecuteMethodNoConnection, and tearDownAfterClass
	 * shuts down whichever instance is current.
	 */
	private static NetworkServer _server;
	private static NetworkClient _client;
	/**
	 * Address, port and handler map are kept so the server can be rebuilt with the same handler
	 * objects, which carry their current text over the restart.
	 */
	private static InetAddress _serverAddress;
	private static int _serverPort;
	private static Map<String, Object> _serverHandlerObjectsMap;

	/**
	 * A checked exception thrown by a handler; testExecuteMethodException4 expects the client to
	 * rethrow this same type.
	 */
	public static final class TestException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public TestException (String message)
		{
			super(message);
		}
	}

	/**
	 * The methods here are the remote targets that the client calls by name. getTexts returns two
	 * copies of the current text, and the serialized pair exchange the text as byte[] through
	 * ObjectSerializer.
	 */
	public static abstract class DummyHandler
	{
		private String _text;

		public DummyHandler(String text)
		{
			_text = text;
		}

		public String getText()
		{
			return _text;
		}

		public String[] getTexts()
		{
			return new String[]{_text, _text};
		}

		public byte[] getSerializedText() throws Exception
		{
			return ObjectSerializer.serializeObject(_text);
		}

		/**
		 * testExecuteMethodException5 sends plain UTF-8 bytes here and expects a
		 * StreamCorruptedException to surface at the client.
		 */
		public void setSerializedText(byte[] serializedText) throws Exception
		{
			_text = ObjectSerializer.deserializeObject(String.class, serializedText);
		}

		public void setText(String text)
		{
			_text = text;
		}
		
		public void throwException() throws TestException
		{
			throw new TestException("test");
		}
	}

	/**
	 * DummyHandler is abstract, so the two handlers need concrete subclasses; they behave
	 * identically and differ only in class.
	 */
	public static class DummyHandlerA extends DummyHandler
	{
		public DummyHandlerA(String text)
		{
			super(text);
		}
	}

	public static class DummyHandlerB extends DummyHandler
	{
		public DummyHandlerB(String text)
		{
			super(text);
		}
	}

	@BeforeClass
	public static final void setUpBeforeClass() throws Exception
	{
		if (!FeatureManager.isInitialized())
			FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

		Map<String, Object> handlerObjectsMap = new HashMap<>();
		handlerObjectsMap.put("handler-A", new DummyHandlerA("Init-A"));
		handlerObjectsMap.put("handler-B", new DummyHandlerB("Init-B"));

		// Start server
		InetAddress localhostInetAddress = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		// The port is also stored in _serverPort so the restart in
		// lastTestExecuteMethodNoConnection binds to the same one.
		int port = 8801;
		_server = new NetworkServer(localhostInetAddress, port, handlerObjectsMap);
		_serverAddress = localhostInetAddress;
		_serverPort = port;
		_serverHandlerObjectsMap = handlerObjectsMap;
		_client = new NetworkClient(localhostInetAddress, port, 1000, null);
		_server.start();
		System.out.println("Server started");
	}

	@AfterClass
	public static final void tearDownAfterClass() throws Exception
	{
		// Stop server
		_server.shutdown();
		System.out.println("Server shutdown");
	}

	@Test
	public void testExecuteMethod() throws Exception
	{
		// A null argument array calls a method that takes no parameters.
		Assert.assertEquals("Init-A", _client.executeMethod("handler-A", "getText", null));
		Assert.assertEquals("Init-B", _client.executeMethod("handler-B", "getText", null));
		System.out.println("getText (Init-A)");

		_client.executeMethod("handler-A", "setText", new Object[] { "next-A" });
		_client.executeMethod("handler-B", "setText", new Object[] { "next-B" });
		System.out.println("setText (next-A)");

		Assert.assertEquals("next-A", _client.executeMethod("handler-A", "getText", null));
		Assert.assertEquals("next-B", _client.executeMethod("handler-B", "getText", null));
		System.out.println("getText (next-A)");

		// getSerializedText returns a byte[] that is deserialized locally, so this checks the
		// round trip of the server-side value.
		Assert.assertEquals("next-A", ObjectSerializer.deserializeObject(String.class, (byte[]) _client.executeMethod("handler-A", "getSerializedText", null)));
		Assert.assertEquals("next-B", ObjectSerializer.deserializeObject(String.class, (byte[]) _client.executeMethod("handler-B", "getSerializedText", null)));
		System.out.println("getSerializedText (next-A)");

		_client.executeMethod("handler-A", "setSerializedText", new Object[] { ObjectSerializer.serializeObject("next-2-A")});
		_client.executeMethod("handler-B", "setSerializedText", new Object[] { ObjectSerializer.serializeObject("next-2-B")});
		// The array comes back as Object[] and is converted by ArrayHelper before comparison.
		// After setSerializedText("next-2-A") both elements equal "next-2-A".
		Assert.assertArrayEquals(new String[] {"next-2-A", "next-2-A"}, ArrayHelper.toStringArray((Object[]) _client.executeMethod("handler-A", "getTexts", null)));
		Assert.assertArrayEquals(new String[] {"next-2-B", "next-2-B"}, ArrayHelper.toStringArray((Object[]) _client.executeMethod("handler-B", "getTexts", null)));
		System.out.println("getTexts (next-A)");

		// Once requests have run, the times are positive: per client, per handler key, and for a
		// null key. An unknown key such as "no handler" must give exactly 0.
		Assert.assertTrue(_client.getLastProcessedXmlRpcRequestTime() > 0);
		Assert.assertTrue(_server.getLastProcessedXmlRpcRequestTime("handler-A") > 0);
		Assert.assertTrue(_server.getLastProcessedXmlRpcRequestTime("handler-B") > 0);
		Assert.assertTrue(_server.getLastProcessedXmlRpcRequestTime(null) > 0);
		Assert.assertTrue(_server.getLastProcessedXmlRpcRequestTime("no handler") == 0l);
	}

	@Test(expected = CannotExecuteRemoteMethodException.class)
	public void testExecuteMethodException1() throws Exception
	{
		// The name differs from setText only in letter case, so this expects method lookup to be
		// case-sensitive.
		_client.executeMethod("handler-A", "setTeXt", new Object[] { "next-A" });
	}

	@Test(expected = CannotExecuteRemoteMethodException.class)
	public void testExecuteMethodException2() throws Exception
	{
		_client.executeMethod("handler-X", "setText", new Object[] { "next-A" });
	}

	@Test(expected = CannotExecuteRemoteMethodException.class)
	public void testExecuteMethodException3() throws Exception
	{
		// An Integer is passed where setText takes a String, and that must fail as a remote-call
		// error.
		_client.executeMethod("handler-A", "setText", new Object[] { 1 });
	}

	@Test(expected = TestException.class)
	public void testExecuteMethodException4() throws Exception
	{
		_client.executeMethod("handler-A", "throwException", null);
	}

	@Test(expected = StreamCorruptedException.class)
	public void testExecuteMethodException5() throws Exception
	{
		_client.executeMethod("handler-A", "setSerializedText", new Object[] { "wrong-data".getBytes("utf-8") });
	}

	/**
	 * Shuts down the shared server and then starts it again with the same handlers, so tests in
	 * this class that run after this one still get a connection.
	 */
	@Test(expected = ConnectException.class)
	public void lastTestExecuteMethodNoConnection() throws Exception
	{
		// The finally block builds a new NetworkServer and does not reuse the shut-down instance.
		// It runs even as the expected ConnectException propagates, so JUnit still sees that
		// exception.
		_server.shutdown();
		try
		{
			_client.executeMethod("handler-A", "setText", new Object[] { "next-A" });
		}
		finally
		{
			_server = new NetworkServer(_serverAddress, _serverPort, _serverHandlerObjectsMap);
			_server.start();
		}
	}
}
