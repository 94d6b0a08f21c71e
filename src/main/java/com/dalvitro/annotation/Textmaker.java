/*
 * Builds the box Path of a text shape: the rectangle spanned by head and tail. ShapeDrawableView
 * uses its length to accept the text and its bounds as the text's hit box.
 */
package com.dalvitro.annotation;

import android.graphics.Path;

public class Textmaker extends Linemaker {
    @Override
    protected void generatePath() {
        Path path = new Path();
        path.addRect(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(start.x, end.x), Math.max(start.y, end.y), Path.Direction.CW);
        this.path = path;
    }
}
