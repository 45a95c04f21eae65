/*
 * Routes an icon object to one of four icon factories by its factory type and passes its image
 * file name to that factory. loadIcon returns the loaded icon and getIconUrl returns the resource
 * URL, both using the same four-way mapping.
 */
package com.fenveno.graphic.helper;

import com.fenveno.domain.IconObject;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.SwingFactionIconFactory;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.graphic.factory.SwingHelpIconFactory;
import com.fenveno.graphic.factory.SwingMenuIconFactory;

import java.net.URL;

import javax.swing.ImageIcon;

public class SwingIconObjectProcessor {
    /**
     * Only the four factory types handled here are accepted; any other value throws
     * IllegalStateException rather than returning null. A CannotLoadImageException from the chosen
     * factory passes through to the caller.
     */
    public final static ImageIcon loadIcon(IconObject iconObject) throws CannotLoadImageException {
        switch (iconObject.getIconFactoryType()) {
        case IconObject.FACTORY_FACTIONICONFACTORY: // faction icon
            return SwingFactionIconFactory.loadIcon(iconObject.getImageFileName());
        case IconObject.FACTORY_GAMEOBJECTATTRIBUTEICONFACTORY: // game object attribute icon
            return SwingGameObjectAttributeIconFactory.loadIcon(iconObject.getImageFileName());
        case IconObject.FACTORY_HELPICONFACTORY: // help icon
            return SwingHelpIconFactory.loadIcon(iconObject.getImageFileName());
        case IconObject.FACTORY_MENUICONFACTORY: // menu icon
            return SwingMenuIconFactory.loadIcon(iconObject.getImageFileName());
        default:
            throw new IllegalStateException("Unknown icon factory type [" + iconObject.getIconFactoryType() + "]");
       }
    }
    
    /**
     * Uses the same type-to-factory mapping as loadIcon, so a new factory type needs a matching
     * case in both switches; an unknown type again throws IllegalStateException.
     */
    public final static URL getIconUrl(IconObject iconObject) {
        switch (iconObject.getIconFactoryType()) {
        case IconObject.FACTORY_FACTIONICONFACTORY: // faction icon
            return SwingFactionIconFactory.getIconUrl(iconObject.getImageFileName());
        case IconObject.FACTORY_GAMEOBJECTATTRIBUTEICONFACTORY: // game object attribute icon
            return SwingGameObjectAttributeIconFactory.getIconUrl(iconObject.getImageFileName());
        case IconObject.FACTORY_HELPICONFACTORY: // help icon
            return SwingHelpIconFactory.getIconUrl(iconObject.getImageFileName());
        case IconObject.FACTORY_MENUICONFACTORY: // menu icon
            return SwingMenuIconFactory.getIconUrl(iconObject.getImageFileName());
        default:
            throw new IllegalStateException("Unknown icon factory type [" + iconObject.getIconFactoryType() + "]");
       }
    }
}
