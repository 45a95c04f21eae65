/*
 * Holds one step of a campaign conversation as an XML-mapped object in which every element is
 * optional. Its kind comes from which text fields are non-blank: selection text makes it a
 * selection, an event file name makes it an event only when it is not a selection, and a portrait
 * file name makes it speech independently of the other two. It also holds trigger references and
 * flags for ignoring focus and dead units.
 */
package com.fenveno.domain.campaign;

import com.fenveno.utils.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * A conversation unit object descriptor.
 *
 */
public class ConversationObject implements Serializable {

	private static final long		serialVersionUID		= 1L;

	public static final String		PORTRAIT_POSITION_RIGHT	= "right";
	public static final String		PORTRAIT_POSITION_CENTRE = "centre";
	public static final String		PORTRAIT_POSITION_LEFT	= "left";

	public static final String		NAME_NOTE				= "Note";

	@Element( required = false, name = "name" )
	private String					_name;

	@Element( required = false, name = "text" )
	private String					_text;

	@Element( required = false, name = "portrait-file-name" )
	private String					_portraitFileName;

	@Element( required = false, name = "portrait-position" )
	private String					_portraitPosition;

	/**
	 * Like the other boolean elements, this stays false when the element is missing.
	 */
	@Element( required = false, name = "ignore-focus" )
	private boolean					_ignoreFocus;

	@Element( required = false, name = "ignore-dead" )
	private boolean					_ignoreDead;

	@Element( required = false, name = "event-file-name" )
	private String					_eventFileName;

	@ElementList( required = false, entry = "trigger-ref", inline = true )
	private List<TriggerRefObject>	_triggerRefsList;

	@Element( required = false, name = "selection-text" )
	private String					_selectionText;

	public String getName() {
		return _name;
	}

	public void setName( String name ) {
		_name = name;
	}

	public boolean isIgnoreFocus() {
		return _ignoreFocus;
	}

	public void setIgnoreFocus( boolean ignoreFocus ) {
		_ignoreFocus = ignoreFocus;
	}

	public boolean isIgnoreDead() {
		return _ignoreDead;
	}

	public void setIgnoreDead( boolean ignoreDead ) {
		_ignoreDead = ignoreDead;
	}

	public String getPortraitFileName() {
		return _portraitFileName;
	}

	public void setPortraitFileName( String portraitFileName ) {
		_portraitFileName = portraitFileName;
	}

	public String getEventFileName() {
		return _eventFileName;
	}

	public void setEventFileName( String eventFileName ) {
		_eventFileName = eventFileName;
	}

	public String getText() {
		return _text;
	}

	public void setText( String text ) {
		_text = text;
	}

	public String getPortraitPosition() {
		return _portraitPosition;
	}

	public void setUnitPortraitPosition( String portraitPosition ) {
		_portraitPosition = portraitPosition;
	}

	/**
	 * Selection takes precedence, so an entry with both selection text and an event file counts as
	 * a selection and not as an event.
	 */
	public boolean isEvent() {
		return !isSelection() && StringHelper.nonEmptyTrimmed( _eventFileName );
	}

	/**
	 * This check is independent of the others, so one entry can be both speech and a selection or
	 * an event.
	 */
	public boolean isSpeech() {
		return StringHelper.nonEmptyTrimmed( _portraitFileName );
	}

	public boolean isSelection() {
		return StringHelper.nonEmptyTrimmed( _selectionText );
	}

	public String getSelectionText() {
		return _selectionText;
	}

	public void setSelectionText( String selectionText ) {
		_selectionText = selectionText;
	}

	/**
	 * When the element was absent, each call returns a new empty list that is not stored, so
	 * adding to it does not change this object.
	 */
	public List<TriggerRefObject> getTriggerRefsList() {
		if ( _triggerRefsList == null ) {
			return new ArrayList<TriggerRefObject>();
		}
		return _triggerRefsList;
	}

	public void setTriggerRefsList( List<TriggerRefObject> triggerRefsList ) {
		_triggerRefsList = triggerRefsList;
	}
}
