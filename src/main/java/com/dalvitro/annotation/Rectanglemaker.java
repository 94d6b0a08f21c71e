/*
 * Builds a rectangle Path whose corners are head and tail (in either order), or, when curved is set
 * and the points differ on both axes, a curve bowed toward (head.x, tail.y) as Circlemaker does.
 * Every setter rebuilds the path.
 */
package com.dalvitro.annotation;

import android.graphics.Path;

public class Rectanglemaker extends Linemaker {
    @Override
    protected void generatePath() {
        Path path = new Path();
        if (curved && start.x != end.x && start.y != end.y) {
            path.moveTo(start.x, start.y);
            path.quadTo(start.x, end.y, end.x, end.y);
        } else {
            path.addRect(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.max(start.x, end.x), Math.max(start.y, end.y), Path.Direction.CW);
        }
        this.path = path;
    }
}
