/*
 * Describes one unit offered by a shop level through its XML attributes: type, price and stock
 * number as strings, plus an optional AI upgrade type, AI weight and unlock condition.
 * LevelObject.restoreMetaData matches units by getType and copies the stock across with setNumber.
 */
package com.fenveno.domain.campaign;

import com.fenveno.utils.StringHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class LevelShopUnitObject  implements Serializable {

	private static final long serialVersionUID = -7866269241591317362L;
	
	public static final String SHOPUNIT_DEFAULTPRICE_MARKER = "*";
	
	public static final String SHOPUNIT_UNLIMITEDNUMBER_MARKER = "*";
	
	@Attribute(required=true, name="type")
	private String _type;

	@Attribute(required=false, name="ai-upgrade-type")
	private String _aiUpgradeType;

	/**
	 * This defaults to 0.0 when the attribute is absent.
	 */
	@Attribute(required=false, name="ai-weight")
	private double _aiWeight;

	@Attribute(required=true, name="price")
	private String _priceString;
	
	// PERSISTANT on-file String Value
	@Attribute(required=true, name="number")
	private String _numberString;
	
	@Attribute(required=false, name="unlock-condition")
	private String _unlockCondition;
	
	
	// IN-MEMORY Integer Number
	private int _number;

	
	
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getPrice() {
		return _priceString;
	}

	public void setPrice(String price) {
		this._priceString = price;
	}

	/**
	 * Only a null string falls back to the int field, and the text is then stored. For example,
	 * with _number at its default of 0, this returns "0" on this call and on later calls.
	 */
	public String getNumber() {
		
		if (_numberString == null) {
			_numberString = ""+_number;
		}
		return _numberString;
	}

	/**
	 * This sets only the string; the int _number is left unchanged.
	 */
	public void setNumber(String number) {
		_numberString = number;
	}
	
	
	public String getAIUpgradeType() {
		return _aiUpgradeType;
	}

	public void setAIUpgradeType(String aiUpgradeType) {
		this._aiUpgradeType = aiUpgradeType;
	}
	
	
	public double getAiWeight() {
		return _aiWeight;
	}

	public void setAiWeight(double aiWeight) {
		this._aiWeight = aiWeight;
	}
	
	

	public String getUnlockCondition() {
		return _unlockCondition;
	}

	public void setUnlockCondition(String unlockCondition) {
		_unlockCondition = unlockCondition;
	}
	
	
	public boolean hasUnlockCondition() {
		return StringHelper.nonEmptyTrimmed(getUnlockCondition());
	}
	
	
	
}
