/*
 * Declares an empty subclass of OverlayView that adds no members.
 */
package de.rendavia.ticketkauf.helper;

import com.github.pxlplnt.androrm.seo.ridb.OverlayView;

public class Config extends OverlayView
{
}
