/*
 * Builds game-object attributes by reflection from a comma-separated definition whose first token
 * names a class in the attribute package and whose remaining tokens become String constructor
 * arguments. When the class loads, it lists the class resources in that package, drops inner
 * classes and any class marked @Deprecated, and keeps the sorted names in a static set. That
 * filter creates one instance of each candidate with its no-arg constructor. The item and global
 * attribute queries rescan the package and create a fresh instance of every type, keeping only
 * those that implement the wanted interface.
 */
package com.fenveno.domain.attribute.factory;

import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.exception.CannotCreateGameObjectAttributeException;
import com.fenveno.exception.IllegalAttributeArgumentException;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A factory for creating GameObjectAttribute objects.
 */
public class GameObjectAttributeFactory extends ResourceFactory {

	private static final String      PACKAGE_NAME  = "com.fenveno.domain.attribute";
	/**
	 * Filled once by the static block and only read afterwards; isAttributeType and
	 * getActionIdMarkerColor use it to reject unknown names before any reflection.
	 */
	private static final Set<String> attributeTypes;
	static {
		attributeTypes = new HashSet<String>();
		attributeTypes.addAll( Arrays.asList( getGameObjectAttributeTypes() ) );
	}

	/**
	 * Creates the game object attribute.
	 *
	 * @param attributeString
	 *            the attribute string
	 * @return the attribute
	 */
	public static final Attribute createGameObjectAttribute( String attributeString ) {
		// Java's split drops trailing empty tokens, so "Foo,1,2" gives type "Foo" and args
		// ["1","2"], while both "Foo" and "Foo," give a single token, leave args null and select
		// the no-arg constructor.
		String[] splitDefinition = attributeString.split( "," );
		String attributeType = splitDefinition[ 0 ];
		String[] attributeArgs = null;
		if ( splitDefinition.length > 1 ) {
			attributeArgs = new String[ splitDefinition.length - 1 ];
			System.arraycopy( splitDefinition, 1, attributeArgs, 0, splitDefinition.length - 1 );
		}
		return createGameObjectAttribute( attributeType, attributeArgs );
	}

	/**
	 * The type name is appended to the attribute package, so it must be a simple class name in
	 * that exact package; a null args array asks for the no-arg constructor.
	 */
	public static final Attribute createGameObjectAttribute( String attributeType, String[] args ) {
		String className = PACKAGE_NAME + "." + attributeType;
		Attribute gameObjectAttribute;
		// The outer catch turns any Exception raised in this block into a
		// CannotCreateGameObjectAttributeException carrying the type name.
		try {
			if ( args != null ) {
				// Every parameter is declared as String, so getConstructor only finds a public
				// constructor with exactly args.length String parameters; for example, two args
				// need a (String, String) constructor.
				Class<?>[] argsTypes = new Class[ args.length ];
				for ( int i = 0; i < args.length; i++ ) {
					argsTypes[ i ] = String.class;
				}
				try {
					Constructor<Attribute> constructor = (Constructor<Attribute>) Class.forName( className ).getConstructor( argsTypes );
					gameObjectAttribute = constructor.newInstance( (Object[]) args );
				}
				catch ( Exception e ) {
					throw new IllegalAttributeArgumentException( attributeType, args, e );
				}
			} else {
				try {
					gameObjectAttribute = (Attribute) Class.forName( className ).getConstructor().newInstance();
				}
				catch ( Exception e ) {
					throw new IllegalAttributeArgumentException( attributeType, null, e );
				}
			}
		}
		catch ( Exception e ) {
			throw new CannotCreateGameObjectAttributeException( attributeType, e );
		}
		return gameObjectAttribute;
	}

	public static final String[] getGameObjectAttributeTypes() {
		String[] attributeTypes = getResources( "class", PACKAGE_NAME );
		// Each remaining name is instantiated with no arguments, so its class needs a public
		// no-arg constructor to get through this filter.
		attributeTypes = ArrayHelper.filterByCondition( attributeTypes, new Condition<String>() {
			@Override
			public boolean is( String object ) {
				if ( object.indexOf( "$" ) >= 0 ) {
					// inner class
					return false;
				}
				// An instance is built only to reach its runtime class, which is then checked for
				// the @Deprecated annotation.
				Attribute attribute = createGameObjectAttribute( object );
				if ( attribute.getClass().isAnnotationPresent( Deprecated.class ) ) {
					return false;
				}
				return true;
			}
		}, false );
		// Sorting by natural String order makes the listing alphabetical, which fixes the order of
		// the item and global attribute arrays built from it.
		Arrays.sort( attributeTypes );
		return attributeTypes;
	}

	/**
	 * Each call rescans the package and returns new instances, so changes to one returned
	 * attribute are not seen by later calls.
	 */
	public static ItemAttribute[] getAllItemAttributes() {
		String[] attributeTypes = getGameObjectAttributeTypes();
		List<ItemAttribute> itemsList = new ArrayList<ItemAttribute>();
		for ( int i = 0; i < attributeTypes.length; i++ ) {
			Attribute attribute = createGameObjectAttribute( attributeTypes[ i ] );
			if ( attribute instanceof ItemAttribute ) {
				itemsList.add( (ItemAttribute) attribute );
			}
		}
		return itemsList.toArray( Attribute.EMPTY_ITEMATTRIBUTES );
	}

	public static GlobalAttribute[] getAllGlobalAttributes() {
		String[] attributeTypes = getGameObjectAttributeTypes();
		List<GlobalAttribute> globalAttributesList = new ArrayList<GlobalAttribute>();
		for ( int i = 0; i < attributeTypes.length; i++ ) {
			Attribute attribute = createGameObjectAttribute( attributeTypes[ i ] );
			if ( attribute instanceof GlobalAttribute ) {
				globalAttributesList.add( (GlobalAttribute) attribute );
			}
		}
		return globalAttributesList.toArray( Attribute.EMPTY_GLOBALATTRIBUTES );
	}

	/**
	 * This is an exact, case-sensitive match against the set built at class load.
	 */
	public static boolean isAttributeType( String attributeType ) {
		return attributeTypes.contains( attributeType );
	}

	/**
	 * Gets the marker colour associated with the action attribute with the given name if there is one.
	 *
	 * @param actionId
	 *            The name of the action.
	 * @return The name of the colour or 'red' if it is not an action id.
	 */
	public static String getActionIdMarkerColor( String actionId ) {
		// Checking the set first keeps an unknown id from reaching reflection and throwing; a
		// known type that is not actionable also falls through to "red".
		if ( attributeTypes.contains( actionId ) ) {
			Attribute attribute = createGameObjectAttribute( actionId );
			if ( attribute instanceof ActionableAttribute ) {
				ActionableAttribute actionableAttribute = (ActionableAttribute) attribute;
				return actionableAttribute.getMarkerColor();
			}
		}
		return "red";
	}

	/**
	 * @return The types of items which are mapped to item attributes.
	 */
	public static String[] getItemTypes() {
		// The item types are derived from item attribute instances, so each call rebuilds every
		// attribute type.
		return GameObjectAttributeHelper.asAttributeTypes( getAllItemAttributes() ).toArray( StringHelper.STRINGS_EMPTYARRAY );
	}

}
