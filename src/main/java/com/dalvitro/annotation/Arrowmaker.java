/*
 * Builds an arrow Path: the shaft from head to tail (straight, or bowed toward (head.x, tail.y)
 * when curved is set, as in Circlemaker) and then two barbs at the tail, the end the finger
 * reaches. The shaft is the first contour, so PathMeasure's length is the shaft's length. The
 * barbs are 30 degrees off the shaft and a ARROW_HEAD_LENGTH_RATIO-th of its length, at least 30 px.
 */
package com.dalvitro.annotation;

import android.graphics.Path;
import android.graphics.Point;

public class Arrowmaker extends Linemaker {
    public static final float ARROW_HEAD_LENGTH_RATIO = 8.5f;

    @Override
    protected void generatePath() {
        Path path = new Path();
        Point from = start;
        path.moveTo(start.x, start.y);
        if (curved && start.x != end.x && start.y != end.y) {
            path.quadTo(start.x, end.y, end.x, end.y);
            // the curve arrives from its control point
            from = new Point(start.x, end.y);
        } else {
            path.lineTo(end.x, end.y);
        }
        double angle = Math.atan2(end.y - from.y, end.x - from.x);
        double head = Math.max(Math.hypot(end.x - start.x, end.y - start.y) / ARROW_HEAD_LENGTH_RATIO, 30);
        path.moveTo((float) (end.x - head * Math.cos(angle - Math.PI / 6)), (float) (end.y - head * Math.sin(angle - Math.PI / 6)));
        path.lineTo(end.x, end.y);
        path.lineTo((float) (end.x - head * Math.cos(angle + Math.PI / 6)), (float) (end.y - head * Math.sin(angle + Math.PI / 6)));
        this.path = path;
    }
}
