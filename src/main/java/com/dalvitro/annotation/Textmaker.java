/*
 * Builds the box Path of a text shape: the rectangle spanned by head and tail. ShapeDrawableView
 * uses its length to accept the text and its bounds as the text's hit box.
 */
package com.dalvitro.annotation;

import android.graphics.Path;
import android.graphics.Point;

public class Textmaker {
    private Point start = new Point(0, 0);
    private Point end = new Point(0, 0);
    private Path path = new Path();

    public void setHead(Point start) {
        this.start = start;
        generatePath();
    }

    public void setTail(Point end) {
        this.end = end;
        generatePath();
    }

    private void generatePath() {
        Path path = new Path();
        path.addRect(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(start.x, end.x), Math.max(start.y, end.y), Path.Direction.CW);
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
