/*
 * Checks that every name in GameObject.GAMEOBJECT_COLORS resolves through ColorProcessor to a
 * non-null Color. Every name except "Black" must give a color other than Color.BLACK.
 */
package com.fenveno.test.auto;

import com.fenveno.animation.Color;
import com.fenveno.animation.ColorProcessor;
import com.fenveno.domain.GameObject;

import org.junit.Assert;
import org.junit.Test;

public class ColorProcessorTest {

    @Test
    public void testParseColor() throws Exception {
        for (String colorName : GameObject.GAMEOBJECT_COLORS) {
            Color color = ColorProcessor.getColor(colorName);
            Assert.assertNotNull(color);
            if (!colorName.equals("Black")) {
                Assert.assertFalse(color.equals(Color.BLACK));
            }
        }
    }

}
