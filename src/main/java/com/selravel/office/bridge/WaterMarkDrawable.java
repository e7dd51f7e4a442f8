/*
 * A Drawable background that draws a block of text lines again and again, rotated about the centre
 * of its bounds. The constructor fixes the lines and angle and sets the colour and text size on
 * the one Paint. draw measures the block from that Paint on every call, so it follows the current
 * size. setAlpha and setColorFilter change the same Paint and then ask for a redraw.
 */
package com.selravel.office.bridge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.List;

/**
 * 水印背景：多行文字旋转后平铺满整个区域
 */
public class WaterMarkDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> lines;
    private final int degree;

    /**
     * @param fontSize 字号，单位 sp
     * @param color    文字颜色，为空时用浅灰半透明
     */
    public WaterMarkDrawable(Context context, List<String> lines, int degree, int fontSize, String color) {
        this.lines = lines;
        this.degree = degree;
        // Color.parseColor throws IllegalArgumentException on a string it can't parse, so a bad
        // colour makes the constructor fail.
        paint.setColor(Color.parseColor(TextUtils.isEmpty(color) ? "#33888888" : color));
        // The sp size is turned into pixels through scaledDensity, so it follows the user's font
        // scale; for example, 13sp at a scaledDensity of 2 gives 26px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // At least one pixel, so that a text size of 0 can't stall the tiling below.
        float lineHeight = Math.max(1f, paint.getFontSpacing());
        float blockWidth = 0;
        for (String line : lines) {
            // The block is as wide as its widest line; with no lines it stays 0, so stepX becomes
            // two line heights and the loops still advance.
            blockWidth = Math.max(blockWidth, paint.measureText(line));
        }
        // One block of lines is repeated with a gap of two lines; the tiled area is the bounds'
        // diagonal each way so the rotation leaves no empty corner.
        float stepX = blockWidth + lineHeight * 2;
        // With a line height of 20px and two lines, stepY is 80: 40 for the text and 40 of gap.
        float stepY = lineHeight * (lines.size() + 2);
        // For 300×200 bounds the diagonal is 360, so the loops cover a 720-pixel square around the
        // centre. That square holds every corner of the rectangle, which lies only 180 from the
        // centre, at any angle.
        int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
        // save and restore keep the rotation from reaching whatever the caller draws on this
        // canvas afterwards.
        canvas.save();
        canvas.rotate(degree, bounds.centerX(), bounds.centerY());
        for (float y = bounds.centerY() - diagonal; y < bounds.centerY() + diagonal; y += stepY) {
            for (float x = bounds.centerX() - diagonal; x < bounds.centerX() + diagonal; x += stepX) {
                for (int i = 0; i < lines.size(); i++) {
                    // drawText places text by its baseline, so line i goes at y plus (i + 1) line
                    // heights and the first line sits fully below the tile's top.
                    canvas.drawText(lines.get(i), x, y + lineHeight * (i + 1), paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, because the default colour is half transparent and most of the area between
        // the tiles is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
