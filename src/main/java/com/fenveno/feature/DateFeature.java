/*
 * Date setting stored as text in day/month/year hour:minute:second form, parsed when read and
 * formatted when written.
 */
package com.fenveno.feature;

import com.fenveno.feature.base.Feature;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFeature extends Feature<Date> {
	/**
	 * SimpleDateFormat keeps mutable state, so this per-instance formatter must not be used from
	 * several threads at once.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public DateFeature(String propertyKey, Date defaultValue) {
        super(propertyKey, defaultValue);
    }
    
    @Override
	protected Date convertValue(String s) {
    	try {
    		// Empty text yields null instead of a parse error. getValue then caches null, so the
    		// property is read again on every call.
    		if (s == null || s.length() == 0)
    			return null;
    		
    		return dateFormat.parse(s);
    	}
    	catch (ParseException exception) {
    		// Feature.getValue turns this into a ConfigurationException carrying this message.
    		throw new IllegalArgumentException("Cannot parse date [" + s + "]", exception);
    	}
	}

	@Override
	protected String getValueAsString(Date v) {
		// Null becomes an empty string, which convertValue reads back as null.
		if (v != null)
			return dateFormat.format(v);
		else
			return "";
	}    
}
