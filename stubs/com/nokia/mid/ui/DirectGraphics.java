package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI DirectGraphics interface, which no registry serves: the calls the
 * game makes, drawn on the MIDP Graphics that DirectUtils wraps. Colours are 0xAARRGGBB.
 */
public interface DirectGraphics {

    int FLIP_HORIZONTAL = 1;

    void setARGBColor(int argbColor);

    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);

    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
