/*
 * Declares an empty public renderer class with no members.
 */
package org.prisanex.renderer;

public class WallpaperRenderer {
}
