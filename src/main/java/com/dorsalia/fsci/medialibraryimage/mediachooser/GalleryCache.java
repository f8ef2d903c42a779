/*
 * Declares an empty GalleryCache class with no fields or methods.
 */
package com.dorsalia.fsci.medialibraryimage.mediachooser;

public class GalleryCache
{
}
