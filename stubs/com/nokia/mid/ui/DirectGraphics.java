package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: it wraps a MIDP
 * Graphics, fills polygons in an ARGB colour (alpha included) and draws images as they are or
 * mirrored left to right.
 */
public class DirectGraphics
{
    public static final int FLIP_HORIZONTAL = 8192;

    public Graphics graphics;

    public DirectGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public void drawImage(Image image, int x, int y, int anchor, int manipulation)
    {
        if (manipulation == FLIP_HORIZONTAL)
        {
            graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                    javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, x, y, anchor);
        }
        else
        {
            graphics.drawImage(image, x, y, anchor);
        }
    }

    /**
     * Fills the polygon row by row: a pixel is inside when its centre lies left of an odd number
     * of edges. The filled box is drawn as an image with alpha, so argbColor's alpha blends it
     * over what is already there.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
            int argbColor)
    {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++)
        {
            left = Math.min(left, xPoints[xOffset + i]);
            right = Math.max(right, xPoints[xOffset + i]);
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        int width = right - left, height = bottom - top;
        if (width <= 0 || height <= 0)
        {
            return;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            // Twice the row centre's y, so the half pixel stays whole.
            int centre = 2 * (top + y) + 1;
            for (int i = 0, j = nPoints - 1; i < nPoints; j = i++)
            {
                int x1 = xPoints[xOffset + i], y1 = yPoints[yOffset + i];
                int x2 = xPoints[xOffset + j], y2 = yPoints[yOffset + j];
                if ((2 * y1 < centre) != (2 * y2 < centre))
                {
                    // Twice the x where the edge crosses the row centre; every pixel whose centre
                    // lies left of it flips between outside and inside.
                    int crossing = 2 * x1 + (x2 - x1) * (centre - 2 * y1) / (y2 - y1);
                    for (int x = 0; x < width && 2 * (left + x) + 1 < crossing; x++)
                    {
                        pixels[y * width + x] = pixels[y * width + x] == argbColor ? 0 : argbColor;
                    }
                }
            }
        }
        graphics.drawImage(Image.createRGBImage(pixels, width, height, true), left, top,
                Graphics.TOP | Graphics.LEFT);
    }
}
