/*
 * Builds a straight Path from head to tail, or, when curved is set and the points differ on both
 * axes, a curve bowed toward (head.x, tail.y) as Circlemaker does. Every setter rebuilds the path;
 * the other makers keep these setters and build their own path.
 */
package com.dalvitro.annotation;

import android.graphics.Path;
import android.graphics.Point;

public class Linemaker {
    protected Point start = new Point(0, 0);
    protected Point end = new Point(0, 0);
    protected Boolean curved = true;
    protected Path path = new Path();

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

    protected void generatePath() {
        Path path = new Path();
        path.moveTo(start.x, start.y);
        if (curved && start.x != end.x && start.y != end.y) {
            path.quadTo(start.x, end.y, end.x, end.y);
        } else {
            path.lineTo(end.x, end.y);
        }
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
