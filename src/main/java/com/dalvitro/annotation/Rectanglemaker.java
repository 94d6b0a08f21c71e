/*
 * Builds a rectangle Path whose corners are head and tail (in either order), or, when curved is set
 * and the points differ on both axes, a curve bowed toward (head.x, tail.y) as Circlemaker does.
 * Every setter rebuilds the path.
 */
package com.dalvitro.annotation;

import android.graphics.Path;
import android.graphics.Point;

public class Rectanglemaker {
    private Point start = new Point(0, 0);
    private Point end = new Point(0, 0);
    private Boolean curved = true;
    private Path path = new Path();

    public void setHead(int x, int y) {
        setHead(new Point(x, y));
    }

    public void setHead(Point start) {
        this.start = start;
        generatePath();
    }

    public void setTail(Point end) {
        this.end = end;
        generatePath();
    }

    public void setTail(int x, int y) {
        setTail(new Point(x, y));
    }

    public void setCurved(Boolean value) {
        this.curved = value;
        generatePath();
    }

    private void generatePath() {
        Path path = new Path();
        if (curved && start.x != end.x && start.y != end.y) {
            path.moveTo(start.x, start.y);
            path.quadTo(start.x, end.y, end.x, end.y);
        } else {
            path.addRect(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(start.x, end.x), Math.max(start.y, end.y), Path.Direction.CW);
        }
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
