/*
 * Builds an Android Path between two points, either a curved stroke or an oval fitted to the box
 * they span. Every setter that changes an endpoint or the curved flag rebuilds the path at once,
 * so getPath reflects the latest points; the animated flag is only stored.
 */
package com.dalvitro.annotation;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

public class Circlemaker {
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
        // Curves only when the points differ on both axes and curved is true; since curved starts
        // true, setCurved(false) is needed to get the oval.
        Boolean drawCurved = ((this.start.x != this.end.x) && (this.start.y != this.end.y))
                ? this.curved
                : false;
        Path path = new Path();
        path.moveTo(start.x, start.y);
        if (drawCurved) {
                // The control point (start.x, end.y) bows the curve toward that corner, e.g. start
                // (0,0) and end (40,30) bend toward (0,30).
                path.quadTo(start.x, end.y, end.x, end.y);
        } else {
        	// Oval bounds spanned by the two corner points, whichever direction they were dragged
        	RectF  recBounds = null;
        	// Example: start (100,50), end (20,80) takes the second branch, giving left 20, top
        	// 50, right 100, bottom 80. If the points share an x or y, no branch matches and the
        	// path holds only the moveTo.
        	if(start.y<end.y && start.x<end.x)
        	{
        		recBounds = new RectF(start.x, start.y, end.x, end.y);
        	}
        	else if(start.x>end.x && start.y<end.y)
        	{
        		recBounds = new RectF(end.x, start.y, start.x, end.y);
        	}
        	else if(start.x>end.x && start.y>end.y)
        	{
        		recBounds = new RectF(end.x, end.y, start.x, start.y);
        	}
        	else if(start.x<end.x && start.y>end.y)
        	{
        		recBounds = new RectF(start.x, end.y, end.x, start.y);
        	}      	
        	
        	if (recBounds != null) {
        		path.addOval(recBounds,Path.Direction.CCW);
        	}
        }
        // A new Path replaces the field, so a Path obtained earlier from getPath keeps the old
        // shape.
        this.path = path;
    }

    public Path getPath() {
            return path;
    }
}
