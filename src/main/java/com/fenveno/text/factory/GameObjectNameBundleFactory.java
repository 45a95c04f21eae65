package com.fenveno.text.factory;

import com.fenveno.domain.GameObject;
import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.text.factory.base.TextFactory;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;

import java.util.Map;
import java.util.Random;

public class GameObjectNameBundleFactory
        extends TextFactory
{

    public static final String PACKAGE_PATH = "com.fenveno.resource.text.gameobject.name"; //$NON-NLS-1$
    public static final String TXT_FILEEXTENSION = "txt"; //$NON-NLS-1$

    private static final Random random = RandomHelper.createRandom();
    private static final Map<String, String[]> _cacheNames = CacheHelper.createNonExpiringCache();

    /**
     * Load name bundle
     * 
     * @param nameBundle
     * @throws CannotLoadTextException
     */
    public static final String[] loadNameBundle(String nameBundle)
            throws CannotLoadTextException
    {

        // The key includes PACKAGE_PATH, so bundles with the same name in other packages would not
        // share a cache entry.
        String key = PACKAGE_PATH + "." + nameBundle; //$NON-NLS-1$

        String names[] = _cacheNames.get(key);
        if (names == null) {
            // A bundle is read from disk only on a cache miss; later calls return the same cached
            // array.
            String nameBundleText = loadText(nameBundle + "." + TXT_FILEEXTENSION, PACKAGE_PATH); //$NON-NLS-1$
            // Carriage returns and tabs are stripped before splitting, so CRLF files and indented
            // lines give clean names.
            nameBundleText = nameBundleText.replaceAll("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
            nameBundleText = nameBundleText.replaceAll("\t", ""); //$NON-NLS-1$ //$NON-NLS-2$

            // Blank lines inside the text stay as empty names; trailing empty strings are dropped
            // by split.
            names = nameBundleText.split("\n"); //$NON-NLS-1$
            // An empty text splits into one empty string, so this check only trips when the text
            // is nothing but newlines.
            if (names.length == 0) {
                throw new CannotLoadTextException("No names found in game object name-bundle [" + nameBundle + "]"); //$NON-NLS-2$
            }

            _cacheNames.put(key, names);
        }

        return names;

    }

    /**
     * Get a list of all available name lists
     */
    public static final String[] getNameBundles()
    {
        return TextFactory.getResources(TXT_FILEEXTENSION, PACKAGE_PATH);
    }

    /**
     * Sets a new name taken from a list in the game object name-bundle
     * 
     * @param gameObject
     * @throws CannotLoadTextException
     */
    public static final void nameGameObject(GameObject gameObject)
            throws CannotLoadTextException
    {
        // Without forceRename, a custom name is kept.
        nameGameObject(gameObject, false);
    }

    /**
     * Sets a new name taken from a list in the game object name-bundle
     * 
     * @param gameObject
     * @param forceRename
     * @throws CannotLoadTextException
     */
    public static final void nameGameObject(GameObject gameObject, boolean forceRename)
            throws CannotLoadTextException
    {

        // feature not enabled
        if (!FeatureManager.GAMEOBJECTNAMEBUNDLE_ENABLED.getValue())
            return;

        // no renaming
        if (!forceRename && gameObject.hasCustomName())
            return;

        // A null name means there is no bundle, and the current name is left unchanged.
        String newName = getRandomName(gameObject);
        if (newName != null) {
            gameObject.setName(newName);
        }
    }

    /**
     * Get a random name for the specified game object, or null if it has no name-bundle
     * 
     * @param gameObject
     */
    public static final String getRandomName(GameObject gameObject)
            throws CannotLoadTextException
    {
        String nameBundle = gameObject.getNameBundle();
        // A null or blank bundle returns null rather than loading anything.
        if (StringHelper.nonEmptyTrimmed(nameBundle)) {
            String[] names = loadNameBundle(nameBundle);
            // Picks one line uniformly; names has at least one element because loadNameBundle
            // rejects an empty result.
            return names[random.nextInt(names.length)];
        }
        else {
            return null;
        }
    }
}
