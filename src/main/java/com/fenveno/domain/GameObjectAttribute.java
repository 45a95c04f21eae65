package com.fenveno.domain;

import com.fenveno.domain.attribute.Elite;
import com.fenveno.domain.attribute.Regular;
import com.fenveno.domain.attribute.Veteran;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.StringHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * Read by Simple XML. The prices and requires come from XML attributes and the attribute string
 * comes from the element text. _enabled has no annotation, so XML never sets it.
 */
public class GameObjectAttribute implements Serializable {

	public static final String ATTRIBUTE_ARGS_SEPARATOR 		= ",";
	private static final long serialVersionUID = 1L;
	public static final String REQUIRES_SEPARATOR 				= ",";

	@Attribute(name="experience-price", required=false)
	private int _experiencePrice;
	
	@Attribute(name="gold-price", required=false)
	private int _goldPrice;
	
	@Attribute(name="requires", required=false)
	private String _requires;
	
	private boolean _enabled;
	
	@Text
	private String _attributeString;

	/**
	 * @return the experiencePrice
	 */
	public int getExperiencePrice() {
		return _experiencePrice;
	}

	/**
	 * @param experiencePrice the experiencePrice to set
	 */
	public void setExperiencePrice(int experiencePrice) {
		this._experiencePrice = experiencePrice;
	}

	/**
	 * @return the goldPrice
	 */
	public int getGoldPrice() {
		return _goldPrice;
	}

	/**
	 * @param goldPrice the goldPrice to set
	 */
	public void setGoldPrice(int goldPrice) {
		this._goldPrice = goldPrice;
	}

	/**
	 * @return the attributeString
	 */
	public String getAttributeString() {
		return _attributeString;
	}

	/**
	 * @param attributeString the attributeString to set
	 */
	public void setAttributeString(String attributeString) {
		this._attributeString = attributeString;
	}

	
	public String getAttributeType() {
		// The type is the first comma-separated token, so "Foo,1,2" gives "Foo". A string made
		// only of commas splits to an empty array, which gives "".
		String[] tmp = _attributeString.split(ATTRIBUTE_ARGS_SEPARATOR);	
		if (tmp.length>0) {
			return tmp[0];
		} else {
			return "";
		}
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "GameObjectAttribute [attributeString=" + _attributeString + ", experiencePrice=" + _experiencePrice + ", goldPrice="
				+ _goldPrice + ", requires=" + _requires + ", enabled="+_enabled +"]";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// hashCode and equals use only the attribute string and the experience price. Gold price,
		// requires and enabled are ignored.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_attributeString == null) ? 0 : _attributeString.hashCode());
		result = prime * result + _experiencePrice;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GameObjectAttribute other = (GameObjectAttribute) obj;
		if (_attributeString == null) {
			if (other._attributeString != null)
				return false;
		} else if (!_attributeString.equals(other._attributeString))
			return false;
		if (_experiencePrice != other._experiencePrice)
			return false;
		return true;
	}

	/**
	 * @return the requires
	 */
	public String getRequires() {
		return _requires;
	}

	/**
	 * {@link #getRequires()}
	 * @return the required attribute types (entries not prefixed with "!")
	 */
	public String[] getRequiredAttributeTypes() {
		if (StringHelper.nonEmptyTrimmed(_requires)) {
			// Requires is a comma-separated list. Entries starting with "!" are disallowed types;
			// the rest are required. "A,!B" gives required ["A"].
			String[] requiresTmp = _requires.split(REQUIRES_SEPARATOR);
			requiresTmp = ArrayHelper.filterByCondition(requiresTmp,new Condition<String>() {
				@Override
				public boolean is(String object) {
					return object.startsWith("!");
				}
			}, true);
			return requiresTmp;
		}
		return StringHelper.STRINGS_EMPTYARRAY;
	}
	
	/**
	 * {@link #getRequires()}
	 * @return the disallowed attribute types (entries prefixed with "!", without the prefix)
	 */
	public String[] getDisallowedAttributeTypes() {
		if (StringHelper.nonEmptyTrimmed(_requires)) {
			String[] disallowsTmp = _requires.split(REQUIRES_SEPARATOR);
			disallowsTmp = ArrayHelper.filterByCondition(disallowsTmp,new Condition<String>() {
				@Override
				public boolean is(String object) {
					return object.startsWith("!");
				}
			}, false);
			for (int i = 0; i < disallowsTmp.length; i++) {
				// Drops the leading "!", so "A,!B" gives disallowed ["B"].
				disallowsTmp[i] = disallowsTmp[i].substring(1);
			}
			return disallowsTmp;
		}
		return StringHelper.STRINGS_EMPTYARRAY;
	}
	/**
	 * {@link #getRequiredAttributeTypes()}
	 * @return
	 * 1. Regular type requires 1 upgrade level.<br/>
	 * 2. Veteran type requires 2 upgrade levels.<br/>
	 * 3. Elite type requires 3 upgrade levels.<br/>
	 * 4. All other attributes requires 0 upgrades. Attribute can be assigned to BasicType.
	 */
	public int getRequiredUpgradeLevel() {
		String[] requiredAttributeTypes = getRequiredAttributeTypes();
		// The first rank type in list order wins. If Elite is listed before Regular, the result is
		// 3.
		for (String requiredAttributeType : requiredAttributeTypes) {
			if (Regular.TYPE.equals(requiredAttributeType)) {
				return 1;
			} else if (Veteran.TYPE.equals(requiredAttributeType)) {
				return 2;
			} else if (Elite.TYPE.equals(requiredAttributeType)) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * @param _requires the requires to set
	 */
	public void setRequires(String _requires) {
		this._requires = _requires;
	}

	/**
	 * @return the enabled flag
	 */
	public boolean isEnabled() {
		return _enabled;
	}

	/**
	 * @param _enabled the enabled flag to set
	 */
	public void setEnabled(boolean _enabled) {
		this._enabled = _enabled;
	}

	/**
	 * Check if attribute can be bought or received by upgrading another attributes.
	 * @return
	 */
	public boolean isEvolveable() {
		// True if the attribute has any positive price or a non-blank requires.
		return _goldPrice >0  || _experiencePrice >0 || StringHelper.nonEmptyTrimmed(_requires);
	}

	/**
	 * Check if attribute is received automatically by upgrading another attribute.
	 * @return
	 */
	public boolean isAutoEvolveable() {
		// Both prices are exactly zero and requires is non-blank. This is a subset of
		// isEvolveable.
		return _goldPrice == 0 && _experiencePrice ==0 && StringHelper.nonEmptyTrimmed(_requires);
	}
}
