package com.fenveno.component.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.OverlayLayout;

/**
 * OverlayLayout that leaves alone the children marked with the client property
 * {@link #KEY_CLIENT_PROPERTY_IGNORE_LAYOUT_VALIDATE} set to Boolean.TRUE: they keep the location
 * and size they were given (popups placed by hand), while all other children are overlaid as usual.
 */
public class OverlayLayoutExtended extends OverlayLayout {

	private static final long serialVersionUID = 1L;

	public static final String KEY_CLIENT_PROPERTY_IGNORE_LAYOUT_VALIDATE = "OverlayLayoutExtended.ignoreLayoutValidate";

	public OverlayLayoutExtended(final Container target) {
		super(target);
	}

	@Override
	public void layoutContainer(final Container target) {
		final Component[] components = target.getComponents();
		final Rectangle[] keptBounds = new Rectangle[components.length];
		for (int i = 0; i < components.length; i++) {
			if (isIgnored(components[i])) {
				keptBounds[i] = components[i].getBounds();
			}
		}
		super.layoutContainer(target);
		for (int i = 0; i < components.length; i++) {
			if (keptBounds[i] != null) {
				components[i].setBounds(keptBounds[i]);
			}
		}
	}

	private static boolean isIgnored(final Component component) {
		return component instanceof JComponent
				&& Boolean.TRUE.equals(((JComponent) component).getClientProperty(KEY_CLIENT_PROPERTY_IGNORE_LAYOUT_VALIDATE));
	}
}
