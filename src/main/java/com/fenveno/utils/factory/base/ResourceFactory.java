package com.fenveno.utils.factory.base;

import com.fenveno.domain.WorkshopItem;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.exception.CannotReadResourceException;
import com.fenveno.exception.ConfigurationException;
import com.fenveno.exception.ResourceLookupException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>Resource lookup folder = a top level folder where the resources will be looked up</p>
 * <p>Resource - any file in the JAR's class path, with specific extension (xml, json, gdf etc.)</p>
 * <p>Resource package name - the source folder for resource lookup inside the resource lookup folder</p>
 */
public abstract class ResourceFactory {

    /**
     * Logger for lookup diagnostics; the static initializer below also uses it, so it must be
     * declared first.
     */
    private final static Logger logger = LoggerFactory.getLogger(ResourceFactory.class.getSimpleName());

    private static final int LOAD_BUFFERSIZE = 8 * 1024;

    /** Looks up resources from the current classpath */
    public static final String LOOKUPORDER_CLASSPATH = "classpath";

    /** Looks up resources from jars */
    public static final String LOOKUPORDER_JAR = "jar";

    /** Looks up resources from the lookup location */
    public static final String LOOKUPORDER_FOLDER = "folder";

    /** Looks up resources from the workshop items */
    public static final String LOOKUPORDER_WORKSHOPITEMS = "workshop";

    /** Looks up resources from the Android assets */
    public static final String LOOKUPORDER_ANDROIDASSETS = "android-assets";

    /** Cache for resources */
    protected static final Map<String, String[]> _resourcesCache = new WeakHashMap<String, String[]>();

    /** Resource lookup folder */
    private static final String _lookupFolder = FeatureManager.RESOURCE_LOOKUPFOLDER.getValue();

    /** Indicates if workshop items are enabled */
    private final static boolean _workshopItemsEnabled = (FeatureManager.WORKSHOPITEMS_ENABLED.getValue());

    /** Lookup order for the resource */
    private static final LinkedHashSet<String> _lookupOrder = new LinkedHashSet<String>();

    // Initializes resources loading parameters
    // @formatter:off
    static {
        // A value of "jar,classpath" gives two sources, tried in that order. Spaces are not
        // trimmed, so " classpath" would be rejected by checkLookupOrder.
        String lookupOrderString = FeatureManager.RESOURCE_LOOKUPORDER.getValue();
        String[] lookupSources = lookupOrderString.split(",");
        for (String lookupSource: lookupSources) {
            _lookupOrder.add(lookupSource);
        }

        // Validation runs before the folder check, and for the demo product id it can replace the
        // order with only the jar source.
        checkLookupOrder();
        logger.debug("Resource lookup order: " + _lookupOrder);

        if (_lookupOrder.contains(LOOKUPORDER_FOLDER)) {
            checkLookupFolder();
            logger.debug("Resource lookup folder: [" + _lookupFolder + "]");
        }

    }
    // @formatter:on


    /**
     * <p>Gets the names (without extension) of the resources with given extension directly under
     * given package, collected from all lookup sources in the lookup order</p>
     *
     * @param fileExtension File extension
     * @param packageName Name of the package (folder)
     */
    public static String[] getResources(String fileExtension, String packageName) {
        // The key combines package and extension, for example "a.b[extension=xml]", so the same
        // package with different extensions is cached separately.
        final String key = packageName + "[extension=" + fileExtension + "]";

        String[] resources = _resourcesCache.get(key);
        if (resources == null) {
            // Names from all sources are merged in lookup order; a name already found in an
            // earlier source is kept only once.
            Set<String> resourcesSet = new LinkedHashSet<String>();

            for (String lookupSource: _lookupOrder) {

                // Lookup in classpath
                if (LOOKUPORDER_CLASSPATH.equalsIgnoreCase(lookupSource)) {
                    String[] resourcesFromClasspath = getResourcesFromClasspath(fileExtension, packageName);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Resources (" + packageName + "/" + fileExtension + ") from classpath: " + Arrays.toString(resourcesFromClasspath));
                    }
                    resourcesSet.addAll(Arrays.asList(resourcesFromClasspath));
                }

                // Lookup from resource lookup folder
                else if (ResourceFactory.LOOKUPORDER_FOLDER.equalsIgnoreCase(lookupSource)) {
                    String[] resourcesFromLookupFolder = getResourcesFromLookupFolder(fileExtension, packageName);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Resources (" + packageName + "/" + fileExtension + ") from lookup folder: " + Arrays.toString(resourcesFromLookupFolder));
                    }
                    resourcesSet.addAll(Arrays.asList(resourcesFromLookupFolder));
                }

                // Lookup in JAR's
                else if (LOOKUPORDER_JAR.equalsIgnoreCase(lookupSource)) {
                    String[] resourcesFromJar = getResourcesFromJar(fileExtension, packageName);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Resources (" + packageName + "/" + fileExtension + ") from jar: " + Arrays.toString(resourcesFromJar));
                    }
                    resourcesSet.addAll(Arrays.asList(resourcesFromJar));
                }

                // Lookup in Android Assets
                else if (ResourceFactory.LOOKUPORDER_ANDROIDASSETS.equalsIgnoreCase(lookupSource)) {
                    String[] resourcesFromAndroidAssets = getResourcesFromAndroidAssets(fileExtension, packageName);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Resources (" + packageName + "/" + fileExtension + ") from android assets: " + Arrays.toString(resourcesFromAndroidAssets));
                    }
                    resourcesSet.addAll(Arrays.asList(resourcesFromAndroidAssets));
                }

                // Lookup in workshop items
                else if (_workshopItemsEnabled && LOOKUPORDER_WORKSHOPITEMS.equalsIgnoreCase(lookupSource)) {
                    String[] resourcesFromWorkshopItems = getResourcesFromWorkshopItems(fileExtension, packageName);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Resources (" + packageName + "/" + fileExtension + ") from workshop items: " + Arrays.toString(resourcesFromWorkshopItems));
                    }
                    resourcesSet.addAll(Arrays.asList(resourcesFromWorkshopItems));
                }

                // Looking for resource in next lookup source
            }

            // Names come without extension; an empty result is cached as well.
            resources = resourcesSet.toArray(StringHelper.STRINGS_EMPTYARRAY);

            // Cache the resources if cache is enabled
            if (FeatureManager.RESOURCE_CACHE.getValue()) {
                _resourcesCache.put(key, resources);
            }
        }

        return resources;
    }

    /**
     * Gets resources in given package from Android assets
     *
     * @param packageName           The package.
     * @param fileExtension         The file extension.
     */
    private static String[] getResourcesFromAndroidAssets(String fileExtension, String packageName) {
        try {
            return SystemServicesFactory.getInstance().getResourcesFromAndroidAssets(fileExtension, packageName);
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + ".*", e);
        }
    }

    /**
     * Gets resources in given package from given classpath location
     *
     * @param packageName           The package.
     * @param fileExtension         The file extension.
     */
    private static final String[] getResourcesFromClasspath(String fileExtension, String packageName) {
        // Uses the context class loader, unlike the single-resource lookups, which use this
        // class's own loader.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        String path = packageName.replace('.', '/');

        try {
            Enumeration<URL> resourceURLs = classLoader.getResources(path);
            List<File> dirs = new ArrayList<File>();

            while (resourceURLs.hasMoreElements()) {
                URL resourceURL = resourceURLs.nextElement();
                // Each matching URL is treated as a directory on disk; entries that are not plain
                // directories give no results from getResourcesFromFolder.
                dirs.add(new File(resourceURL.toURI().getSchemeSpecificPart()));
            }
            String[] resources = StringHelper.STRINGS_EMPTYARRAY;
            for (File directory : dirs) {
                resources = ArrayHelper.mergeArrays(
                        new String[][] {
                                resources,
                                getResourcesFromFolder(fileExtension, directory)
                        }
                );
            }

            return resources;
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + ".*", e);
        } catch (URISyntaxException e) {
            throw new CannotReadResourceException(packageName + ".*", e);
        }
    }

    /**
     * Gets resources in given package from resource lookup folder on the disk
     *
     * @param packageName           The package.
     * @param fileExtension         The file extension.
     */
    private static final String[] getResourcesFromLookupFolder(String fileExtension, String packageName) {
        String lookupPath = getLookupPathWithLookupFolder(packageName);
        return getResourcesFromFolder(fileExtension, new File(lookupPath));
    }

    /**
     * Gets resources in given package from workshop items
     */
    private static final String[] getResourcesFromWorkshopItems(String fileExtension, String packageName) {
        WorkshopItem[] workshopItems =  SteamManagerFactory.getInstance().getInstalledWorkshopItems();
        String[] resources = StringHelper.STRINGS_EMPTYARRAY;
        for (WorkshopItem workshopItem: workshopItems) {
            String contentFolder = workshopItem.getContentFolder();
            // Appends a separator only when missing, so "mods" and "mods/" produce the same path.
            if (!contentFolder.endsWith(File.separator)) {
                contentFolder += File.separator;
            }
            String resourcePath = contentFolder + packageName.replace('.', File.separatorChar);
            String[] workshopItemResources = getResourcesFromFolder(fileExtension, new File(resourcePath));
            // Items later in the list add only names not already found in earlier items.
            resources = ArrayHelper.mergeArraysNoDuplicates(
                    new String[][] {
                            resources,
                            workshopItemResources,
                    }
            );
        }

        return resources;
    }

    /**
     * Gets resources from given folder on the disk
     *
     * @param fileExtension         The file extension.
     * @param folder                The folder.
     */
    private static final String[] getResourcesFromFolder(String fileExtension, File folder) {
        List<String> resourcesList = new LinkedList<String>();
        File[] files = FileProcessor.listFiles(folder, fileExtension);
        // A null listing, such as for a missing folder, counts as no resources rather than an
        // error.
        if (files == null) {
            return StringHelper.STRINGS_EMPTYARRAY;

        }
        for (File file: files) {
            // Subfolders are skipped, so only files directly in the package folder are returned.
            if (file.isDirectory()) {
                continue;
            }
            final String resourceName = FileProcessor.stripExtension(file.getName(), fileExtension);
            resourcesList.add(resourceName);
        }
        return resourcesList.toArray(StringHelper.STRINGS_EMPTYARRAY);
    }

    /**
     * Gets resources in given package from all jar files in the classpath
     *
     * @param packageName           The package.
     * @param fileExtension         The file extension.
     */
    private static final String[] getResourcesFromJar(String fileExtension, String packageName) {
        // Every class path entry is opened as a jar; directories and unreadable entries fail and
        // are skipped by the empty catch below.
        String classpath = System.getProperty("java.class.path");
        String[] jarPaths = classpath.split(File.pathSeparator);

        List<String> resourcesList = new LinkedList<String>();

        if (logger.isDebugEnabled()) {
            logger.debug("Jars in classpath: " + Arrays.toString(jarPaths));
        }

        for (String jarPath: jarPaths) {
            try {
                String[] resourcesFromJar = getResourcesFromJar(fileExtension, packageName, jarPath);
                resourcesList.addAll(Arrays.asList(resourcesFromJar));
            } catch (Exception suppressed) {
            }
        }

        return resourcesList.toArray(StringHelper.STRINGS_EMPTYARRAY);
    }

    /**
     * Gets resources in given package from given jar file
     *
     * @param packageName           The package.
     * @param fileExtension         The file extension.
     */
    private static final String[] getResourcesFromJar(String fileExtension, String packageName, String jarPath) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(jarPath);
            List<String> resourcesList = new LinkedList<String>();
            String lookupPath = getLookupPath(packageName);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                String entryName = jarEntry.getName();
                // For "a/b/c.xml" this builds "/a/b", matching the format of getLookupPath, so
                // only entries directly in the package match.
                final String entryPath = "/" + FileProcessor.getPath(entryName, '/');
                final String entryExtension = FileProcessor.getExtension(entryName);
                if ((entryPath.equals(lookupPath)) &&
                        (entryExtension.equals(fileExtension))) {
                    entryName = FileProcessor.stripPath(entryName, '/');
                    entryName = FileProcessor.stripExtension(entryName, fileExtension);
                    resourcesList.add(entryName);
                }
            }
            return resourcesList.toArray(StringHelper.STRINGS_EMPTYARRAY);
        } catch (IOException e) {
            throw new CannotReadResourceException(jarPath + ":" + packageName + ".*", e);
        } finally {
            try {
                // If the JarFile constructor threw, jarFile is still null here; the empty catch
                // absorbs that.
                jarFile.close();
            } catch (Exception suppressed) {}
        }
    }

    /**
     * Empties the cache of resource names filled by getResources
     */
    public static void clearResourcesCache() {
        _resourcesCache.clear();
    }

    /**
     * Gets the resource as a TransferableFile object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return TransferableFile object with the resource's name and content
     */
    public static TransferableFile getResourceAsTransferableFile(String resourceName, String packageName) {
        try {
            return TransferableFile.createTransferableFile(resourceName, getResourceAsBytes(resourceName, packageName));
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + "." + resourceName, e);
        }
    }

    /**
     * Gets the resource as a File object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return File object with the obtained resource
     */
    public static File getResourceAsFile(String resourceName, String packageName) {
        try {
            URL url = getResourceAsUrl(resourceName, packageName);
            // Fails for URLs that are not file URLs, such as entries inside a jar, where the File
            // constructor throws an exception.
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            throw new CannotReadResourceException(packageName + "." + resourceName);
        }
    }

    /**
     * Gets the resource as a URL object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return URL object with the resource.
     */
    public static URL getResourceAsUrl(String resourceName, String packageName) {
        // The first source that returns a result wins. Sources that throw
        // CannotReadResourceException are skipped, and only when all have failed is the exception
        // thrown.
        for (String lookupSource: _lookupOrder) {
            try {
                if (LOOKUPORDER_CLASSPATH.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsUrlFromClasspath(resourceName, packageName);
                }

                else if (LOOKUPORDER_FOLDER.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsUrlFromLookupFolder(resourceName, packageName);
                }

                else if (_workshopItemsEnabled && LOOKUPORDER_WORKSHOPITEMS.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsUrlFromWorkshopItems(resourceName, packageName);
                }

                else if (LOOKUPORDER_JAR.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsUrlFromJar(resourceName, packageName);
                }

                else if (LOOKUPORDER_ANDROIDASSETS.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsUrlFromAndroidAssets(resourceName, packageName);
                }

            } catch (CannotReadResourceException suppressed) {
            }

            // Looking for resource in next lookup source
        }

        throw new CannotReadResourceException(packageName + "." + resourceName);
    }

    /**
     * Gets the resource as a URL object
     *
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return URL object with the resource.
     */
    private static URL getResourceAsUrlFromAndroidAssets(String resourceName, String packageName) {
        String resourcePath = getLookupPathWithLookupFolder(packageName) + File.separator + resourceName;
        InputStream assetStream = getResourceAsStreamFromAndroidAssets(resourceName, packageName);
        try {
            assetStream.close();
        } catch (Exception suppressed) {
        }
        try {
            // The asset is opened first, so a missing asset lets the next sources be tried.
            return  new URL ("file:///android_asset/" + resourcePath);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Gets the resource as a URL object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return URL object with the resource.
     */
    private static final URL getResourceAsUrlFromClasspath(String resourceName, String packageName) {
        String resourcePath = getLookupPath(packageName) + "/" + resourceName;
        // Leading slash makes this an absolute path on this class's own loader.
        URL resourceUrl = ResourceFactory.class.getResource(resourcePath);
        if (resourceUrl == null) {
            throw new CannotReadResourceException(packageName + "." + resourceName, new FileNotFoundException());
        }
        return resourceUrl;
    }

    /**
     * Gets the resource as a URL object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return URL object with the resource.
     */
    private static final URL getResourceAsUrlFromJar(String resourceName, String packageName) {
        // Jar lookup and classpath lookup are the same here; both go through this class's loader.
        return getResourceAsUrlFromClasspath(resourceName, packageName);
    }

    /**
     * Gets the resource as a URL object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return URL object with the resource.
     */
    private static final URL getResourceAsUrlFromLookupFolder(String resourceName, String packageName) {
        try {
            String resourcePath = getLookupPathWithLookupFolder(packageName) + File.separator + resourceName;
            return FileProcessor.getURL(resourcePath);
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + "." + resourceName, e);
        }
    }

    /**
     * Gets the resource as a URL object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return URL object with the resource.
     */
    private static final URL getResourceAsUrlFromWorkshopItems(String resourceName, String packageName) {
        try {
            WorkshopItem[] workshopItems =  SteamManagerFactory.getInstance().getInstalledWorkshopItems();
            for (WorkshopItem workshopItem: workshopItems) {
                String contentFolder = workshopItem.getContentFolder();
                if (!contentFolder.endsWith(File.separator)) {
                    contentFolder += File.separator;
                }
                String resourcePath = contentFolder + packageName.replace('.', File.separatorChar) +
                        File.separator + resourceName;
                // The first workshop item containing the file wins.
                if (FileProcessor.exists(resourcePath)) {
                    return FileProcessor.getURL(resourcePath);
                }

                // Looking for resource in next workshop item
            }
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + "." + resourceName, e);
        }

        // None of the workshop items has the resource
        throw new CannotReadResourceException(packageName + "." + resourceName);
    }

    /**
     * Gets the resource as a byte array
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return byte[] object with the resource.
     */
    public static byte[] getResourceAsBytes(String resourceName, String packageName) {
        InputStream inputStream = null;
        try {
            inputStream = getResourceAsStream(resourceName, packageName);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[LOAD_BUFFERSIZE];
            int bytesRead = -1;

            // A read loop until -1 is returned, copying whole resources of any size into memory in
            // 8 KB steps.
            while ((bytesRead = inputStream.read(buffer)) > -1) {
                out.write(buffer, 0, bytesRead);
            }

            return out.toByteArray();
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + "." + resourceName, e);
        } finally {
            try {
                // The stream stays null if the lookup threw; the empty catch absorbs the close
                // failure, and the lookup exception is what propagates.
                inputStream.close();
            } catch (Exception suppressed) {
            }
        }
    }

    /**
     * Gets the resource as an InputStream object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return InputStream object for the resource
     */
    public static InputStream getResourceAsStream(String resourceName, String packageName) {
        for (String lookupSource: _lookupOrder) {
            try {
                if (LOOKUPORDER_CLASSPATH.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsStreamFromClasspath(resourceName, packageName);
                }

                else if (LOOKUPORDER_FOLDER.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsStreamFromLookupFolder(resourceName, packageName);
                }

                else if (_workshopItemsEnabled && LOOKUPORDER_WORKSHOPITEMS.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsStreamFromWorkshopItems(resourceName, packageName);
                }

                else if (LOOKUPORDER_JAR.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsStreamFromJar(resourceName, packageName);
                }

                else if (LOOKUPORDER_ANDROIDASSETS.equalsIgnoreCase(lookupSource)) {
                    return getResourceAsStreamFromAndroidAssets(resourceName, packageName);
                }
            } catch (CannotReadResourceException suppressed) {}
            // Looking for resource in next lookup source
        }

        // Resource was not found by any of looking sources
        throw new CannotReadResourceException(packageName + "." + resourceName);
    }

    /**
     * Gets the resource as an InputStream object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return InputStream object for the resource
     */
    private static InputStream getResourceAsStreamFromAndroidAssets(String resourceName, String packageName) {
        try {
            return SystemServicesFactory.getInstance().getResourceAsStreamFromAndroidAssets(resourceName, packageName);
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + "." + resourceName,  new FileNotFoundException());
        }
    }

    /**
     * Gets the resource as an InputStream object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return InputStream object for the resource
     */
    private static final InputStream getResourceAsStreamFromClasspath(String resourceName, String packageName) {
        InputStream inputStream = null;
        String resourcePath = getLookupPath(packageName) + "/" + resourceName;
        inputStream = ResourceFactory.class.getResourceAsStream(resourcePath);
        if (inputStream == null) {
            throw new CannotReadResourceException(packageName + "." + resourceName,  new FileNotFoundException());
        }
        return inputStream;
    }

    /**
     * Gets the resource as an InputStream object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return InputStream object for the resource
     */
    private static final InputStream getResourceAsStreamFromLookupFolder(String resourceName, String packageName) {
        try {
            String resourcePath = getLookupPathWithLookupFolder(packageName) + File.separator + resourceName;
            byte[] bytes = FileProcessor.readFile(resourcePath);
            // The whole file is read into memory up front, so the returned stream needs no file
            // handle.
            return new ByteArrayInputStream(bytes);
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + "." + resourceName, e);
        }
    }

    /**
     * Gets the resource as an InputStream object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return InputStream object for the resource
     */
    private static final InputStream getResourceAsStreamFromWorkshopItems(String resourceName, String packageName) {
        try {
            WorkshopItem[] workshopItems =  SteamManagerFactory.getInstance().getInstalledWorkshopItems();
            for (WorkshopItem workshopItem: workshopItems) {
                String contentFolder = workshopItem.getContentFolder();
                if (!contentFolder.endsWith(File.separator)) {
                    contentFolder += File.separator;
                }
                String resourcePath = contentFolder + packageName.replace('.', File.separatorChar) +
                        File.separator + resourceName;
                if (FileProcessor.exists(resourcePath)) {
                    byte[] bytes = FileProcessor.readFile(resourcePath);
                    return new ByteArrayInputStream(bytes);
                }

                // Looking for resource in next workshop item
            }
        } catch (IOException e) {
            throw new CannotReadResourceException(packageName + "." + resourceName, e);
        }

        // None of the workshop items has the resource
        throw new CannotReadResourceException(packageName + "." + resourceName);
    }

    /**
     * Gets the resource as an InputStream object
     * @param resourceName Name of the file to be obtained (e.g.: "test.swf")
     * @param packageName Name of the package under which the file is located (e.g.:
     * "com.a.b")
     * @return InputStream object for the resource
     */
    private static final InputStream getResourceAsStreamFromJar(String resourceName, String packageName) {
        return getResourceAsStreamFromClasspath(resourceName, packageName);
    }

    /**
     * Returns resource lookup path in the JAR's or classpath
     * This folder is source folder in the development environment, but
     * it is accessible as a part of classpath in the JAR's
     *
     * @param packageName Resource package name
     */
    private static final String getLookupPath(String packageName) {
        // For "com.a.b" this gives "/com/a/b", always separated by '/', independent of the
        // platform.
        return "/" + packageName.replace('.', '/');
    }

    /**
     * Returns resource lookup path in the resource lookup folder (if specified)
     *
     * @param packageName Resource package name
     */
    private static final String getLookupPathWithLookupFolder(String packageName) {
        String path = _lookupFolder;
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        // For "com.a.b" under folder "res" this gives "res/com/a/b", using the platform separator.
        path += packageName.replace('.', File.separatorChar);
        return path;
    }

    /**
     * Checks the resources lookup folder
     */
    private static final void checkLookupFolder() {
        // Thrown while the class loads, so a missing folder makes the class unusable instead of
        // failing on each lookup.
        if ((_lookupFolder == null) || (!FileProcessor.exists(_lookupFolder))) {
            throw new ResourceLookupException("Lookup folder [" + _lookupFolder + "] does not exist");
        }
    }

    /**
     * Checks the resources lookup order
     */
    private static final void checkLookupOrder() {
        // No lookup order specified
        if (_lookupOrder.size() == 0) {
            throw new IllegalArgumentException("No lookup order defined");
        }

        // Invalid looking order defined
        for (String lookupSource: _lookupOrder) {
            if ((!LOOKUPORDER_CLASSPATH.equalsIgnoreCase(lookupSource)) &&
                    (!LOOKUPORDER_FOLDER.equalsIgnoreCase(lookupSource)) &&
                    (!LOOKUPORDER_WORKSHOPITEMS.equalsIgnoreCase(lookupSource)) &&
                    (!LOOKUPORDER_JAR.equalsIgnoreCase(lookupSource)) &&
                    (!LOOKUPORDER_ANDROIDASSETS.equalsIgnoreCase(lookupSource))) {
                throw new ConfigurationException("Unsupported lookup source [" + lookupSource + "]");
            }
        }

        // Limited demo version. Works only from JAR
        if ("DEMO".equals(LicenseManagerFactory.getInstance().getProductId())) {
            for (String lookupSource: _lookupOrder) {
                if ((!LOOKUPORDER_JAR.equalsIgnoreCase(lookupSource)) && (!LOOKUPORDER_ANDROIDASSETS.equalsIgnoreCase(lookupSource))){
                    logger.warn("Demo does not support lookup source [" + lookupSource + "]");
                    break;
                }
            }
            _lookupOrder.clear();
            _lookupOrder.add(LOOKUPORDER_JAR);
            return;
        }
    }
}
