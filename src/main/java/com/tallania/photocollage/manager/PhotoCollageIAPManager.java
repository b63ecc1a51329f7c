/*
 * Declares an empty class with no fields or methods.
 */
package com.tallania.photocollage.manager;

public class PhotoCollageIAPManager {
}
