/*
 * Holds everything needed to draw and describe one annotation shape: its path and highlight path,
 * selection flag, bounds, two paints, endpoints, name, text, color name, background drawable and
 * stroke size. It is a plain holder with no logic; every value comes in through the constructor or
 * a setter and is handed back by the matching getter.
 */
package com.dalvitro.annotation;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class PathShapesDrawing {

	private Path pPth; //Path which draws the lines on canvas
	private Boolean isSelected; //For currently selected shape
	private RectF recBounds;
	private Paint mainPaint;
	private Paint outlinePaint;
	private Point startPoint;
	private Point endPoint;
	/**
	 * A second path kept apart from pPth; this class never relates the two.
	 */
	private Path highlight;
	private String Shape_name;
	private String Shape_Text;
	private String ColorName;
	private Drawable background_img;
	/**
	 * Kept as text rather than a number; nothing here parses or checks it.
	 */
	private String StrokeSize;
	
	/**
	 * Every argument is stored as the very reference passed, with no copy and no null check, so a
	 * Path, Paint, RectF or Point the caller later mutates also changes this shape.
	 */
	public PathShapesDrawing(Path pPth,
			Boolean isSelected,
			RectF recBounds, 
			Paint mainPaint, 
			Paint outlinePaint,
			Point startPoint,
			Point endPoint,
			Path highlight,
			String Shape_name,
			String Shape_Text,
			String ColorName,
			Drawable background_img,
			String StrokeSize
			)
	{
		this.pPth = pPth;
		this.isSelected = isSelected;
		this.recBounds = recBounds;
		this.mainPaint = mainPaint;
		this.outlinePaint = outlinePaint;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.highlight = highlight;
		this.Shape_name = Shape_name;
		this.Shape_Text = Shape_Text;
		this.ColorName  = ColorName;
		this.background_img = background_img;
		this.StrokeSize = StrokeSize;
	}
	
	public String getStrokeSize() {
		return StrokeSize;
	}

	public void setStrokeSize(String strokeSize) {
		StrokeSize = strokeSize;
	}

	public Drawable getBackground_img() {
		return background_img;
	}

	public void setBackground_img(Drawable background_img) {
		this.background_img = background_img;
	}

	public String getColorName() {
		return ColorName;
	}

	public void setColorName(String colorName) {
		ColorName = colorName;
	}


	public String getShape_Text() {
		return Shape_Text;
	}

	public void setShape_Text(String shape_Text) {
		Shape_Text = shape_Text;
	}

	public String getShape_name() {
		return Shape_name;
	}

	public void setShape_name(String shape_name) {
		Shape_name = shape_name;
	}

	public Point getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
	}

	public Path getHighlight() {
		return highlight;
	}

	public void setHighlight(Path highlight) {
		this.highlight = highlight;
	}

	public Paint getMainPaint() {
		return mainPaint;
	}

	public void setMainPaint(Paint mainPaint) {
		this.mainPaint = mainPaint;
	}

	public Paint getOutlinePaint() {
		return outlinePaint;
	}

	public void setOutlinePaint(Paint outlinePaint) {
		this.outlinePaint = outlinePaint;
	}

	
	public Path getpPth() {
		return pPth;
	}

	public void setpPth(Path pPth) {
		this.pPth = pPth;
	}

	/**
	 * Returns the boxed flag, which is null if null was passed in; unboxing it in a condition
	 * would then throw NullPointerException.
	 */
	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Returned by reference, so changing the RectF from outside alters the stored bounds.
	 */
	public RectF getRecBounds() {
		return recBounds;
	}

	public void setRecBounds(RectF recBounds) {
		this.recBounds = recBounds;
	}
		
}
