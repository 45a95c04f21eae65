/*
 * Typed setting backed by a string property held in FeatureManager. getValue reads the text, uses
 * the default when it is absent, otherwise converts it with the subclass's convertValue, and
 * caches the result. setValue writes the text form back, or removes the property for null, and
 * clears the cache. Subclasses supply the conversion and may override the reverse formatting.
 */
package com.fenveno.feature.base;

import com.fenveno.exception.ConfigurationException;
import com.fenveno.feature.manager.FeatureManager;

public abstract class Feature<T> {

	protected final T _defaultValue;
	protected final String _propertyKey;
	/**
	 * Null means "not cached", so a null default or null conversion result is fetched again on
	 * each call.
	 */
	private T _cachedValue;

	public Feature(String propertyKey, T defaultValue) {
		this._propertyKey = propertyKey;
		this._defaultValue = defaultValue;
	}
	
	protected T getDefaultValue() {
		return _defaultValue;
	}
	
	public String getPropertyKey() {
		return _propertyKey;
	}
	
	protected abstract T convertValue(String s);
	
	public T getValue() {
		if (_cachedValue != null)
			return _cachedValue;
		
		String s = FeatureManager.getPropertyValue(getPropertyKey());
		if (s == null) {
			_cachedValue = getDefaultValue();
		}
		else {
			// NumberFormatException must be caught before Exception, since it is a subclass of it.
			// Either failure leaves the cache unset, so a later call retries the conversion.
			try {
				_cachedValue = convertValue(s);
			}
	        catch (NumberFormatException exception) {
				throw new ConfigurationException("Misconfigured configuration property [" + getPropertyKey() + "] value [" + s + "]. Only numbers are allowed");
	        }
			catch (Exception exception) {
				throw new ConfigurationException("Misconfigured configuration property [" + getPropertyKey() + "]. " + exception.getMessage());
	        }
		}
		return _cachedValue;
	}
	
	public void setValue(T v) {
		_cachedValue = null; // if set, we invalidate the cache
		// Removing the property makes the next getValue return the default.
		if (v == null)
			FeatureManager.removePropertyValue(getPropertyKey());
		else {
			FeatureManager.setPropertyValue(getPropertyKey(), getValueAsString(v));
		}
	}
	
	protected String getValueAsString(T v) {
		return v.toString();
	}
}
