/*
 * Describes a campaign as read from XML by the Simple framework: title, version, optional faction
 * and GUI style, start level, description and an inline list of levels. _name has no annotation,
 * so it is never read from XML and must be set through setName. Levels are found by a linear scan
 * that compares names. getTriggerObjects uses that lookup to resolve trigger references across
 * levels, and getGuiStyle derives its result from the faction, with "standard" as a fallback.
 */
package com.fenveno.domain.campaign;

import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.exception.CannotLoadCampaignLevelException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Object descriptor of a campaign.
 *
 */
@Root( name = "campaign" )
public class CampaignObject implements Serializable {

	private static final long	serialVersionUID	= -3197741506604077516L;
	
	private static final Logger logger = LoggerFactory.getLogger( CampaignObject.class.getSimpleName() );

	/**
	 * Only used to name the campaign in the exception that getLevelObject throws when a level is
	 * missing.
	 */
	private String							_name;

	@Element( required = true, name = "title" )
	private String							_title;

	@Element( required = true, name = "version" )
	private String							_version;

	@Element( required = false, name = "faction" )
	private String							_factionType;

	@Element( required = false, name = "gui-style" )
	private String							_guiStyle;

	@Element( required = true, name = "selection-image" )
	private String							_selectionImage;

	@Element( required = true, name = "start-level" )
	private String							_startLevel;

	@Element( required = true, name = "description" )
	private String							_description;

	/**
	 * Inline means the level entries sit directly under the campaign element without a wrapping
	 * list element.
	 */
	@ElementList( required = true, entry = "levels", inline = true )
	private List<LevelObject>				_levelsList;

	/**
	 * When the element is absent the field keeps its Java default of false, so difficulty
	 * selection stays enabled.
	 */
	@Element( required = false, name = "difficulty-selection-disabled" )
	private boolean							_difficultySelectionDisabled;

	/**
	 * Returns the first level whose name equals the argument; a missing name throws rather than
	 * returning null, so call hasLevel first when absence is expected.
	 */
	public LevelObject getLevelObject( String levelName ) {
		for ( LevelObject level : _levelsList ) {
			if ( level.getName().equals( levelName ) ) {
				return level;
			}
		}
		throw new CannotLoadCampaignLevelException( levelName, _name );
	}

	public boolean hasLevel( String levelName ) {
		for ( LevelObject level : _levelsList ) {
			if ( level.getName().equals( levelName ) ) {
				return true;
			}
		}
		return false;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle( String title ) {
		_title = title;
	}

	public String getDescription() {
		return _description;
	}

	/**
	 * Only this setter strips tabs; a description that Simple writes straight into the annotated
	 * field keeps its tabs.
	 */
	public void setDescription( String description ) {
		_description = description;
		if ( _description != null ) {
			// Every tab is removed, not only leading ones, so "\tGo\tnorth" becomes "Gonorth".
			_description = _description.replaceAll( "\t", "" );
		}
	}

	public String getName() {
		return _name;
	}

	public void setName( String name ) {
		_name = name;
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion( String version ) {
		_version = version;
	}

	public String getFactionType() {
		// Defaults to "humans" and stores it. getGuiStyle goes through this getter, so it sees
		// this default as well.
		if ( _factionType == null ) {
			_factionType = "humans";
		}
		return _factionType;
	}

	public void setFactionType( String factionType ) {
		_factionType = factionType;
	}

	public String getSelectionImage() {
		return _selectionImage;
	}

	public void setSelectionImage( String selectionImage ) {
		_selectionImage = selectionImage;
	}

	public String getStartLevel() {
		return _startLevel;
	}

	public void setStartLevel( String startLevel ) {
		_startLevel = startLevel;
	}

	public boolean isDifficultySelectionDisabled() {
		return _difficultySelectionDisabled;
	}

	public void setDifficultySelectionDisabled( boolean difficultySelectionDisabled ) {
		_difficultySelectionDisabled = difficultySelectionDisabled;
	}

	public List<LevelObject> getLevelsList() {
		return _levelsList;
	}

	/**
	 * Builds a new list on each call that holds the levels with a location, in their original
	 * order.
	 */
	public List<LevelObject> getLocationLevelsList() {
		List<LevelObject> locationLevelsList = new ArrayList<LevelObject>();
		for ( LevelObject levelObject : getLevelsList() ) {
			if ( levelObject.hasLocation() ) {
				locationLevelsList.add( levelObject );
			}
		}
		return locationLevelsList;
	}

	public void setLevelsList( List<LevelObject> levelsList ) {
		_levelsList = levelsList;
	}

	/**
	 * Any failure from the deep-clone service is rethrown as an unchecked IllegalStateException.
	 */
	public CampaignObject deepClone() {
		try {
			return SystemServicesFactory.getInstance().deepClone( this );
		}
		catch ( Exception e ) {
			throw new IllegalStateException( "Cannot create deep clone of game object", e );
		}
	}

	public String getGuiStyle() {
		// Use the faction type to look up the gui style in the faction object
		try {
			FactionObject factionObject = FactionObjectFactory.loadFactionObject( getFactionType() );
			return factionObject.getGuiStyle();
		}
		catch ( Exception exception ) {
			// _factionType is already non-null here, because getFactionType stored the default
			// before the load was attempted.
			logger.error( "Unknown faction type [" + _factionType + "]. Using standard gui style" );
			return "standard";
		}
	}

	/**
	 * Produces one trigger per reference, in the same order; for example, refs (L1, A) and (L2, B)
	 * give L1's trigger A, then L2's trigger B. A reference to an unknown level throws from
	 * getLevelObject.
	 */
	public TriggerObject[] getTriggerObjects( TriggerRefObject[] tiggerRefs ) {
		TriggerObject[] triggers = new TriggerObject[ tiggerRefs.length ];
		for ( int i = 0; i < triggers.length; i++ ) {
			TriggerRefObject ref = tiggerRefs[ i ];
			LevelObject level = getLevelObject( ref.getLevel() );
			triggers[ i ] = level.getTriggerObject( ref.getType() );
		}
		return triggers;
	}
}
