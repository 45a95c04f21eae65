/*
 * Loads TrueType fonts bundled in one resource package, derives sized and styled variants of them,
 * and registers each loaded or derived font with the local graphics environment. The three
 * loadFont overloads build on each other: the styled one calls the sized one, which calls the base
 * one. Each overload caches its result in one shared non-expiring map, under a key that encodes
 * its parameters. The per-role getters read a font file name from a feature setting and fall back
 * to a logical AWT font when that setting is blank or loading fails. applyDefaultFontToUIManager
 * pushes a chosen font into the Swing defaults.
 */
package com.fenveno.font.factory;

import com.fenveno.exception.CannotLoadFontException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.resources.FontResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.io.InputStream;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class SwingFontFactory extends ResourceFactory implements FontResources {

  private static final Logger logger = LoggerFactory.getLogger(SwingFontFactory.class.getSimpleName());

  // Font helpers
  private static final String FONT_PACKAGE = "com.fenveno.resource.text.font";
  /**
   * Shared by all three loadFont overloads. Their keys differ by suffix, so the base, sized and
   * styled fonts for the same file sit side by side.
   */
  private static final Map<String, Font> _cacheFonts = CacheHelper.createNonExpiringCache();
  /**
   * Obtained once when the class loads; every font this class loads or derives is registered with
   * it.
   */
  private static final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();

  // Try to get the default font keys 10 times, waiting 500ms after each failure
  private static final int MAX_REPEATS_COUNT = 10;

  public static final String[] getFonts() {
    return ResourceFactory.getResources("ttf", FONT_PACKAGE);
  }

  /**
   * On the first request, reads the file from the font package, registers it and caches it under
   * package plus file name; later calls return that same instance. A failure while opening or
   * parsing is wrapped in CannotLoadFontException with the full resource path, and nothing is
   * cached.
   */
  public static final Font loadFont(final String fontFileName) throws CannotLoadFontException {
    final String packageName = FONT_PACKAGE;
    final String key = packageName + "." + fontFileName;
    Font font = _cacheFonts.get(key);
    if (font == null) {
      InputStream inputStream = null;
      try {
        inputStream = SwingFontFactory.getResourceAsStream(fontFileName, packageName);
        font = Font.createFont(Font.TRUETYPE_FONT, inputStream);
      } catch (Exception e) {
        throw new CannotLoadFontException(packageName + "." + fontFileName, e);
      } finally {
        try {
          // Closing runs even when opening failed. Any exception here, including the one from a
          // null stream, is swallowed, so it never replaces the loaded font or the wrapped
          // exception.
          inputStream.close();
        } catch (Exception e) {
          ;
        }
      }
      // Reached only after a successful parse, so only valid fonts are registered and cached.
      registerFont(font);
      _cacheFonts.put(key, font);
    }
    return font;
  }

  public static final Font loadFont(final String fontFileName, float fontSize) throws CannotLoadFontException {
    final String packageName = FONT_PACKAGE;
    // For example "Foo.ttf" at 14.0 gives key "com.fenveno.resource.text.font.Foo.ttf[fontSize=14.0]",
    // apart from the base entry.
    final String key = packageName + "." + fontFileName + "[fontSize=" + fontSize + "]";
    Font font = _cacheFonts.get(key);
    if (font == null) {
      // Goes through the base overload, so the unsized font is loaded and cached first if it is
      // not already.
      font = loadFont(fontFileName);
      font = font.deriveFont(fontSize);
      registerFont(font);
      _cacheFonts.put(key, font);
    }
    return font;
  }

  public static final Font loadFont(final String fontFileName, float fontSize, boolean bold, boolean italic, boolean underline) throws CannotLoadFontException {
    final String packageName = FONT_PACKAGE;
    final String key = packageName + "." + fontFileName + "[fontSize=" + fontSize + "][bold=" + bold + "][italic=" + italic + "][underline=" + underline + "]";
    Font font = _cacheFonts.get(key);
    if (font == null) {
      // Starts from the sized variant, so a single cold call can fill three cache entries: base,
      // sized and styled.
      font = loadFont(fontFileName, fontSize);
      Map<TextAttribute, Object> attributes = new HashMap<>();
      // Only the requested attributes are set. With all three flags false the map stays empty, and
      // the derived font keeps the sized font's attributes.
      if (bold)
        attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
      if (italic)
        attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
      // Underline uses the low dotted style and italic uses the oblique posture.
      if (underline)
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DOTTED);
      font = font.deriveFont(attributes);
      registerFont(font);
      _cacheFonts.put(key, font);
    }
    return font;
  }

  /**
   * Called on every cache miss in the loadFont overloads, for derived variants as well as base
   * fonts.
   */
  public static final void registerFont(Font font) {
    graphicsEnvironment.registerFont(font);
    logger.debug("Font [" + font + "] registered in local graphic environment");
  }

  /**
   * If the intro setting is blank, or loading fails and is logged, this falls back to logical
   * Serif. That fallback carries only bold and truncates the size to an int, so 14.7 becomes 14.
   */
  public static final Font getIntroTextFont(float fontSize, boolean bold, boolean italic, boolean underline) {
    final String fontName = FeatureManager.INTROTEXT_FONT.getValue();
    if (StringHelper.nonEmptyTrimmed(fontName)) {
      try {
        return loadFont(fontName, fontSize, bold, italic, underline);
      } catch (CannotLoadFontException e) {
        logger.error("Cannot get intro font", e);
      }
    }
    return new java.awt.Font("Serif", bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, (int) fontSize);
  }

  /**
   * Same pattern as the intro font, reading the button setting and falling back to logical
   * SansSerif.
   */
  public static final Font getButtonTextFont(float fontSize, boolean bold, boolean italic, boolean underline) {
    final String fontName = FeatureManager.BUTTONTEXT_FONT.getValue();
    if (StringHelper.nonEmptyTrimmed(fontName)) {
      try {
        return loadFont(fontName, fontSize, bold, italic, underline);
      } catch (CannotLoadFontException e) {
        logger.error("Cannot get button font", e);
      }
    }
    return new java.awt.Font(Font.SANS_SERIF, bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, (int) fontSize);
  }

  /**
   * Same pattern as the intro font, reading the effect setting and falling back to Serif.
   */
  public static final Font getEffectTextFont(float fontSize, boolean bold, boolean italic, boolean underline) {
    final String fontName = FeatureManager.EFFECTTEXT_FONT.getValue();
    if (StringHelper.nonEmptyTrimmed(fontName)) {
      try {
        return loadFont(fontName, fontSize, bold, italic, underline);
      } catch (CannotLoadFontException e) {
        logger.error("Cannot get effect font", e);
      }
    }
    return new java.awt.Font("Serif", bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, (int) fontSize);
  }

  public static final Font getDefaultTextFont() {
    // Uses the configured default size, with bold, italic and underline all off.
    return SwingFontFactory.getDefaultTextFont(FeatureManager.DEFAULTTEXT_FONTSIZE.getValue().floatValue(), false, false, false);
  }

  /**
   * Same pattern again, reading the default text setting and falling back to SansSerif.
   */
  public static final Font getDefaultTextFont(float fontSize, boolean bold, boolean italic, boolean underline) {
    final String fontName = FeatureManager.DEFAULTTEXT_FONT.getValue();
    if (StringHelper.nonEmptyTrimmed(fontName)) {
      try {
        return loadFont(fontName, fontSize, bold, italic, underline);
      } catch (CannotLoadFontException e) {
        logger.error("Cannot get dialog font", e);
      }
    }
    return new java.awt.Font(java.awt.Font.SANS_SERIF, bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, (int) fontSize);
  }

  // Applica il font a tutte le chiavi font dei default di UIManager, tranne
  // quelle di "List.font". Se non riusciamo a leggere le chiavi, usciamo
  public static final void applyDefaultFontToUIManager(final Font font) {
    // A null font leaves the defaults untouched.
    if (font == null)
      return;

    // One FontUIResource instance is shared by every matched key.
    final FontUIResource fontUIResource = new FontUIResource(font);
    logger.debug("Applying default font [" + font + "]");
    final UIDefaults defaults = UIManager.getDefaults();
    
    // Recupero delle chiavi: i default possono essere modificati da altri thread,
    // quindi riprovo fino a MAX_REPEATS_COUNT volte
    Enumeration keys = null;
    int i;
    for (i = 0; i < MAX_REPEATS_COUNT; i++) {
      try {
        keys = defaults.keys();
        break;
      } catch(ConcurrentModificationException e) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e1) {
        
        }
      }
    }
    // The counter only reaches the limit when every attempt threw; in that case no key is changed.
    if (i == MAX_REPEATS_COUNT) {
      logger.warn("Cannot");
      return;
    }
    
    // Copying the keys into an array decouples the loop from the live enumeration while
    // UIManager.put changes the defaults. ArrayHelper.sortByString then fixes the order in which
    // keys are processed and logged.
    Object[] keyObjects = Collections.list(keys).toArray(new Object[] {});
    ArrayHelper.sortByString(keyObjects);
    for (Object key : keyObjects) {
      try {
        final Object value = defaults.get(key);
        // FontUIResource extends Font, so the first instanceof already covers both. The List.font
        // check is a substring match, so any key containing that text is skipped, not just the
        // exact key.
        if ((value != null) && ((value instanceof Font) || (value instanceof FontUIResource)) && (!key.toString().contains("List.font"))) {
          logger.debug("Applying font to [" + key.toString() + "]");
          UIManager.put(key, fontUIResource);
        }
      } catch (Exception e) {
        // A failure on one key is logged, and the loop goes on with the remaining keys.
        logger.warn("Cannot apply font to [" + key + "]", e);
      }
    }
  }
}
