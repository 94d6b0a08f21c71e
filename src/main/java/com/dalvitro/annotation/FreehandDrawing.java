/*
 * Turns two successive points into a short smoothed Path segment; each endpoint setter or
 * setCurved call rebuilds it, though neither curved nor animated changes the result.
 */
package com.dalvitro.annotation;

import android.graphics.Path;
import android.graphics.Point;

public class FreehandDrawing {
	public static final float ARROW_HEAD_LENGTH_RATIO = 8.5f;
	private Point       start             = new Point(0, 0);
	private Point       end         = new Point(0, 0);
    private Boolean         curved              = true;
    private Boolean         animated            = true;
	private Path path                = new Path();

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

    public boolean getAnimated() {
		return animated;
	}

	public void setAnimated(Boolean value) {
		this.animated = value;
	}

	public void setAnimated(boolean value) {
    	this.animated = value;
    }

	private void generatePath() {

    	Path path = new Path();
		path.moveTo(start.x, start.y);
		
		float fX = start.x, fY = start.y;
		float dx, dy; // horizontal and vertical distance between the start point and the end point
		dx = Math.abs(end.x - fX);
		dy = Math.abs(end.y - fY);

		// Moves under 4 px on both axes become a zero-length line at start. Otherwise, e.g. start
		// (0,0) and end (10,2), the quad curves to the midpoint (5,1) and the lineTo finishes at
		// (10,2).
		if (dx >= 4 || dy >= 4) {
			path.quadTo(fX, fY, ((end.x + fX) / 2), ((end.y + fY) / 2));
			fX = end.x;
			fY = end.y;
		}
		
		path.lineTo(fX, fY);

        // Replaced rather than updated, so earlier getPath results are unaffected.
        this.path = path;
    }

    public Path getPath() {
		return path;
	}
}
