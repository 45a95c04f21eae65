/*
 * Converts a single GameEvent, or an array of them, to bytes and back through ObjectSerializer. A
 * checked IOException on write becomes an EventSerializationException that carries the event or
 * events. Any failure on read becomes an EventDeserializationException that carries the raw bytes.
 * Null input to either read method returns null.
 */
package com.fenveno.event.helper;

import com.fenveno.event.base.GameEvent;
import com.fenveno.exception.EventDeserializationException;
import com.fenveno.exception.EventSerializationException;
import com.fenveno.utils.ObjectSerializer;

import java.io.IOException;

public class GameEventSerializer {

	public static final byte[] serializeGameEvent(GameEvent gameEvent) {
		try {
			return ObjectSerializer.serializeObject(gameEvent);
		} catch (IOException e) {
			throw new EventSerializationException(gameEvent, e);
		}
	}
	
	public static final GameEvent deserializeGameEvent(byte[] gameEventByteArray) {
		// A null byte array is passed straight back as null, so callers get no exception here and
		// must handle the null themselves.
		if(gameEventByteArray == null) return null;  
		
		try {
			return ObjectSerializer.deserializeObject(GameEvent.class, gameEventByteArray);
		} catch (Exception e) {
			throw new EventDeserializationException(gameEventByteArray, e);
		}
	}
	
	public static final byte[] serializeGameEvents(GameEvent[] gameEvent) {
		try {
			return ObjectSerializer.serializeObject(gameEvent);
		} catch (IOException e) {
			throw new EventSerializationException(gameEvent, e);
		}
	}
	
	/**
	 * Reads with GameEvent[].class as the target type, in the same way the single-event method
	 * reads with GameEvent.class.
	 */
	public static final GameEvent[] deserializeGameEvents(byte[] gameEventByteArray) {
		if(gameEventByteArray == null) return null;  

		try {
			return ObjectSerializer.deserializeObject(GameEvent[].class, gameEventByteArray);
		} catch (Exception e) {
			throw new EventDeserializationException(gameEventByteArray, e);
		}
	}
	
}
