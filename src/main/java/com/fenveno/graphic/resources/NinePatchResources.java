/*
 * Holds only the dotted package name for nine-patch images, no file names.
 */
package com.fenveno.graphic.resources;

public interface NinePatchResources {
	 // Resource file pathnames
	String PACKAGE_PATH							= "com.fenveno.resource.image.ninepatch";
}
