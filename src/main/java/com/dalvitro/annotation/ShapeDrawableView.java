/*
 * Draws annotation shapes over a photo and edits them by touch: circles, rectangles, lines,
 * arrows, freehand strokes and text, kept in the static pathShapes list in drawing order.
 * onTouchEvent branches on the static CameraActivity.What_toDraw (1 circle, 2 rectangle, 3 line, 4
 * arrow, 5 freehand, 6 text). On DOWN, IsPathExistsSelect decides between editing a shape and
 * starting a new one. MOVE keeps one preview in onmovepathShapes, which onDraw paints while OnMove
 * is true, and UP commits a PathShapesDrawing to pathShapes. Path builders leave bounds and
 * corners in shared fields that callers read right after each call, and UNDO and REDO shift shapes
 * between pathShapes and shapes_REDO.
 */
package com.dalvitro.annotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalvitro.talkDictate.CameraActivity;
import com.dalvitro.talkDictate.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ShapeDrawableView extends View
{
	/**
	 * Corners of the last circle or rectangle built by makePathShape or makecircleRecDiffHeadTail,
	 * normalized so this one is top-left and End_Point bottom-right; callers pass them to the new
	 * shape right after the build.
	 */
	private Point Start_Point;
	private Point End_Point;
	/**
	 * Path of the freehand stroke in progress: started on DOWN, extended by lineTo on every MOVE
	 * and UP, and handed to the committed shape.
	 */
	private Path freehanddrawing;
	/**
	 * Stroke paint given to every new shape as its main paint; onDraw, Change_Paintcolor and
	 * Change_Stroke set its color and width before use, starting from black at 10 px.
	 */
	private Paint mPaint;
	/**
	 * textpaint draws committed text; drawMultilineText recolors it for each text shape, and its
	 * size stays at 30 px.
	 */
	private Paint textpaint,paint_textshape;
	/**
	 * Handle paints: a 5 px white ring around each end handle and a filled white dot at its
	 * center.
	 */
	private Paint outline_white,outline_white_center;
	/**
	 * Dark blue stroke drawn under a selected shape, wider than the shape's own stroke, so the
	 * selection shows as a band around it.
	 */
	private Paint freehandpaint;
	private Paint text_paint_shape;
	private Point Start_Point1;
	private Point End_Point1;
	
	/**
	 * Dark blue fill handed to each new shape as its outline paint; onDraw fills the end handles
	 * with the shape's outline paint before the white ring goes on top.
	 */
	private Paint outlinePaint;
	/**
	 * Static, so every instance and every caller shares one list; index order is draw order, and
	 * the last entry is what UNDO removes.
	 */
	public static List<PathShapesDrawing> pathShapes = new ArrayList<PathShapesDrawing>(); 
	/**
	 * Hit-test result rebuilt by each IsPathExistsSelect call; it holds at most one shape, the
	 * best candidate under the touch.
	 */
	private List<PathShapesDrawing> pathShapesSelected; 
	/**
	 * The shape being edited: set when a touch selects a shape or a new shape is committed, and
	 * read on DOWN and MOVE for its endpoints.
	 */
	PathShapesDrawing selected_shape;
	Bitmap bitmap;
	Rect bounds;
	/**
	 * p is the DOWN point, moved to the shape's start in edit gestures, and the text anchor;
	 * selectedStart and selectedEnd are the selected shape's endpoints, the fixed ends for a
	 * resize and the size vector for a drag.
	 */
	Point p,selectedEnd,selectedStart;
	/**
	 * Endpoints that the drag and drop builders leave behind: strtpoint and enddpoint for arrows,
	 * the ones ending in 1 for lines, circles and rectangles.
	 */
	private Point enddpoint,strtpoint,enddpoint1,strtpoint1;
	
	/**
	 * OnMove is true from the first MOVE until UP, and while it is set onDraw also paints the
	 * previews.
	 */
	boolean OnMove=false,is_exists=false;
	/**
	 * True when the current gesture edits an existing shape, false when it draws a new one;
	 * static, so shared across instances.
	 */
	static boolean IsShapeExistsSelect = false; 
	/**
	 * Set once the first pass of IsPathExistsSelect has a candidate, so later hits compete with it
	 * instead of being added.
	 */
	static boolean isShapedAdded = false;
	/**
	 * Previews for the current MOVE; cleared at the start of each MOVE, so it holds at most one
	 * shape.
	 */
	private List<PathShapesDrawing> onmovepathShapes;
	/**
	 * Scratch rectangle that drawMultilineText fills with text bounds.
	 */
	Rect mBounds;	
	/**
	 * x1 and y1 hold the DOWN point and then the drag anchor; the difference fields are the grip
	 * offsets that a drag subtracts so the shape keeps its place under the finger.
	 */
	int x1=0,y1=0,x2=0,y2=0,int_x1,int_y1,difference_start=0,difference_end=0,difference_vertical=0;
	int Resize_X,Resize_Y;
	float Scale_X,Scale_Y;
	int mActivePointerId;
	/**
	 * Start and latest point of a drawing gesture: DOWN adds the first, and MOVE and UP drop index
	 * 1 before adding, so it holds at most two.
	 */
	private List<Point> drawnPoints;
	/**
	 * HeadMove, TailMove and drag record what the DOWN grabbed, an end handle or the body;
	 * HeadMoved, TailMoved and dragged are set once a MOVE has rebuilt the shape, and UP commits
	 * only on those.
	 */
	Boolean HeadMove=false,TailMove=false,HeadMoved=false,TailMoved=false,PreviousSelecte=false,drag=false,dragged=false;
	int index;
	/**
	 * Static; set when the freehand stroke first passes 60 px during MOVE, and UP commits the
	 * stroke only while it is set.
	 */
	static boolean is_freehanddone=false;
	/**
	 * Bounds of the path most recently built; every builder assigns a new RectF, so a reference a
	 * caller took earlier is not overwritten by a later build.
	 */
	private RectF pathBounds =new RectF();
	/**
	 * is_first_drag is set on each DOWN and cleared by the first MOVE of a drag.
	 */
	boolean Scale_obj = false,is_first_drag=true;
	/**
	 * Top-left anchor of the shape being dragged (its start point); MOVE rebuilds the shape from
	 * it and then moves it with the finger, within the canvas.
	 */
	Point drag_point;
	/**
	 * Static color and stroke size for edited shapes, copied from CameraActivity when the class
	 * loads and replaced when a shape is selected, committed or restyled; new shapes take
	 * CameraActivity.colorName and strokeSize instead.
	 */
	static String colorname = CameraActivity.colorName;
	static String Stroke_size = CameraActivity.strokeSize; 
	/**
	 * Shapes taken off by UNDO, newest last; every new commit clears it, so REDO only replays
	 * undos made since the last new shape.
	 */
	private List<PathShapesDrawing> shapes_REDO=new ArrayList<PathShapesDrawing>();
     /**
      * Canvas from the latest onDraw; drag clamping reads its width and height, and falls back to
      * the view size before the first draw.
      */
     private Canvas mCanvas = null;
	/**
	 * Creates all paints and lists up front, since onDraw and the touch code only restyle them
	 * later; every paint with STROKE style uses round joins and caps.
	 */
	public ShapeDrawableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint=new Paint();
		textpaint=new Paint();
		mBounds = new Rect();
		shapes_REDO = new ArrayList<PathShapesDrawing>();
		onmovepathShapes = new ArrayList<PathShapesDrawing>();
		drawnPoints = new ArrayList<Point>();
		bounds = new Rect();
		outlinePaint = new Paint();
		text_paint_shape = new Paint();
		freehandpaint = new Paint();
		paint_textshape = new Paint();

		
		outline_white = new Paint();
		outline_white.setAntiAlias(true);
		outline_white.setDither(true);
		outline_white.setColor(getResources().getColor(android.R.color.white));
		outline_white.setStyle(Paint.Style.STROKE);
		outline_white.setStrokeJoin(Paint.Join.ROUND);
		outline_white.setStrokeCap(Paint.Cap.ROUND);
		outline_white.setStrokeWidth(5);
		
		outline_white_center = new Paint();
		outline_white_center.setAntiAlias(true);
		outline_white_center.setDither(true);
		outline_white_center.setColor(getResources().getColor(android.R.color.white));
		outline_white_center.setStyle(Paint.Style.FILL);
		outline_white_center.setStrokeJoin(Paint.Join.ROUND);
		outline_white_center.setStrokeCap(Paint.Cap.ROUND);
		outline_white_center.setStrokeWidth(5);
		
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(getResources().getColor(android.R.color.black));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(10);
		
		
		paint_textshape.setAntiAlias(true);
		paint_textshape.setDither(true);
		paint_textshape.setColor(getResources().getColor(android.R.color.white));
		paint_textshape.setStyle(Paint.Style.STROKE);
		paint_textshape.setStrokeJoin(Paint.Join.ROUND);
		paint_textshape.setStrokeCap(Paint.Cap.ROUND);
		paint_textshape.setStrokeWidth(10);
		
		// Highlight paint; the 20 px width here is replaced in onDraw by the selected shape's size
		// plus 12.
		freehandpaint.setAntiAlias(true);
		freehandpaint.setDither(true);
		freehandpaint.setColor(getResources().getColor(R.color.DARK_BLUE));
		freehandpaint.setStyle(Paint.Style.STROKE);
		freehandpaint.setStrokeJoin(Paint.Join.ROUND);
		freehandpaint.setStrokeCap(Paint.Cap.ROUND);
		freehandpaint.setStrokeWidth(20);
		
		outlinePaint.setAntiAlias(true);
		outlinePaint.setDither(true);
		outlinePaint.setColor(getResources().getColor(R.color.DARK_BLUE));
		outlinePaint.setStyle(Paint.Style.FILL);
		outlinePaint.setStrokeWidth(15);
		
		textpaint.setAntiAlias(true);
		textpaint.setDither(true);
		textpaint.setColor(getResources().getColor(android.R.color.black));
		textpaint.setTextSize(30);
		
		text_paint_shape.setAntiAlias(true);
		text_paint_shape.setDither(true);
		text_paint_shape.setColor(getResources().getColor(android.R.color.transparent));
		text_paint_shape.setStyle(Paint.Style.STROKE);
		text_paint_shape.setStrokeJoin(Paint.Join.ROUND);
		text_paint_shape.setStrokeCap(Paint.Cap.ROUND);
		text_paint_shape.setStrokeWidth(20);
	}
	 
	/**
	 * Built in code: the same collections and paints as a view inflated from a layout.
	 */
	public ShapeDrawableView(Context context) 
	{
		this(context, null);
	}
	/**
	 * Paints each committed shape in list order, so later shapes cover earlier ones, then the live
	 * previews on top. Before each shape is drawn with its main paint, mPaint is recolored and
	 * resized from that shape's color name and stroke size strings. Selected shapes get a wider
	 * dark blue band underneath and, unless freehand, end handles.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		try
		{
			super.onDraw(canvas);
			// Kept so the touch code can clamp drags to the canvas size.
			mCanvas = canvas;
			if (pathShapes != null && pathShapes.size()>0  )
			{
				for (PathShapesDrawing drawing : pathShapes)
				{
					// Text shapes store HTML-formatted text; fromHtml strips the markup and the
					// plain text is drawn from the start point. Their path is null, so the path
					// drawing below skips them.
					if((drawing.getShape_name().equalsIgnoreCase("t") == true ) && (drawing.getShape_Text().length() > 0))
					{
						drawMultilineText(Html.fromHtml(drawing.getShape_Text()).toString(), drawing.getStartPoint().x, drawing.getStartPoint().y, textpaint, canvas, drawing.getColorName());
					
					}
					// Built fresh per shape; only the selected non-freehand branch adds circles,
					// so for a selected freehand stroke the handle drawing at the end draws
					// nothing.
					Path handles  = new Path();
					Path handleCenters =new Path();

					{
					if (drawing.getIsSelected() != true)
					{
						 // Color names match without case; a name outside these seven leaves
						 // mPaint with the color of the shape drawn before.
						 if(drawing.getColorName().equalsIgnoreCase("Black"))
						  {
							  
								mPaint.setColor(getResources().getColor(R.color.Paint_black));
						 }
						 else if(drawing.getColorName().equalsIgnoreCase("White"))
						  {
							  
								mPaint.setColor(getResources().getColor(R.color.Paint_white));
						 }
						 else if(drawing.getColorName().equalsIgnoreCase("Grey"))
						  {
							  
								mPaint.setColor(getResources().getColor(R.color.Paint_grey));
						 }
						 else if(drawing.getColorName().equalsIgnoreCase("Blue"))
						  {
							  
								mPaint.setColor(getResources().getColor(R.color.Paint_blue));
						 }
						 else if(drawing.getColorName().equalsIgnoreCase("Green"))
						  {
							  
								mPaint.setColor(getResources().getColor(R.color.Paint_green));
						 }
						 else if(drawing.getColorName().equalsIgnoreCase("Yellow"))
						  {
							  
								mPaint.setColor(getResources().getColor(R.color.Paint_yellow));
						 }
						 else if(drawing.getColorName().equalsIgnoreCase("Red"))
						  {
							  
								mPaint.setColor(getResources().getColor(R.color.Paint_red));
						 }
							// Sizes are strings: one of "24", "20", "16", "12" or "8" sets that
							// width in px, and anything else keeps the previous width.
							if(drawing.getStrokeSize().equalsIgnoreCase("24"))
							{
								mPaint.setStrokeWidth(24);
							}
							else if(drawing.getStrokeSize().equalsIgnoreCase("20"))
							{
								mPaint.setStrokeWidth(20);
							}
							else if(drawing.getStrokeSize().equalsIgnoreCase("16"))
							{
								mPaint.setStrokeWidth(16);
							}
							else if(drawing.getStrokeSize().equalsIgnoreCase("12"))
							{
								mPaint.setStrokeWidth(12);
							}
							else if(drawing.getStrokeSize().equalsIgnoreCase("8"))
							{
								mPaint.setStrokeWidth(8);
							}
						if(drawing.getpPth()!=null) 
						{
							canvas.drawPath(drawing.getpPth(), drawing.getMainPaint());
						}
						// unselected shapes get no handles
						continue;
					}else
					{
						// A selected freehand stroke gets only the band and the stroke, no
						// handles, matching IsPathExistsSelect, which clears every grab flag for
						// freehand strokes.
						if (drawing.getShape_name().equalsIgnoreCase("f")){

								// The band is 12 px wider than the stroke: size "16" gives a 28 px
								// band under a 16 px line, so 6 px shows on each side.
								if(drawing.getStrokeSize().equalsIgnoreCase("24"))
								{
									freehandpaint.setStrokeWidth(36);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("20"))
								{
									freehandpaint.setStrokeWidth(32);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("16"))
								{
									freehandpaint.setStrokeWidth(28);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("12"))
								{
									freehandpaint.setStrokeWidth(24);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("8"))
								{
									freehandpaint.setStrokeWidth(20);
								}
								// Drawn before the shape itself, so the shape's stroke sits on top
								// of the band.
								canvas.drawPath(drawing.getpPth(), freehandpaint);
								

								if(drawing.getColorName().equalsIgnoreCase("Black"))
								{

									mPaint.setColor(getResources().getColor(R.color.Paint_black));
								}
								else if(drawing.getColorName().equalsIgnoreCase("White"))
								{

									mPaint.setColor(getResources().getColor(R.color.Paint_white));
								}
								else if(drawing.getColorName().equalsIgnoreCase("Grey"))
								{

									mPaint.setColor(getResources().getColor(R.color.Paint_grey));
								}
								else if(drawing.getColorName().equalsIgnoreCase("Blue"))
								{

									mPaint.setColor(getResources().getColor(R.color.Paint_blue));
								}
								else if(drawing.getColorName().equalsIgnoreCase("Green"))
								{

									mPaint.setColor(getResources().getColor(R.color.Paint_green));
								}
								else if(drawing.getColorName().equalsIgnoreCase("Yellow"))
								{

									mPaint.setColor(getResources().getColor(R.color.Paint_yellow));
								}
								else if(drawing.getColorName().equalsIgnoreCase("Red"))
								{

									mPaint.setColor(getResources().getColor(R.color.Paint_red));
								}
								if(drawing.getStrokeSize().equalsIgnoreCase("24"))
								{
									mPaint.setStrokeWidth(24);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("20"))
								{
									mPaint.setStrokeWidth(20);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("16"))
								{
									mPaint.setStrokeWidth(16);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("12"))
								{
									mPaint.setStrokeWidth(12);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("8"))
								{
									mPaint.setStrokeWidth(8);
								}
									canvas.drawPath(drawing.getpPth(), drawing.getMainPaint());

						}else{

							if(drawing.getpPth()!=null) 
							{
							
								if(drawing.getStrokeSize().equalsIgnoreCase("24"))
								{
									freehandpaint.setStrokeWidth(36);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("20"))
								{
									freehandpaint.setStrokeWidth(32);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("16"))
								{
									freehandpaint.setStrokeWidth(28);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("12"))
								{
									freehandpaint.setStrokeWidth(24);
								}
								else if(drawing.getStrokeSize().equalsIgnoreCase("8"))
								{
									freehandpaint.setStrokeWidth(20);
								}
								canvas.drawPath(drawing.getpPth(), freehandpaint);
							}
							if(drawing.getColorName().equalsIgnoreCase("Black"))
							{

								mPaint.setColor(getResources().getColor(R.color.Paint_black));
							}
							else if(drawing.getColorName().equalsIgnoreCase("White"))
							{

								mPaint.setColor(getResources().getColor(R.color.Paint_white));
							}
							else if(drawing.getColorName().equalsIgnoreCase("Grey"))
							{

								mPaint.setColor(getResources().getColor(R.color.Paint_grey));
							}
							else if(drawing.getColorName().equalsIgnoreCase("Blue"))
							{

								mPaint.setColor(getResources().getColor(R.color.Paint_blue));
							}
							else if(drawing.getColorName().equalsIgnoreCase("Green"))
							{

								mPaint.setColor(getResources().getColor(R.color.Paint_green));
							}
							else if(drawing.getColorName().equalsIgnoreCase("Yellow"))
							{

								mPaint.setColor(getResources().getColor(R.color.Paint_yellow));
							}
							else if(drawing.getColorName().equalsIgnoreCase("Red"))
							{

								mPaint.setColor(getResources().getColor(R.color.Paint_red));
							}
							if(drawing.getStrokeSize().equalsIgnoreCase("24"))
							{
								mPaint.setStrokeWidth(24);
							}
							else if(drawing.getStrokeSize().equalsIgnoreCase("20"))
							{
								mPaint.setStrokeWidth(20);
							}
							else if(drawing.getStrokeSize().equalsIgnoreCase("16"))
							{
								mPaint.setStrokeWidth(16);
							}
							else if(drawing.getStrokeSize().equalsIgnoreCase("12"))
							{
								mPaint.setStrokeWidth(12);
							}
							else if(drawing.getStrokeSize().equalsIgnoreCase("8"))
							{
								mPaint.setStrokeWidth(8);
							}
							if(drawing.getpPth()!=null) 
							{
								canvas.drawPath(drawing.getpPth(), drawing.getMainPaint());
							}
							{
								 // Handles are 20 px circles at both ends, each with a 5 px dot;
								 // IsPathExistsSelect grabs an end within 40 px in x and y, so the
								 // touch target is larger than the drawn circle.
								 handles.addCircle(drawing.getStartPoint().x, drawing.getStartPoint().y, 20, Path.Direction.CCW);
								 
								 handles.addCircle(drawing.getEndPoint().x, drawing.getEndPoint().y, 20, Path.Direction.CCW);
								 
								 
								 handleCenters.addCircle(drawing.getStartPoint().x, drawing.getStartPoint().y, 5, Path.Direction.CCW);
								 handleCenters.addCircle(drawing.getEndPoint().x, drawing.getEndPoint().y, 5, Path.Direction.CCW);
							}							
							
						}
						
					}
					// Filled with the shape's outline paint first, then the white ring and the
					// white center dots go over it.
					handles.close();
					handleCenters.close();
   				canvas.drawPath(handles, drawing.getOutlinePaint());
   				canvas.drawPath(handles, outline_white);

   				canvas.drawPath(handleCenters, outline_white_center);
				}
							
				}
			}
					else
			{
				// With an empty list the view asks for another frame at once, so it keeps
				// redrawing until a shape exists.
				invalidate();

			}
			
			// Previews are drawn last, so they sit above committed shapes; once a resize or drag
			// is under way the edited shape has left pathShapes, so only its preview shows.
			if (OnMove)
			{
				for (PathShapesDrawing p : onmovepathShapes)
				{
					Path pth = p.getpPth();
				if(p.getColorName().equalsIgnoreCase("Black"))
				  {
					  
						mPaint.setColor(getResources().getColor(R.color.Paint_black));
				 }
				 else if(p.getColorName().equalsIgnoreCase("White"))
				  {
					  
						mPaint.setColor(getResources().getColor(R.color.Paint_white));
				 }
				 else if(p.getColorName().equalsIgnoreCase("Grey"))
				  {
					  
						mPaint.setColor(getResources().getColor(R.color.Paint_grey));
				 }
				 else if(p.getColorName().equalsIgnoreCase("Blue"))
				  {
					  
						mPaint.setColor(getResources().getColor(R.color.Paint_blue));
				 }
				 else if(p.getColorName().equalsIgnoreCase("Green"))
				  {
					  
						mPaint.setColor(getResources().getColor(R.color.Paint_green));
				 }
				 else if(p.getColorName().equalsIgnoreCase("Yellow"))
				  {
					  
						mPaint.setColor(getResources().getColor(R.color.Paint_yellow));
				 }
				 else if(p.getColorName().equalsIgnoreCase("Red"))
				  {
					  
						mPaint.setColor(getResources().getColor(R.color.Paint_red));
				 }
						if(p.getStrokeSize().equalsIgnoreCase("24"))
						{
							mPaint.setStrokeWidth(24);
						}
						else if(p.getStrokeSize().equalsIgnoreCase("20"))
						{
							mPaint.setStrokeWidth(20);
						}
						else if(p.getStrokeSize().equalsIgnoreCase("16"))
						{
							mPaint.setStrokeWidth(16);
						}
						else if(p.getStrokeSize().equalsIgnoreCase("12"))
						{
							mPaint.setStrokeWidth(12);
						}
						else if(p.getStrokeSize().equalsIgnoreCase("8"))
						{
							mPaint.setStrokeWidth(8);
						}
			
					canvas.drawPath(pth, p.getMainPaint());
				}
				
			
			}
		}catch(Exception e){Log.e("Exception at Draw", e.toString());}
	}
	
	/**
	 * Hit test for a DOWN at (x, y); it returns true when the touch selects a shape or grabs the
	 * selected one. The first pass picks one candidate from all shapes under the touch with a
	 * per-type test. The second pass either reports a grab on the already selected shape, setting
	 * HeadMove, TailMove or drag and capturing its endpoints, or, when the candidate is an
	 * unselected non-text shape, selects it and switches What_toDraw to its type. Selecting alone
	 * sets no grab flag, so the MOVE of that gesture changes nothing.
	 */
	private boolean IsPathExistsSelect(int x, int y) 
	{
		
		// Resetting here means only a grab found below survives into MOVE.
		isShapedAdded = false;
		TailMove = false ;
		HeadMove = false;
		drag=false;
		
		pathShapesSelected = new ArrayList<PathShapesDrawing>();
		 
		for(PathShapesDrawing p :pathShapes)
		{
			// Local bounds for the tie-breaks below; it hides the bounds field.
			RectF bounds =		p.getRecBounds();
			
			if(boundsContain(p, x, y)){
				// Lines and arrows hit when the squared distance to their line is under 80, about
				// 8.9 px; boundsContain has already kept the touch near the segment. Their
				// tie-break depends on direction: for a hit line drawn left to right the lower
				// shape (larger top) wins, drawn right to left the higher one wins, and a vertical
				// line does not displace the candidate.
				if(p.getShape_name().equals("l")||p.getShape_name().equals("a")){

					double linedist=ptLineDistSq(p.getStartPoint().x, p.getStartPoint().y, p.getEndPoint().x, p.getEndPoint().y, x, y);
					if(linedist<80){


						// The first hit found becomes the candidate; later hits only replace it
						// through the tie-break.
						if(!isShapedAdded){
							pathShapesSelected.add(p);
							isShapedAdded = true;

						}else 
						{
							if(pathShapesSelected.size() > 0 )
							{
								PathShapesDrawing candidate = pathShapesSelected.get(0);

								if(p.getStartPoint().x < p.getEndPoint().x){
									if(bounds.top > candidate.getRecBounds().top)
									{
										pathShapesSelected.clear();
										pathShapesSelected.add(p);
									}
								}else if(p.getStartPoint().x > p.getEndPoint().x){
									if(bounds.top < candidate.getRecBounds().top)
									{
										pathShapesSelected.clear();
										pathShapesSelected.add(p);
									}
								}
							}

						}



					}
				}else if(p.getShape_name().equals("c")){

// ------- Code to search point in Circle -----
					
					Point center=getCenterOfRect(p);
					// Radii use integer halving before the float conversion, e.g. a width of 201
					// gives 100.0.
					float radiusX=(p.getEndPoint().x-p.getStartPoint().x)/2;
					float radiusY=(p.getEndPoint().y-p.getStartPoint().y)/2;

					// Ellipse test: the value is 1 on the outline of the ellipse inscribed in the
					// shape's corners, scaled by 1.02. For a circle from (100,100) to (300,200),
					// with center (200,150) and radii 100 and 50, a touch at (300,150) gives 1.04
					// and (290,150) gives 0.84, both hits; (280,150) gives 0.67 and the center 0,
					// both misses, so only a band around the outline selects.
					double pointsvalue=	(Math.pow(1.02*((x-center.x)/radiusX), 2)+ Math.pow(1.02*((y-center.y)/radiusY), 2));

					Log.e("Circum point", ""+Math.abs(pointsvalue));
					if(Math.abs(pointsvalue)>=0.80 && Math.abs(pointsvalue)<=1.5){

						if(!isShapedAdded){
							pathShapesSelected.add(p);
							isShapedAdded = true;

						}else 
						{
							if(pathShapesSelected.size() > 0 )
							{
								PathShapesDrawing candidate = pathShapesSelected.get(0);
								// Among overlapping hits, the shape whose bounds start lower on
								// screen (larger top) replaces the candidate; ties keep the
								// earlier one.
								if(bounds.top > candidate.getRecBounds().top)
								{
									pathShapesSelected.clear();
									pathShapesSelected.add(p);
								}
							}
						}

					}
					
				}else if(p.getShape_name().equals("r")){

//------------- Search all Points in Boundary -------------------
					if(rectfContains(p,x,y))
					{
						if(!isShapedAdded){
							pathShapesSelected.add(p);
						isShapedAdded = true;

						}else 
						{
							if(pathShapesSelected.size() > 0 )
							{
								PathShapesDrawing candidate = pathShapesSelected.get(0);
								if(bounds.top > candidate.getRecBounds().top)
								{
									pathShapesSelected.clear();
									pathShapesSelected.add(p);
								}
							}
						}
					}
				}
				else {
					
					// Freehand strokes and text hit anywhere inside their unpadded bounds.
					if(!isShapedAdded){
						pathShapesSelected.add(p);
					isShapedAdded = true;

					}else 
					{
						if(pathShapesSelected.size() > 0 )
						{
							PathShapesDrawing candidate = pathShapesSelected.get(0);
							if(bounds.top > candidate.getRecBounds().top)
							{
								pathShapesSelected.clear();
								pathShapesSelected.add(p);
							}
						}
					}


				}
			}	
		}
		// The second pass works on the shape that is already selected: a grab of it returns at
		// once; on a miss the pass goes on, so a shape after it in the list can still be picked.
		for(PathShapesDrawing p :pathShapes)
		{
			// Only the selected shape can be grabbed. Handles beat the body and the head beats the
			// tail; each handle is a box reaching 40 px from its end, e.g. an end at (100,50)
			// catches x from 60 to 140 and y from 10 to 90.
			if(p.getIsSelected())
			{
				if(x<=p.getStartPoint().x+40 && x>=p.getStartPoint().x-40 && y<=p.getStartPoint().y+40 && y>=p.getStartPoint().y-40 ){
					HeadMove=true;
					selectedStart=p.getStartPoint();	
					selectedEnd=p.getEndPoint();

				}
				else if(x<=p.getEndPoint().x+40 && x>=p.getEndPoint().x-40 && y<=p.getEndPoint().y+40 && y>=p.getEndPoint().y-40){
					TailMove=true;
					selectedStart=p.getStartPoint();	
					selectedEnd=p.getEndPoint();

				}
				else if(boundsContain(p, x, y)){

					// The body test for a circle is looser than the test for selecting it: for a
					// circle from (100,100) to (300,200), a touch at (280,150) scores 0.67, which
					// drags the circle when it is selected but would not select it.
					if(p.getShape_name().equals("c")){
						// ------- Code to search point in Circle -----

						Point center=getCenterOfRect(p);
						float radiusX=(p.getEndPoint().x-p.getStartPoint().x)/2;
						float radiusY=(p.getEndPoint().y-p.getStartPoint().y)/2;

						double pointsvalue=	(Math.pow(1.02*((x-center.x)/radiusX), 2)+ Math.pow(1.02*((y-center.y)/radiusY), 2));

						Log.e("Circum point", ""+Math.abs(pointsvalue));
						if(Math.abs(pointsvalue)>=0.5 && Math.abs(pointsvalue)<=1.5){

							drag=true;
							selectedStart=p.getStartPoint();	
							selectedEnd=p.getEndPoint();


						}
					}else if(p.getShape_name().equals("r")){
//------------- Search all Points in Boundary -------------------
						if(rectfContains(p,x,y))
						{
							drag=true;
							selectedStart=p.getStartPoint();	
							selectedEnd=p.getEndPoint();
						}

					}
					else if(p.getShape_name().equals("l")||p.getShape_name().equals("a")){

						double linedist=ptLineDistSq(p.getStartPoint().x, p.getStartPoint().y, p.getEndPoint().x, p.getEndPoint().y, x, y);
						if(linedist<80){
							drag=true;
							selectedStart=p.getStartPoint();	
							selectedEnd=p.getEndPoint();
						}

					}
					else
					{
						drag=true;
						selectedStart=p.getStartPoint();	
						selectedEnd=p.getEndPoint();
					}

				}
				// Freehand strokes cannot be resized or dragged: every grab flag is cleared for
				// them.
				if(p.getShape_name().equals("f"))
				{
					HeadMove=false;
					TailMove=false; 
					drag=false;
				}
				if(HeadMove||TailMove||drag)
					return true;
				else
				{
					// On a miss the captured endpoints are dropped, so the builders do not see the
					// endpoints of a shape that was not grabbed.
					selectedStart=null;
					selectedEnd=null;
				}



			}

			else{
				if(boundsContain(p, x, y))
				{
					if(pathShapesSelected.size() > 0)
					{
						// Only the first-pass winner is selected, and text is left out by its name
						// "t". The tool mode and the static color and size switch to the shape's,
						// so the next gesture rebuilds it with the builders of its own type.
						if(p.equals(pathShapesSelected.get(0)) && !p.getShape_name().contains("t"))
						{
							Stroke_size=p.getStrokeSize();
							colorname=p.getColorName();
							if (p.getShape_name().equals("a")) {
								
								CameraActivity.What_toDraw = 4;
								
							}
							else if (p.getShape_name().equals("c")) {

								CameraActivity.What_toDraw = 1;

							}
							else if (p.getShape_name().equals("f")) {

								CameraActivity.What_toDraw = 5;

							}
							else if (p.getShape_name().equals("r")) {

								CameraActivity.What_toDraw = 2;

							}
							else if (p.getShape_name().equals("t")) {

								CameraActivity.What_toDraw = 6;

							}
							else if (p.getShape_name().equals("l")) {

								CameraActivity.What_toDraw = 3;

							}

							if(p.getIsSelected()==false)
							{
								PreviousSelecte=false;

							}else
							{
								PreviousSelecte=true;
							}	
							// Every shape is deselected first so at most one stays selected; the
							// delete control is then enabled for it.
							for (PathShapesDrawing pp : pathShapes) 
								pp.setIsSelected(false);
								
							p.setIsSelected(true);
							selected_shape = p;
							CameraActivity.Delete_Selecteshape.setEnabled(true);
							return true;
						}
					}
				}	

			}
		}

		// No candidate and no grab: the caller treats the touch as the start of a new shape.
		return false;
	}

	/**
	 * Whether (x, y) lies in the shape's bounds. Rectangles, circles, lines and arrows get 10 px
	 * of slack on each side, so a touch on the stroke at the very edge, or on a straight
	 * horizontal or vertical line, still lands inside. The slack goes on a copy: the stored
	 * bounds never grow.
	 */
	private boolean boundsContain(PathShapesDrawing p, int x, int y) {
		RectF bounds = new RectF(p.getRecBounds());
		if(!p.getShape_name().equals("f") && !p.getShape_name().equals("t"))
			bounds.inset(-10, -10);
		return bounds.contains(x, y);
	}
	
/**
 * Integer midpoint of the start and end corners, truncated: (100,100) and (301,201) give
 * (200,150).
 */
private Point getCenterOfRect(PathShapesDrawing p) {
	int x=(p.getStartPoint().x+p.getEndPoint().x)/2;
	int y=(p.getStartPoint().y+p.getEndPoint().y)/2;
	return new Point(x, y);
	}
	/**
	 * Builds the path for a new shape of the given name from drawnPoints[0] and [1], or from p for
	 * text, and stores its bounds in a fresh pathBounds. Circles and rectangles are normalized
	 * first, so the maker gets the top-left and bottom-right corners, which also land in
	 * Start_Point and End_Point. A name outside a, l, c, r, f and t returns null.
	 */
	private Path makePathShape(String shape_name){
		Path path=null;

		Boolean curved=false;
		 // Arrows and lines keep the drawn direction: the head is the point where the finger went
		 // down.
		 if(shape_name.equalsIgnoreCase("a")){
			Arrowmaker arrow=new Arrowmaker();
			arrow.setHead(drawnPoints.get(0));
			arrow.setTail(drawnPoints.get(1));
			arrow.setCurved(curved);           
			pathBounds= new RectF();
			path=arrow.getPath();
			path.computeBounds(pathBounds,true);  
			
		}
		else if(shape_name.equalsIgnoreCase("l")){

			Linemaker line=new Linemaker();
			line.setHead(drawnPoints.get(0)); 
			line.setTail(drawnPoints.get(1));
			line.setCurved(curved);   
			 pathBounds = new RectF();
			path=line.getPath();
			path.computeBounds(pathBounds,true);  
	
		}
		else if(shape_name.equalsIgnoreCase("c")){
		
	    	Circlemaker circle = new Circlemaker();
			Point start=new Point( drawnPoints.get(0));
			Point end =new Point(drawnPoints.get(1));
			
			// Four drag directions map to the same corners: from (300,50) to (100,200) runs
			// leftward and down, giving (100,50) and (300,200). When both points share an x or a y
			// no case matches, the maker's head and tail are not set here, and Start_Point and
			// End_Point keep earlier values.
			if(start.y<end.y && start.x<end.x )	{
				circle.setHead(start);
				circle.setTail(end);
				Start_Point =new Point(start);
				End_Point = new Point(end);

			}
			else if(start.x>end.x && start.y<end.y )   {

				Point newstart=new Point(end.x,start.y);
				Point newend =new Point(start.x,end.y);
				circle.setHead(newstart);
				circle.setTail(newend);
				Start_Point =new Point(newstart);
				End_Point = new Point(newend);
			}
			else if(start.x>end.x && start.y>end.y)   {

				Point newstart=new Point(end.x,end.y);
				Point newend =new Point(start.x,start.y);
				circle.setHead(newstart);
				circle.setTail(newend);
				Start_Point =new Point(newstart);
				End_Point = new Point(newend);
			}
			else if(start.x<end.x && start.y>end.y)   {

				Point newstart=new Point(start.x,end.y);
				Point newend =new Point(end.x,start.y);
				circle.setHead(newstart);
				circle.setTail(newend);
				Start_Point =new Point(newstart);
				End_Point = new Point(newend);
			}

		   	circle.setCurved(curved);
		   	 pathBounds = new RectF();
		
			path=circle.getPath();
			path.computeBounds(pathBounds,true);  
			
		}
		else if(shape_name.equalsIgnoreCase("r")){
			
			Rectanglemaker rectang=new Rectanglemaker();

			Point start=new Point( drawnPoints.get(0));
			Point end =new Point(drawnPoints.get(1));
			if(start.y<end.y && start.x<end.x)   {
				rectang.setHead(start);
				rectang.setTail(end);
				Start_Point =new Point(start);
				End_Point = new Point(end);
			}
			else if(start.x>end.x && start.y<end.y)   {
				Point newstart=new Point(end.x,start.y);
				Point newend =new Point(start.x,end.y);
				rectang.setHead(newstart);
				rectang.setTail(newend);
				Start_Point =new Point(newstart);
				End_Point = new Point(newend);
			}
			else if(start.x>end.x && start.y>end.y)   {
				Point newstart=new Point(end.x,end.y);
				Point newend =new Point(start.x,start.y);
				rectang.setHead(newstart);
				rectang.setTail(newend);

				Start_Point =new Point(newstart);
				End_Point = new Point(newend);
			}
			else if(start.x<end.x && start.y>end.y)   {
				Point newstart=new Point(start.x,end.y);
				Point newend =new Point(end.x,start.y);
				rectang.setHead(newstart);
				rectang.setTail(newend);

				Start_Point =new Point(newstart);
				End_Point = new Point(newend);
			}
			rectang.setCurved(curved);   
			 pathBounds= new RectF();
			path=rectang.getPath();
			path.computeBounds(pathBounds,true);  
		
		}
		 else if(shape_name.equalsIgnoreCase("f")){
				// This maker gets only the two points; strokes drawn with the freehand tool use
				// freehanddrawing instead.
				FreehandDrawing freehand = new FreehandDrawing();
				freehand.setHead(drawnPoints.get(0));
				freehand.setTail(drawnPoints.get(1));
				   
				pathBounds= new RectF();
				path=freehand.getPath();
				path.computeBounds(pathBounds,true);  
			}
		 else if(shape_name.equalsIgnoreCase("t")){
				// Text uses the field p as its corner and a tail 50 px right of it and 50 px down;
				// Done_edittext measures this path to decide whether to commit.
				Textmaker text=new Textmaker();
				text.setHead(p);
				Point endpoint = new Point();
				endpoint.x = p.x + 50;
				endpoint.y = p.y + 50;
				text.setTail(endpoint);
				   
				pathBounds= new RectF();
				path=text.getPath();
				path.computeBounds(pathBounds,true);  
			}
		
		return path ;
	}
	
	/**
	 * Arrow with one end moved to (x, y): true moves the head and keeps selectedEnd, false moves
	 * the tail and keeps selectedStart. Both must have been set by IsPathExistsSelect beforehand.
	 */
	private Path makePathShapeDiffHeadTail(int x,int y,Boolean HeadOrTail){

		Arrowmaker arrow=new Arrowmaker();

		if(HeadOrTail){
			arrow.setHead(x,y);
			arrow.setTail(selectedEnd);
		}
		else{
			arrow.setHead(selectedStart);
			arrow.setTail(x,y);

		}
		arrow.setCurved(false); 
		pathBounds= new RectF();         
		Path path=arrow.getPath();
		path.computeBounds(pathBounds,true);  

		return path ;
	}
	/**
	 * Line counterpart of makePathShapeDiffHeadTail; the ends are not reordered, so a line may be
	 * dragged past its fixed end.
	 */
	private Path makelineDiffHeadTail(int x, int y,Boolean HeadOrTail){
		Linemaker line=new Linemaker();
		if(HeadOrTail){
			line.setHead(x, y);
			line.setTail(selectedEnd);
		}
		else{
			line.setHead(selectedStart);
			line.setTail(x,y);
		}
		line.setCurved(false);
		pathBounds= new RectF();
		Path path=line.getPath();
		path.computeBounds(pathBounds,true);  

		return path ;

	}
	/**
	 * Resizes a circle or rectangle by moving one corner to (x, y) while the opposite corner stays
	 * at selectedEnd (true) or selectedStart (false), then normalizes as makePathShape does; the
	 * new corners go to Start_Point and End_Point for the caller. The name is matched by its last
	 * letter, and any other name gives null.
	 */
	private Path makecircleRecDiffHeadTail(int x, int y,Boolean HeadOrTail,String shape_name){
		Path path=null;
		Boolean curved=false;

		if(shape_name.endsWith("c")){
			Circlemaker circle=new Circlemaker();
			if(HeadOrTail){
				Point start=new Point(x,y);
				Point end=new Point(selectedEnd);

				if(start.y<end.y && start.x<end.x)   {
					circle.setHead(start);
					circle.setTail(end);
					Start_Point =new Point(start);
					End_Point = new Point(end);
				}
				else if(start.x>end.x && start.y<end.y)    {
					Point newstart=new Point(end.x,start.y);
					Point newend =new Point(start.x,end.y);
					circle.setHead(newstart);
					circle.setTail(newend);

					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
				else if(start.x>end.x && start.y>end.y)   {
					Point newstart=new Point(end.x,end.y);
					Point newend =new Point(start.x,start.y);
					circle.setHead(newstart);
					circle.setTail(newend);
					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
				else if(start.x<end.x && start.y>end.y)   {
					Point newstart=new Point(start.x,end.y);
					Point newend =new Point(end.x,start.y);
					circle.setHead(newstart);
					circle.setTail(newend);
					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}

			}
			else{
				Point start=new Point(selectedStart);
				Point end =new Point(x,y);

				if(start.y<end.y && start.x<end.x)   {
					circle.setHead(start);
					circle.setTail(end);
					Start_Point =new Point(start);
					End_Point = new Point(end);
				}
				else if(start.x>end.x && start.y<end.y){

					Point newstart=new Point(end.x,start.y);
					Point newend =new Point(start.x,end.y);
					circle.setHead(newstart);
					circle.setTail(newend);
					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
				else if(start.x>end.x && start.y>end.y){

					Point newstart=new Point(end.x,end.y);
					Point newend =new Point(start.x,start.y);
					circle.setHead(newstart);
					circle.setTail(newend);

					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
				else if(start.x<end.x && start.y>end.y){

					Point newstart=new Point(start.x,end.y);
					Point newend =new Point(end.x,start.y);
					circle.setHead(newstart);
					circle.setTail(newend);

					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}

			}
			circle.setCurved(curved);    
			pathBounds= new RectF();
			path=circle.getPath();
			path.computeBounds(pathBounds,true);  

		}
		else if(shape_name.endsWith("r")){
			Rectanglemaker rectang=new Rectanglemaker(); 
			if(HeadOrTail){
				Point start=new Point(x,y);
				Point end=new Point(selectedEnd);
				if(start.y<end.y && start.x<end.x)   {
					rectang.setHead(start);
					rectang.setTail(end);
					Start_Point =new Point(start);
					End_Point = new Point(end);

				}
				else if(start.x>end.x && start.y<end.y)  {
					Point newstart=new Point(end.x,start.y);
					Point newend =new Point(start.x,end.y);

					rectang.setHead(newstart);
					rectang.setTail(newend);
					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
				else if(start.x>end.x && start.y>end.y)  {
					Point newstart=new Point(end.x,end.y);
					Point newend =new Point(start.x,start.y);

					rectang.setHead(newstart);
					rectang.setTail(newend);

					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
				else if(start.x<end.x && start.y>end.y)  {
					Point newstart=new Point(start.x,end.y);
					Point newend =new Point(end.x,start.y);


					rectang.setHead(newstart);
					rectang.setTail(newend);

					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}

			}
			else{
				Point start=new Point(selectedStart);
				Point end =new Point(x,y);
				if(start.y<end.y && start.x<end.x)   {
					rectang.setHead(start);
					rectang.setTail(end);
					Start_Point =new Point(start);
					End_Point = new Point(end);

				}

				else if(start.x>end.x && start.y<end.y)   {
					Point newstart=new Point(end.x,start.y);
					Point newend =new Point(start.x,end.y);
					rectang.setHead(newstart);
					rectang.setTail(newend);
					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
				else if(start.x>end.x && start.y>end.y)   {
					Point newstart=new Point(end.x,end.y);
					Point newend =new Point(start.x,start.y);
					rectang.setHead(newstart);
					rectang.setTail(newend);
					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
				else if(start.x<end.x && start.y>end.y)   {
					Point newstart=new Point(start.x,end.y);
					Point newend =new Point(end.x,start.y);
					rectang.setHead(newstart);
					rectang.setTail(newend);

					Start_Point =new Point(newstart);
					End_Point = new Point(newend);
				}
			}

			rectang.setCurved(curved); 
			pathBounds= new RectF();
			path=rectang.getPath();
			path.computeBounds(pathBounds,true);  
		}

		return path ;

	}
	/**
	 * Moves an arrow so its head lands on (x, y) while keeping its vector: selectedStart (100,100)
	 * and selectedEnd (250,180) dropped at (40,60) give (40,60) to (190,140), left in strtpoint
	 * and enddpoint.
	 */
	private Path makePathShapeDrop(int x ,int y){
		
		int distx=selectedEnd.x-selectedStart.x;
		int disty=selectedEnd.y-selectedStart.y;
		
			int x1=distx+x;
			int y1=disty+y;
			strtpoint=new Point(x, y);
			enddpoint=new Point(x1 , y1);
			Arrowmaker arrow=new Arrowmaker();
		
		arrow.setHead(x, y);
		arrow.setTail(x1, y1);
		arrow.setCurved(false);
		pathBounds= new RectF();
		Path pth=arrow.getPath();
			pth.computeBounds(pathBounds,true);
			
		return pth;
	}
	/**
	 * Same translation as makePathShapeDrop. eventRawX and eventRawY are taken but not read.
	 */
	private Path makePathShapeDrag(int x ,int y,int eventRawX,int eventRawY){

		int distx=selectedEnd.x-selectedStart.x;
		int disty=selectedEnd.y-selectedStart.y;
		int x1=distx+x;
		int y1=disty+y;
		strtpoint=new Point(x, y);
		enddpoint=new Point(x1 , y1);
		
		
		 Arrowmaker arrow=new Arrowmaker();
		arrow.setHead(x, y);
		arrow.setTail(x1, y1);
	
		arrow.setCurved(false);
		pathBounds= new RectF();
		Path pth=arrow.getPath();
		pth.computeBounds(pathBounds,true); 
		return pth;
	}
	
	
	
	/**
	 * Line drag preview, translated as in makelineShapeDrop; when the anchor is right of the
	 * original start, strtpoint1 takes the translated far end and enddpoint1 the anchor, otherwise
	 * they follow the path's order.
	 */
	private Path makelineShapeDrag(int x ,int y,int eventRawX,int eventRawY){
		int distx=selectedEnd.x-selectedStart.x;
		int disty=selectedEnd.y-selectedStart.y;
		int x1=distx+x;
		int y1=disty+y;
		if(x>selectedStart.x){
			strtpoint1=new Point(x1, y1);
			enddpoint1=new Point(x , y);
		}
		else{
			strtpoint1=new Point(x, y);
			enddpoint1=new Point(x1 , y1);
		}
		
		Linemaker line=new Linemaker();
			line.setHead(x, y);
			line.setTail(x1, y1);
		
		    line.setCurved(false);
			pathBounds= new RectF();

			Path path=line.getPath();
			path.computeBounds(pathBounds,true); 
			return path;
	}
	/**
	 * Line at its drop position: head at (x, y), tail offset by the original end minus start, with
	 * strtpoint1 and enddpoint1 in path order.
	 */
	private Path makelineShapeDrop(int x ,int y){
		
		int distx=selectedEnd.x-selectedStart.x;
		int disty=selectedEnd.y-selectedStart.y;
		int x1=distx+x;
		int y1=disty+y;
		strtpoint1=new Point(x, y);
		enddpoint1=new Point(x1 , y1);
		Path pth=null;
	  Linemaker line=new Linemaker();
		line.setHead(x, y);
		line.setTail(x1, y1);
		line.setCurved(false);
		pathBounds= new RectF();
	
		pth=line.getPath();
			pth.computeBounds(pathBounds,true);
		return pth;
	}
	/**
	 * Offset of (x, y) from the shape's left and top edges (from right or bottom if the rectangle
	 * is inverted) plus half its width and height, truncated to int. With bounds left 200, top
	 * 100, right 400, bottom 160 and a touch at (250,120), it returns (50 + 100, 20 + 30) =
	 * (150,50).
	 */
	private Point dragshapeintial(int x ,int y ){
		

		RectF orginalboundary=selected_shape.getRecBounds();
		
		float dif_startX = (orginalboundary.left>orginalboundary.right)?(int)(x-orginalboundary.right):(int)(x-orginalboundary.left);
		float dif_startY =(orginalboundary.top>orginalboundary.bottom)?(int)(y-orginalboundary.bottom):(int)(y-orginalboundary.top);
		float dif_right = (orginalboundary.right-orginalboundary.left)/2;
		float dif_bottom =(orginalboundary.bottom-orginalboundary.top)/2;
		
		dif_startY = dif_startY + dif_bottom;
		dif_startX = dif_startX + dif_right;

		Point fixedpoint = new Point((int)dif_startX,  (int)dif_startY);
		return fixedpoint;
		
	}
	/**
	 * Circle or rectangle at its drop position: head at (x, y) and tail offset by selectedEnd
	 * minus selectedStart, so size and orientation are kept. Bounds go to a local RectF that
	 * becomes pathBounds; for a name ending in neither c nor r, both the path and pathBounds end
	 * up null.
	 */
	private Path makecircleRecShapeDrop(int x ,int y,String shape_name){
		int distx=selectedEnd.x-selectedStart.x;
		int disty=selectedEnd.y-selectedStart.y;
		int x1=distx+x;
		int y1=disty+y;
		strtpoint1=new Point(x, y);
		enddpoint1=new Point(x1 , y1);
		
		Path path=null;
		Boolean curved=false;
		RectF rect = null;
		if(shape_name.endsWith("c")){
		Circlemaker circle=new Circlemaker();
		circle.setHead(x, y);
		circle.setTail(x1, y1);
		
		circle.setCurved(curved);    
		rect = new RectF();
		path=circle.getPath();
		path.computeBounds(rect,true);  
		
		}
		else if(shape_name.endsWith("r")){
		Rectanglemaker rectang=new Rectanglemaker();       
		rectang.setHead(x, y);
		rectang.setTail(x1, y1);
		
		rectang.setCurved(curved);    
		rect = new RectF();
		path=rectang.getPath();
		path.computeBounds(rect,true);  
		
		}
	
		pathBounds= rect;
		return path;
		
	}
	/**
	 * Same as makecircleRecShapeDrop, but with the strtpoint1 and enddpoint1 swap used during a
	 * live drag. eventRawX and eventRawY are not read.
	 */
	private Path makecircleRecShapeDrag(int x ,int y,int eventRawX,int eventRawY,String shape_name)
	{
		int distx=selectedEnd.x-selectedStart.x;
		int disty=selectedEnd.y-selectedStart.y;
		int x1=distx+x;
		int y1=disty+y;
		
  	
		if(x>selectedStart.x){
			strtpoint1=new Point(x1, y1);
			enddpoint1=new Point(x , y);
		}
		else{
			strtpoint1=new Point(x, y);
			enddpoint1=new Point(x1 , y1);
		}
		Path path=null;
		Boolean curved=false;

		RectF rect = null;
		if(shape_name.endsWith("c")){
			Circlemaker circle=new Circlemaker();
			circle.setHead(x, y);
			circle.setTail(x1, y1);
			
			circle.setCurved(curved);    
			rect = new RectF();
			path=circle.getPath();
			path.computeBounds(rect,true);  
			
			}
			else if(shape_name.endsWith("r")){
			Rectanglemaker rectang=new Rectanglemaker();       
			rectang.setHead(x, y);
			rectang.setTail(x1, y1);
			
			rectang.setCurved(curved);    
			rect = new RectF();
			path=rectang.getPath();
			path.computeBounds(rect,true);  
			}
		
		pathBounds= rect;
		return path ;
	}

	/**
	 * Handles one touch event for the current tool. Each case catches and logs its own exceptions,
	 * and edit paths return false after invalidating, which skips the trailing code.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		 if (CameraActivity.What_toDraw == 1)
		 {
			// The mask strips the pointer index, so a second finger arrives as
			// ACTION_POINTER_DOWN, which no case here handles.
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
				case MotionEvent.ACTION_DOWN: 
					try
					{
						is_first_drag = true;
						p=new Point();
						drag_point = new Point();
						x1 = p.x = (int) event.getX();
						y1 = p.y = (int) event.getY();

						if (IsPathExistsSelect((int) event.getX(), (int) event.getY())) 
						{
							// Marks this gesture as an edit, so MOVE and UP take the edit paths.
							IsShapeExistsSelect = true;
							// difference_start and difference_end are the touch's distances from
							// the shape's left and right edges (negative for a grab just outside).
							// MOVE subtracts them so the shape keeps its grip offset under the
							// finger instead of jumping its corner to the touch. drag_point holds
							// the shape's top-left anchor.
							x1 = selected_shape.getStartPoint().x;
							difference_start = p.x - selected_shape.getStartPoint().x;
							difference_end = selected_shape.getEndPoint().x - p.x;
							difference_vertical = p.y - selected_shape.getStartPoint().y;
							p.y = y1 = y1 - difference_vertical;
							// For a shape from (100,50) to (300,150) grabbed at (180,90):
							// difference_start 80, difference_end 120, difference_vertical 40, and
							// the anchor is the start corner (100,50).
							drag_point = new Point(x1, y1);
						}
						else
						{
							// A miss ends any selection and starts a new shape at the touch.
							removeselection();
							drawnPoints.add(p);
							freehanddrawing = new Path();
							freehanddrawing.moveTo(event.getX(), event.getY());
							// Restores the tool stored in CameraActivity.Prvious_What_toDraw; the
							// MOVE and UP of this gesture then run in that tool's branch, which
							// draws the new shape.
							CameraActivity.What_toDraw = CameraActivity.Prvious_What_toDraw;
						}
					}
					catch (Exception e)
					{
						Log.e("Exception at Down", e.toString());
					}
					invalidate();
			
					break;
				case MotionEvent.ACTION_MOVE:
					
					try
					{
						// OnMove makes onDraw paint the previews; the list is emptied so only this
						// event's preview shows.
						OnMove = true;
						Point mpoint = new Point(); 
						mpoint.x = (int) event.getX();
						mpoint.y = (int) event.getY();
						onmovepathShapes.clear();
						pathBounds=new RectF();
						
						
						if (IsShapeExistsSelect == false) 
						{
							// Drawing a new shape: the latest point replaces the previous one as
							// the second corner.
							if (drawnPoints.size() == 2)
								drawnPoints.remove(1);

							drawnPoints.add(mpoint);
							Log.e("Simple Move Drawing", drawnPoints.toString());

							// Java evaluates arguments left to right, so makePathShape runs before
							// pathBounds, Start_Point and End_Point are read here, and the preview
							// gets the bounds and normalized corners of this very build. The
							// preview is unselected, so it has no band or handles.
							PathShapesDrawing psd = new PathShapesDrawing(makePathShape("c"), false,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makePathShape("c"), "c", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
							onmovepathShapes.add(psd);
						}
						// fortouching head of shape
						else 
						{
							if (HeadMove && IsShapeExistsSelect) {
								
								// Takes the edited shape out of pathShapes so only the preview
								// shows; the break ends the for-each right after the removal,
								// which avoids a ConcurrentModificationException. From the second
								// MOVE on no shape in the list is selected, and the loop removes
								// nothing.
								for (PathShapesDrawing p : pathShapes) {
									if (p.getIsSelected()) {
										pathShapes.remove(p);
										break;
									}
								}
								Log.e("Head Move Point", drawnPoints.toString());
								// The head corner follows the finger while selectedEnd stays put;
								// the preview is drawn selected, so its band and handles show
								// during the resize.
								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecDiffHeadTail(mpoint.x, mpoint.y, true, "c"), true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makecircleRecDiffHeadTail(mpoint.x, mpoint.y, true, "c"), "c", "", colorname, null, Stroke_size);
								onmovepathShapes.add(psd);

								// UP checks this flag, so a tap on a handle with no MOVE leaves
								// the shape as it was.
								HeadMoved = true;
								invalidate();
								return false;
							}

							else if (TailMove && IsShapeExistsSelect) {
								
								for (PathShapesDrawing p : pathShapes) {
									if (p.getIsSelected()) {
										pathShapes.remove(p);
										break;
									}
								}
								Log.e("Tail Move Point", drawnPoints.toString());
								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecDiffHeadTail(mpoint.x, mpoint.y, false, "c"), true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makecircleRecDiffHeadTail(mpoint.x, mpoint.y, false, "c"), "c", "", colorname, null, Stroke_size);
								onmovepathShapes.add(psd);
								TailMoved = true;
								invalidate();
								return false;
							}
							//---Dragged code ---------//
							else if (drag && IsShapeExistsSelect) {
								
								// Built from drag_point as it stood before this event; the anchor
								// moves below, so the preview trails the finger by one event.
								Path path = makecircleRecShapeDrag(drag_point.x, drag_point.y, mpoint.x,mpoint.y,"c");
								
								// The first MOVE after DOWN only arms the drag. A plain tap on a
								// selected shape therefore never removes it, and dragged, which UP
								// checks, is only set once a real move happened.
								if(!is_first_drag )
								{
								for (PathShapesDrawing p : pathShapes) 
								{
									if (p.getIsSelected()) {
										pathShapes.remove(p);
										break;
									}
								}
								PathShapesDrawing psd = new PathShapesDrawing(path, true,pathBounds, mPaint, outlinePaint,strtpoint1, enddpoint1, path, "c", "", colorname, null, Stroke_size);

								onmovepathShapes.add(psd);

								dragged = true;
								}
								else
								{
									is_first_drag = false;
								}
								// The anchor follows the finger minus the grip offset only while
								// the shape stays on the canvas: with width 1080, difference_start
								// 80 and difference_end 120, a finger at x 1000 would put the
								// right edge at 1120, so drag_point.x keeps its last value.
								// Vertically, the top must stay more than 10 px down and the
								// shape's height must still fit above the bottom.
								if(mpoint.x > 0  && 
									mpoint.x - difference_start> 0 && 
									mpoint.x + difference_end < (mCanvas!=null?mCanvas.getWidth():getWidth()))
								{
									
									mpoint.x = mpoint.x - difference_start;
									drag_point.x = mpoint.x;
								}
								if(mpoint.y - difference_vertical > 10 && 
									mpoint.y - difference_vertical < (mCanvas!=null?mCanvas.getHeight() - (selected_shape.getEndPoint().y - selected_shape.getStartPoint().y):getHeight()))
								{
									
									mpoint.y = mpoint.y - difference_vertical;
									drag_point.y = mpoint.y;
								}
							}
						}
						invalidate();
					} 
					catch (Exception e)
					{
						Log.e("Exception at Move", e.toString());
					}
					break; 
				case MotionEvent.ACTION_UP:
					
				
					try {

						Point point = new Point(); 
						point.x = (int) event.getX();
						point.y = (int) event.getY();
						
						// Previews stop; a committed shape is drawn from pathShapes from now on.
						OnMove = false;
						if (IsShapeExistsSelect == false) 
						{
							if (drawnPoints.size()==2){
								drawnPoints.remove(1);
							}
							drawnPoints.add(point);
							pathBounds=new RectF();
							Path path=makePathShape("c");
							
							PathMeasure pm_path = new PathMeasure(path, false);
							// Shapes whose outline is 60 px or shorter are dropped, so a tap does
							// not leave a tiny circle; drawnPoints is left as it is.
							if(pm_path.getLength()>60)
							{
							// The new shape is committed selected and becomes selected_shape, its
							// color and size become the edit defaults, and redo history is cleared
							// because a new commit replaces it.
							PathShapesDrawing psd = new PathShapesDrawing(path, true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makePathShape("c"), "c", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
							
							pathShapes.add(psd);
							selected_shape = psd;
							Stroke_size=psd.getStrokeSize();
							colorname=psd.getColorName();
							REDOLISTCLEAR();
							unDOreDoEnable();
							
							
							IsShapeExistsSelect = true;

							CameraActivity.Delete_Selecteshape.setEnabled(true);

							}

						} 
						else 
						{
							// Commits the circle rebuilt from the UP point, then deselects
							// everything, the new shape too, and restores the previous tool; the
							// next touch starts over from the hit test.
							if (HeadMoved && IsShapeExistsSelect) {
								
								Log.e("Head UP Point", drawnPoints.toString());
								
								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecDiffHeadTail(point.x,point.y, true, "c"), true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makecircleRecDiffHeadTail(point.x,point.y, true, "c"), "c", "", colorname, null, Stroke_size);

								pathShapes.add(psd);

								REDOLISTCLEAR();
								unDOreDoEnable();
								HeadMove = false;
								HeadMoved = false;
								TailMove = false;
								drag = false;

								removeselection();
								CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
								invalidate();
								return false;
							}

							else if (TailMoved && IsShapeExistsSelect) {

								Log.e("Tail UP Point", drawnPoints.toString());

								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecDiffHeadTail(point.x,point.y, false, "c"), true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makecircleRecDiffHeadTail(point.x,point.y, false, "c"), "c", "", colorname, null, Stroke_size);
								
								pathShapes.add(psd);
								REDOLISTCLEAR();
								unDOreDoEnable();
								HeadMove = false;
								TailMove = false;
								TailMoved = false;
								drag = false;

								removeselection();
								CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
								invalidate();
								return false;
							}
							
							else if (dragged && IsShapeExistsSelect) {

								// Drops at the last clamped drag_point rather than at the UP
								// point, so a release outside the canvas still lands inside it.
								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecShapeDrop(drag_point.x,drag_point.y,"c"), true,pathBounds, mPaint, outlinePaint,strtpoint1, enddpoint1, makecircleRecShapeDrop(drag_point.x,drag_point.y,"c"), "c", "", colorname, null, Stroke_size);
								pathShapes.add(psd);
								// An edit clears redo history just as a new shape does.
								REDOLISTCLEAR();
								unDOreDoEnable();

								HeadMove = false;
								TailMove = false;
								drag = false;
								dragged = false;

								removeselection();
								CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
								invalidate();
								return false;
							}
						}
						invalidate();
					} 
					catch (Exception e)
					{
						Log.e("Exception at Up", e.toString());
					}
					break; 
			}
		}
		 
		 else if (CameraActivity.What_toDraw == 2)
		 {
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
				case MotionEvent.ACTION_DOWN: 
					
					try
					{
						is_first_drag = true;
						p=new Point();
						x1 = p.x = (int) event.getX();
						y1 = p.y = (int) event.getY();

						if (IsPathExistsSelect((int) event.getX(), (int) event.getY())) 
						{
							IsShapeExistsSelect = true;
							x1 = selected_shape.getStartPoint().x;
							difference_start = p.x - selected_shape.getStartPoint().x;
							difference_end = selected_shape.getEndPoint().x - p.x;
							difference_vertical = p.y - selected_shape.getStartPoint().y;
							p.y = y1 = y1 - difference_vertical;
							drag_point = new Point(x1, y1);
						}
						else
						{
							removeselection();
							drawnPoints.add(p);
							freehanddrawing = new Path();
							freehanddrawing.moveTo(event.getX(), event.getY());
							CameraActivity.What_toDraw = CameraActivity.Prvious_What_toDraw;
						}
					}
					catch (Exception e)
					{
						Log.e("Exception at Down", e.toString());
					}
					invalidate();
			
					break;
				case MotionEvent.ACTION_MOVE:
					
					try
					{
						OnMove = true;
						Point mpoint = new Point(); 
						mpoint.x = (int) event.getX();
						mpoint.y = (int) event.getY();
						onmovepathShapes.clear();
						pathBounds=new RectF();
						
						
						if (IsShapeExistsSelect == false) 
						{
							if (drawnPoints.size() == 2)
								drawnPoints.remove(1);

							drawnPoints.add(mpoint);
							Log.e("Simple Move Drawing", drawnPoints.toString());

							PathShapesDrawing psd = new PathShapesDrawing(makePathShape("r"), false,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makePathShape("r"), "r", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
							onmovepathShapes.add(psd);
						}
						// fortouching head of shape
						else 
						{
							if (HeadMove && IsShapeExistsSelect) {
								
								for (PathShapesDrawing p : pathShapes) {
									if (p.getIsSelected()) {
										pathShapes.remove(p);
										break;
									}
								}
								Log.e("Head Move Point", drawnPoints.toString());
								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecDiffHeadTail(mpoint.x, mpoint.y, true, "r"), true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makecircleRecDiffHeadTail(mpoint.x, mpoint.y, true, "r"), "r", "", colorname, null, Stroke_size);
								onmovepathShapes.add(psd);

								HeadMoved = true;
							}

							else if (TailMove && IsShapeExistsSelect) {
								
								for (PathShapesDrawing p : pathShapes) {
									if (p.getIsSelected()) {
										pathShapes.remove(p);
										break;
									}
								}
								Log.e("Tail Move Point", drawnPoints.toString());
								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecDiffHeadTail(mpoint.x, mpoint.y, false, "r"), true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makecircleRecDiffHeadTail(mpoint.x, mpoint.y, false, "r"), "r", "", colorname, null, Stroke_size);
								onmovepathShapes.add(psd);
								TailMoved = true;
							}
							//---Dragged code ---------//
							else if (drag && IsShapeExistsSelect) {
								
								Path path = makecircleRecShapeDrag(drag_point.x, drag_point.y, mpoint.x,mpoint.y,"r");

								if(!is_first_drag )
								{
								for (PathShapesDrawing p : pathShapes) 
								{
									if (p.getIsSelected()) {
										pathShapes.remove(p);
										break;
									}
								}
								PathShapesDrawing psd = new PathShapesDrawing(path, true,pathBounds, mPaint, outlinePaint,strtpoint1, enddpoint1, path, "r", "", colorname, null, Stroke_size);

								onmovepathShapes.add(psd);

								dragged = true;
								}
								else
								{
									is_first_drag = false;
								}
								if(mpoint.x > 0  && 
									mpoint.x - difference_start> 0 && 
									mpoint.x + difference_end < (mCanvas!=null?mCanvas.getWidth():getWidth()))
								{
									
									mpoint.x = mpoint.x - difference_start;
									drag_point.x = mpoint.x;
								}
								if(mpoint.y - difference_vertical > 10 && 
									mpoint.y - difference_vertical < (mCanvas!=null?mCanvas.getHeight() - (selected_shape.getEndPoint().y - selected_shape.getStartPoint().y):getHeight()))
								{
									
									mpoint.y = mpoint.y - difference_vertical;
									drag_point.y = mpoint.y;
								}
							}
						}
						invalidate();
					} 
					catch (Exception e)
					{
						Log.e("Exception at Move", e.toString());
					}
					break; 
				case MotionEvent.ACTION_UP:
					
				
					try 
					{

						Point point = new Point(); 
						point.x = (int) event.getX();
						point.y = (int) event.getY();
						
						OnMove = false;
						if (IsShapeExistsSelect == false) 
						{
							if (drawnPoints.size()==2){
								drawnPoints.remove(1);
							}
							drawnPoints.add(point);
							pathBounds=new RectF();
							Path path=makePathShape("r");
							PathMeasure pm_path = new PathMeasure(path, false);
							if(pm_path.getLength()>60)
							{
							PathShapesDrawing psd = new PathShapesDrawing(path, true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makePathShape("r"), "r", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
							pathShapes.add(psd);
							selected_shape = psd;
							Stroke_size=psd.getStrokeSize();
							colorname=psd.getColorName();
							
							
							REDOLISTCLEAR();
							unDOreDoEnable();
							IsShapeExistsSelect = true;

							CameraActivity.Delete_Selecteshape.setEnabled(true);

							}

						} 
						else 
						{
							if (HeadMoved && IsShapeExistsSelect) {
								
								Log.e("Head UP Point", drawnPoints.toString());
								
								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecDiffHeadTail(point.x,point.y, true, "r"), true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makecircleRecDiffHeadTail(point.x,point.y, true, "r"), "r", "", colorname, null, Stroke_size);

								pathShapes.add(psd);

								REDOLISTCLEAR();
								unDOreDoEnable();
								HeadMove = false;
								HeadMoved = false;
								TailMove = false;
								drag = false;

								removeselection();
								CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
								invalidate();
								return false;
							}

							else if (TailMoved && IsShapeExistsSelect) {

								Log.e("Tail UP Point", drawnPoints.toString());

								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecDiffHeadTail(point.x,point.y, false, "r"), true,pathBounds, mPaint, outlinePaint, Start_Point, End_Point, makecircleRecDiffHeadTail(point.x,point.y, false, "r"), "r", "", colorname, null, Stroke_size);
								
								pathShapes.add(psd);
								REDOLISTCLEAR();
								unDOreDoEnable();
								HeadMove = false;
								TailMove = false;
								TailMoved = false;
								drag = false;

								removeselection();
								CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
								invalidate();
								return false;
							}
							
							else if (dragged && IsShapeExistsSelect) {

								PathShapesDrawing psd = new PathShapesDrawing(makecircleRecShapeDrop(drag_point.x,drag_point.y,"r"), true,pathBounds, mPaint, outlinePaint,strtpoint1, enddpoint1, makecircleRecShapeDrop(drag_point.x,drag_point.y,"r"), "r", "", colorname, null, Stroke_size);
								pathShapes.add(psd);
								REDOLISTCLEAR();
								unDOreDoEnable();

								HeadMove = false;
								TailMove = false;
								drag = false;
								dragged = false;

								removeselection();
								CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
								invalidate();
								return false;
							}
						}
						invalidate();
					} 
					catch (Exception e)
					{
						Log.e("Exception at Up", e.toString());
					}
					break; 
			}
		}
		 
		 else if (CameraActivity.What_toDraw == 3)
		 {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {

				try 
				{
					is_first_drag = true;
					p = new Point();
					x1 = p.x = (int) event.getX();
					y1 = p.y = (int) event.getY();

					if (IsPathExistsSelect((int) event.getX(), (int) event.getY())) 
					{
						IsShapeExistsSelect = true;
						// Both branches come to the same offsets: x1 is the start's x,
						// difference_start is p.x minus start.x and difference_end is end.x minus
						// p.x. For a line from (300,50) to (100,150) grabbed at (200,100) both are
						// -100, the negative values the right-to-left clamp in MOVE works with.
						if (selected_shape.getStartPoint().x>selected_shape.getEndPoint().x){
							x1 = x1 + (selected_shape.getStartPoint().x - p.x);
							difference_start = (p.x - selected_shape.getEndPoint().x)+(selected_shape.getStartPoint().x - p.x)+(-1*(p.x - selected_shape.getEndPoint().x));
							difference_end = (p.x - selected_shape.getEndPoint().x)+(selected_shape.getStartPoint().x - p.x)+(-1*(selected_shape.getStartPoint().x - p.x));
							difference_start = difference_start * -1;
							difference_end = difference_end * -1;
						}
						else
						{
							x1 = x1 - (p.x - selected_shape.getStartPoint().x);
							difference_start = p.x - selected_shape.getStartPoint().x;
							difference_end = selected_shape.getEndPoint().x - p.x;
						}
						// Likewise the vertical offset is p.y minus start.y in both branches and
						// the anchor's y is the start's y, so drag_point is the line's start
						// point.
						if (selected_shape.getStartPoint().y>selected_shape.getEndPoint().y){
							difference_vertical = selected_shape.getStartPoint().y - p.y;
							y1 = p.y += (selected_shape.getStartPoint().y - p.y);
							difference_vertical = difference_vertical * -1;
						}else{
							difference_vertical = p.y - selected_shape.getStartPoint().y;
							p.y = y1 = y1 - difference_vertical;
						}
						drag_point = new Point(x1, y1);
					}
					else
					{
						removeselection();
						drawnPoints.add(p);
						freehanddrawing = new Path();
						freehanddrawing.moveTo(event.getX(), event.getY());
						CameraActivity.What_toDraw = CameraActivity.Prvious_What_toDraw;
					}
				}
				catch (Exception e)
				{
					Log.e("Exception at Down", e.toString());
				}
				invalidate();
		
			}
				break;
			case MotionEvent.ACTION_MOVE:
				
				try {
					OnMove = true;
					
					
					Point mpoint = new Point(); 
					mpoint.x = (int) event.getX();
					mpoint.y = (int) event.getY();
					onmovepathShapes.clear();
					pathBounds=new RectF();
					
					
					if (IsShapeExistsSelect == false) 
					{
						if (drawnPoints.size() == 2)
							drawnPoints.remove(1);

						drawnPoints.add(mpoint);
						Log.e("Simple Move Drawing", drawnPoints.toString());

						PathShapesDrawing psd = new PathShapesDrawing(makePathShape("l"), false,pathBounds, mPaint, outlinePaint, drawnPoints.get(0), drawnPoints.get(1), makePathShape("l"), "l", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
						onmovepathShapes.add(psd);
					}
					// fortouching head of shape
					else 
					{
						if (HeadMove && IsShapeExistsSelect) {
							
							for (PathShapesDrawing p : pathShapes) {
								if (p.getIsSelected()) {
									pathShapes.remove(p);
									break;
								}
							}
							Log.e("Head Move Point", drawnPoints.toString());
							// While the head moves, the preview's start is this event's point and
							// its end the fixed selectedEnd, matching the path built beside them.
							PathShapesDrawing psd = new PathShapesDrawing(makelineDiffHeadTail(mpoint.x, mpoint.y, true), true,pathBounds, mPaint, outlinePaint, mpoint, selectedEnd, makelineDiffHeadTail(mpoint.x, mpoint.y, true), "l", "", colorname, null, Stroke_size);
							onmovepathShapes.add(psd);

							HeadMoved = true;
						}

						else if (TailMove && IsShapeExistsSelect) {
							for (PathShapesDrawing p : pathShapes) {
								if (p.getIsSelected()) {
									pathShapes.remove(p);
									break;
								}
							}
							Log.e("Tail Move Point", drawnPoints.toString());
							
							PathShapesDrawing psd = new PathShapesDrawing(makelineDiffHeadTail(mpoint.x, mpoint.y, false), true,pathBounds, mPaint, outlinePaint, selectedStart, mpoint, makelineDiffHeadTail(mpoint.x, mpoint.y, false), "l", "", colorname, null, Stroke_size);
							onmovepathShapes.add(psd);

							TailMoved = true;
						}
						else if (drag && IsShapeExistsSelect) 
						{
							Path path = makelineShapeDrag(drag_point.x, drag_point.y, mpoint.x,mpoint.y);
							if(!is_first_drag )
							{
							for (PathShapesDrawing p : pathShapes) 
							{
								if (p.getIsSelected()) {
									pathShapes.remove(p);
									break;
								}
							}
							PathShapesDrawing psd = new PathShapesDrawing(path, true,pathBounds, mPaint, outlinePaint,strtpoint1, enddpoint1, path, "l", "", colorname, null, Stroke_size);

							onmovepathShapes.add(psd);

							dragged = true;
							}
							else
							{
								is_first_drag = false;
							}

							// Clamp for a line drawn right to left, where both offsets are
							// negative: the left end (finger plus difference_end) must stay above
							// 0 and the anchor (finger minus difference_start) below the width.
							// Drawn left to right, the anchor must stay above 0 and the right end
							// below the width.
							if(selected_shape.getStartPoint().x>selected_shape.getEndPoint().x	)
							{
								if(mpoint.x > 0  && 
								(mpoint.x + difference_end)> 0 && 
								mpoint.x - difference_start < (mCanvas!=null?mCanvas.getWidth():getWidth()))
								{
									
									mpoint.x = mpoint.x - difference_start;
									drag_point.x = mpoint.x;
								}
							}
							else
							{
								if(mpoint.x > 0  && 
									mpoint.x - difference_start > 0 && 
									mpoint.x + difference_end < (mCanvas!=null?mCanvas.getWidth():getWidth()))
								{
									
									mpoint.x = mpoint.x - difference_start;
									drag_point.x = mpoint.x;
								}
								
							}
							
							// For a line drawn bottom to top, the upper end (the anchor's y minus
							// the line's height) must stay above 0 and the anchor below the
							// height; drawn top to bottom, the same rule as for circles applies.
							if(selected_shape.getStartPoint().y>selected_shape.getEndPoint().y	)
							{
								if((mpoint.y-(selected_shape.getStartPoint().y - selected_shape.getEndPoint().y)) - difference_vertical> 0 && 
										mpoint.y - difference_vertical< (mCanvas!=null?mCanvas.getHeight():getHeight()))
								{
									mpoint.y = mpoint.y - difference_vertical;
									drag_point.y = mpoint.y;
								}
							}else
							{
								if(mpoint.y - difference_vertical > 10 && 
									mpoint.y - difference_vertical < (mCanvas!=null?mCanvas.getHeight() - (selected_shape.getEndPoint().y - selected_shape.getStartPoint().y):getHeight()))
								{
									
									mpoint.y = mpoint.y - difference_vertical;
									drag_point.y = mpoint.y;
								}
							}
							
						
						}
					}
					invalidate();
				} 
				catch (Exception e)
				{
					Log.e("Exception at Move", e.toString());
				}
				break;

			case MotionEvent.ACTION_UP:

				try 
				{
					Point point = new Point(); 
					point.x = (int) event.getX();
					point.y = (int) event.getY();
					
					OnMove = false;
					if (IsShapeExistsSelect == false) 
					{
						if (drawnPoints.size()==2){
							drawnPoints.remove(1);
						}
						drawnPoints.add(point);
						pathBounds=new RectF();
						Path path=makePathShape("l");
						PathMeasure pm_path = new PathMeasure(path, false);
						if(pm_path.getLength()>60)
						{
						// The committed line's endpoints are the DOWN point and the UP point, in
						// drawn order.
						PathShapesDrawing psd = new PathShapesDrawing(path, true,pathBounds, mPaint, outlinePaint, drawnPoints.get(0), drawnPoints.get(1), makePathShape("l"), "l", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
						pathShapes.add(psd);
						selected_shape = psd;
						Stroke_size=psd.getStrokeSize();
						colorname=psd.getColorName();
						

						REDOLISTCLEAR();
						unDOreDoEnable();
						IsShapeExistsSelect = true;

						CameraActivity.Delete_Selecteshape.setEnabled(true);

						}

					} 
					else 
					{
						if (HeadMoved && IsShapeExistsSelect) {

							Log.e("Head UP Point", drawnPoints.toString());
							PathShapesDrawing psd = new PathShapesDrawing(makelineDiffHeadTail(point.x,point.y, true), true,pathBounds, mPaint, outlinePaint, point, selectedEnd, makelineDiffHeadTail(point.x,point.y, true), "l", "", colorname, null, Stroke_size);
							
							pathShapes.add(psd);

							REDOLISTCLEAR();
							unDOreDoEnable();
							HeadMove = false;
							HeadMoved = false;
							TailMove = false;
							drag = false;

							removeselection();
							CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
							invalidate();
							return false;
							}

							else if (TailMoved && IsShapeExistsSelect) {

							Log.e("Tail UP Point", drawnPoints.toString());
							// A tail resize keeps selectedStart as the first endpoint and puts the
							// release point at the other end.
							PathShapesDrawing psd = new PathShapesDrawing(makelineDiffHeadTail(point.x,point.y, false), true,pathBounds, mPaint, outlinePaint, selectedStart, point, makelineDiffHeadTail(point.x,point.y, false), "l", "", colorname, null, Stroke_size);
							pathShapes.add(psd);
							REDOLISTCLEAR();
							unDOreDoEnable();
							HeadMove = false;
							TailMove = false;
							TailMoved = false;
							drag = false;
							removeselection();
							CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
							invalidate();
							return false;
						}
						else if (dragged && IsShapeExistsSelect) {
							// makelineShapeDrop runs before strtpoint1 and enddpoint1 are read in
							// this argument list, so the stored ends match the dropped path.
							PathShapesDrawing psd = new PathShapesDrawing(makelineShapeDrop( drag_point.x, drag_point.y), true,pathBounds, mPaint, outlinePaint, strtpoint1, enddpoint1, makelineShapeDrop(drag_point.x,drag_point.y), "l", "", colorname, null, Stroke_size);
							pathShapes.add(psd);
							REDOLISTCLEAR();
							unDOreDoEnable();
							HeadMove = false;
							TailMove = false;
							drag = false;
							dragged = false;

							removeselection();
							CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
							invalidate();
							return false;
						}
					}
					invalidate();
				} catch (Exception e)
				{
					Log.e("Exception at Up", e.toString());
				}
				break; 

			}

		}
		 else if (CameraActivity.What_toDraw == 4)
		 {
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN: {

				try 
				{
					is_first_drag = true;
					p = new Point();
					x1 = p.x = (int) event.getX();
					y1 = p.y = (int) event.getY();

					if (IsPathExistsSelect((int) event.getX(), (int) event.getY())) 
					{
						IsShapeExistsSelect = true;
						if (selected_shape.getStartPoint().x>selected_shape.getEndPoint().x){
							x1 = x1 + (selected_shape.getStartPoint().x - p.x);
							difference_start = (p.x - selected_shape.getEndPoint().x)+(selected_shape.getStartPoint().x - p.x)+(-1*(p.x - selected_shape.getEndPoint().x));
							difference_end = (p.x - selected_shape.getEndPoint().x)+(selected_shape.getStartPoint().x - p.x)+(-1*(selected_shape.getStartPoint().x - p.x));
							difference_start = difference_start * -1;
							difference_end = difference_end * -1;
						}
						else
						{
							x1 = x1 - (p.x - selected_shape.getStartPoint().x);
							difference_start = p.x - selected_shape.getStartPoint().x;
							difference_end = selected_shape.getEndPoint().x - p.x;
						}
						if (selected_shape.getStartPoint().y>selected_shape.getEndPoint().y){
							difference_vertical = selected_shape.getStartPoint().y - p.y;
							y1 = p.y += (selected_shape.getStartPoint().y - p.y);
							difference_vertical = difference_vertical * -1;
						}else{
							difference_vertical = p.y - selected_shape.getStartPoint().y;
							p.y = y1 = y1 - difference_vertical;
						}
						drag_point = new Point(x1, y1);
					}
					else
					{
						removeselection();
						drawnPoints.add(p);
						freehanddrawing = new Path();
						freehanddrawing.moveTo(event.getX(), event.getY());
						CameraActivity.What_toDraw = CameraActivity.Prvious_What_toDraw;
					}
				}
				catch (Exception e)
				{
					Log.e("Exception at Down", e.toString());
				}
				invalidate();
		
			}
				break;
			case MotionEvent.ACTION_MOVE:
				
				try {
					OnMove = true;

					Point mpoint = new Point(); 
					mpoint.x = (int) event.getX();
					mpoint.y = (int) event.getY();
					onmovepathShapes.clear();
					pathBounds=new RectF();
					
					
					if (IsShapeExistsSelect == false) 
					{
						if (drawnPoints.size() == 2)
							drawnPoints.remove(1);

						drawnPoints.add(mpoint);
						Log.e("Simple Move Drawing", drawnPoints.toString());

						PathShapesDrawing psd = new PathShapesDrawing(makePathShape("a"), false,pathBounds, mPaint, outlinePaint, drawnPoints.get(0), drawnPoints.get(1), makePathShape("a"), "a", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
						onmovepathShapes.add(psd);
					}
					// fortouching head of shape
					else 
					{
						if (HeadMove && IsShapeExistsSelect) {
							
							for (PathShapesDrawing p : pathShapes) {
								if (p.getIsSelected()) {
									pathShapes.remove(p);
									break;
								}
							}
							Log.e("Head Move Point", drawnPoints.toString());
							PathShapesDrawing psd = new PathShapesDrawing(makePathShapeDiffHeadTail(mpoint.x,mpoint.y, true), true,pathBounds, mPaint, outlinePaint, mpoint, selectedEnd, makePathShapeDiffHeadTail(mpoint.x,mpoint.y, true), "a", "", colorname, null, Stroke_size);
							onmovepathShapes.add(psd);

							HeadMoved = true;
						}

						else if (TailMove && IsShapeExistsSelect) {
							for (PathShapesDrawing p : pathShapes) {
								if (p.getIsSelected()) {
									pathShapes.remove(p);
									break;
								}
							}
							Log.e("Tail Move Point", drawnPoints.toString());
							
							PathShapesDrawing psd = new PathShapesDrawing(makePathShapeDiffHeadTail(mpoint.x,mpoint.y, false), true,pathBounds, mPaint, outlinePaint, selectedStart, mpoint,  makePathShapeDiffHeadTail(mpoint.x,mpoint.y, false), "a", "", colorname, null, Stroke_size);
							onmovepathShapes.add(psd);

							TailMoved = true;
						}
						else if (drag && IsShapeExistsSelect) 
						{
							Path path = makePathShapeDrag(drag_point.x, drag_point.y, mpoint.x,mpoint.y);
							if(!is_first_drag )
							{
							for (PathShapesDrawing p : pathShapes) 
							{
								if (p.getIsSelected()) {
									pathShapes.remove(p);
									break;
								}
							}
							// strtpoint and enddpoint were set by the makePathShapeDrag call
							// above, in path order.
							PathShapesDrawing psd = new PathShapesDrawing(path, true,pathBounds, mPaint, outlinePaint,strtpoint, enddpoint, path, "a", "", colorname, null, Stroke_size);

							onmovepathShapes.add(psd);

							dragged = true;
							}
							else
							{
								is_first_drag = false;
							}

							if(selected_shape.getStartPoint().x>selected_shape.getEndPoint().x	)
							{
								if(mpoint.x > 0  && 
								(mpoint.x + difference_end)> 0 && 
								mpoint.x - difference_start < (mCanvas!=null?mCanvas.getWidth():getWidth()))
								{
									
									mpoint.x = mpoint.x - difference_start;
									drag_point.x = mpoint.x;
								}
							}
							else
							{
								if(mpoint.x > 0  && 
									mpoint.x - difference_start > 0 && 
									mpoint.x + difference_end < (mCanvas!=null?mCanvas.getWidth():getWidth()))
								{
									
									mpoint.x = mpoint.x - difference_start;
									drag_point.x = mpoint.x;
								}
								
							}
							
							if(selected_shape.getStartPoint().y>selected_shape.getEndPoint().y	)
							{
								if((mpoint.y-(selected_shape.getStartPoint().y - selected_shape.getEndPoint().y)) - difference_vertical> 0 && 
										mpoint.y - difference_vertical< (mCanvas!=null?mCanvas.getHeight():getHeight()))
								{
									mpoint.y = mpoint.y - difference_vertical;
									drag_point.y = mpoint.y;
								}
							}else
							{
								if(mpoint.y - difference_vertical > 10 && mpoint.y - difference_vertical < (mCanvas!=null?mCanvas.getHeight() - (selected_shape.getEndPoint().y - selected_shape.getStartPoint().y):getHeight()))
								{
									
									mpoint.y = mpoint.y - difference_vertical;
									drag_point.y = mpoint.y;
								}
							}
						
						}
					}
					invalidate();
				} 
				catch (Exception e)
				{
					Log.e("Exception at Move", e.toString());
				}
				break;

			case MotionEvent.ACTION_UP:

				try 
				{
					Point point = new Point(); 
					point.x = (int) event.getX();
					point.y = (int) event.getY();
					
					OnMove = false;
					if (IsShapeExistsSelect == false) 
					{
						if (drawnPoints.size()==2){
							drawnPoints.remove(1);
						}
						drawnPoints.add(point);
						pathBounds=new RectF();
						Path path=makePathShape("a");
						PathMeasure pm_path = new PathMeasure(path, false);
						if(pm_path.getLength()>60)
						{
						PathShapesDrawing psd = new PathShapesDrawing(path, true,pathBounds, mPaint, outlinePaint, drawnPoints.get(0), drawnPoints.get(1), makePathShape("a"), "a", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
						pathShapes.add(psd);
						selected_shape = psd;
						Stroke_size=psd.getStrokeSize();
						colorname=psd.getColorName();
						

						REDOLISTCLEAR();
						unDOreDoEnable();
						IsShapeExistsSelect = true;
						CameraActivity.Delete_Selecteshape.setEnabled(true);
						}

					} 
					else 
					{
						if (HeadMoved && IsShapeExistsSelect) {

							Log.e("Head UP Point", drawnPoints.toString());
							PathShapesDrawing psd = new PathShapesDrawing(makePathShapeDiffHeadTail(point.x,point.y, true), true,pathBounds, mPaint, outlinePaint, point, selectedEnd, makePathShapeDiffHeadTail(point.x,point.y, true), "a", "", colorname, null, Stroke_size);
							
							pathShapes.add(psd);

							REDOLISTCLEAR();
							unDOreDoEnable();
							HeadMove = false;
							HeadMoved = false;
							TailMove = false;
							drag = false;

							removeselection();
							CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
							invalidate();
							return false;
							}

							else if (TailMoved && IsShapeExistsSelect) {

							Log.e("Tail UP Point", drawnPoints.toString());

							PathShapesDrawing psd = new PathShapesDrawing(makePathShapeDiffHeadTail(point.x,point.y, false), true,pathBounds, mPaint, outlinePaint, selectedStart, point, makePathShapeDiffHeadTail(point.x,point.y, false), "a", "", colorname, null, Stroke_size);
							
							pathShapes.add(psd);

							REDOLISTCLEAR();
							unDOreDoEnable();		

							HeadMove = false;
							TailMove = false;
							TailMoved = false;
							drag = false;

							removeselection();
							CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
							invalidate();
							return false;
						}
						else if (dragged && IsShapeExistsSelect) {
							// makePathShapeDrop runs before strtpoint and enddpoint are read in
							// this argument list, so the stored ends match the dropped arrow.
							PathShapesDrawing psd = new PathShapesDrawing(makePathShapeDrop( drag_point.x, drag_point.y), true,pathBounds, mPaint, outlinePaint, strtpoint, enddpoint, makePathShapeDrop(drag_point.x,drag_point.y), "a", "", colorname, null, Stroke_size);
							pathShapes.add(psd);
							REDOLISTCLEAR();
							unDOreDoEnable();

							HeadMove = false;
							TailMove = false;
							drag = false;
							dragged = false;
							
							removeselection();
							CameraActivity.What_toDraw=CameraActivity.Prvious_What_toDraw;
							invalidate();
							return false;
						}
					}
					invalidate();
				} catch (Exception e)
				{
					Log.e("Exception at Up", e.toString());
				}
				break; 

			}

		}
		 else if (CameraActivity.What_toDraw == 5)// freehand drawing
		 {
		

			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					
					try
					{
						p=new Point();
						x1 = p.x = (int) event.getX();
						y1 = p.y = (int) event.getY();

						if (IsPathExistsSelect(x1, y1))
						{
							IsShapeExistsSelect = true;
						}
						else
						{
							removeselection();
							drawnPoints.add(p);
							CameraActivity.What_toDraw = CameraActivity.Prvious_What_toDraw;
							// A new Path per stroke, so lineTo on the next stroke does not extend
							// the Path object passed to the previous shape's constructor.
							freehanddrawing = new Path();
							freehanddrawing.moveTo(event.getX(), event.getY());
							
						}
					}
					catch (Exception e)
					{
						Log.e("Exception at Down", e.toString());
					}
					invalidate();
			
					break;
				case MotionEvent.ACTION_MOVE:
				
					try {
						if (IsShapeExistsSelect == false) 
						{
							OnMove = true;
							Point mpoint = new Point(); 
							mpoint.x = (int) event.getX();
							mpoint.y = (int) event.getY();
							onmovepathShapes.clear();
							pathBounds=new RectF();
							// Each MOVE adds a straight segment to the latest touch point; bounds
							// are recomputed into a fresh pathBounds every time.
							freehanddrawing.lineTo(event.getX(), event.getY());
							freehanddrawing.computeBounds(pathBounds, true);
							
							PathMeasure pm_path = new PathMeasure(freehanddrawing, false);
							// No preview until the stroke passes 60 px; that also sets
							// is_freehanddone, which UP needs to commit.
							if(pm_path.getLength()>60)
							{
								is_freehanddone = true;
									PathShapesDrawing psd = new PathShapesDrawing(freehanddrawing, false,pathBounds, mPaint, outlinePaint, p, mpoint, freehanddrawing, "f", "", CameraActivity.colorName, null, CameraActivity.strokeSize);

								onmovepathShapes.add(psd);
							}
						}
						invalidate();
					} catch (Exception e) 
					{
						Log.e("Exception at Move", e.toString());
					}
					break;
				case MotionEvent.ACTION_UP:
					try 
					{
						if (IsShapeExistsSelect == false) 
						{
							Point point = new Point(); 
							point.x = (int) event.getX();
							point.y = (int) event.getY();
							
							OnMove = false;
							freehanddrawing.lineTo(event.getX(), event.getY());
							PathMeasure pm_path = new PathMeasure(freehanddrawing, false);
							// A stroke that never passed 60 px is dropped and redo history is
							// kept. The committed stroke's start corner is p from DOWN and its end
							// corner the UP point.
							if(is_freehanddone)
							{
								if(pm_path.getLength()>60)
								{

							
							// Bounds go into the pathBounds left by the last MOVE and now include
							// the final segment.
							freehanddrawing.computeBounds(pathBounds, true);
						
							PathShapesDrawing psd = new PathShapesDrawing(freehanddrawing, false,pathBounds, mPaint, outlinePaint, p, point, freehanddrawing, "f", "", CameraActivity.colorName, null, CameraActivity.strokeSize);
							pathShapes.add(psd);
							is_freehanddone = false;
								}
							REDOLISTCLEAR();
							unDOreDoEnable();
							}
						} 
						invalidate();
					} 
					catch (Exception e)
					{
						Log.e("Exception at Up", e.toString());
					}
					break; 

			}
		}
		 else if (CameraActivity.What_toDraw == 6) 
		 {
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
				case MotionEvent.ACTION_DOWN:
				
				try 
				{
					p=new Point();
					x1 = p.x = (int) event.getX();
					y1 = p.y = (int) event.getY();
					CameraActivity.Delete_Selecteshape.setEnabled(false);
					CameraActivity.imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
					CameraActivity.ShowTextAlert(p,p);
					drawnPoints.clear();
					drawnPoints.add(p);
				} 
				catch (Exception e)
				{
					Log.e("Exception at Down", e.toString());
				}
					
				invalidate();
					break;
			}
		 }
		
		// Returning true keeps the view as the target for the rest of the gesture, even in tools
		// with no matching case.
		return true;
	}
	
	/**
	 * Moves the newest shape to the end of shapes_REDO and clears the edit state; with an empty
	 * list only the state is reset. An edit commits a new object at the end, so undoing right
	 * after an edit removes the edited shape, and the shape as it was before the edit is in
	 * neither list.
	 */
	public void UNDO() 
	{ 
		try
		{
			IsShapeExistsSelect = false;
			
			CameraActivity.Delete_Selecteshape.setEnabled(false);
			if(pathShapes.size()>0)
			{
				// The last shape is the newest commit or edit.
				PathShapesDrawing p = pathShapes.get(pathShapes.size()-1);
				pathShapes.remove(p);
				shapes_REDO.add(p);
				unDOreDoEnable();
				invalidate();
			}
			
		}
		catch(Exception e){
			Log.e("UNDO", ""+e.toString());
		}
		
	}
	/**
	 * Called after every commit, so redo only covers shapes undone since the last new one.
	 */
	public void REDOLISTCLEAR() 
	{ 
		try
		{
			shapes_REDO.clear();
		}
		catch(Exception e){
			Log.e("REDOLISTCLEAR", ""+e.toString());
		}
		
	}
	
	/**
	 * Same condition unDOreDoEnable uses for the undo control.
	 */
	public boolean undoenable() 
	{ 
		boolean enabled=false;
		try
		{
			if(pathShapes.size()>0)
				enabled=true;
			
		}
		catch(Exception e){
			Log.e("UNDO", ""+e.toString());
		}
		return enabled;
		
	}
	
	public boolean redoenable() 
	{ 
		boolean enabled=false;
		try
		{
			if(shapes_REDO.size()>0)
				enabled=true;
		}
		catch(Exception e){
			Log.e("REDO", ""+e.toString());
		}
		return enabled;
	}
	
	/**
	 * Reverse of UNDO: the newest undone shape goes back to the end of pathShapes, so repeated
	 * redos rebuild the list in its original order; e.g. undoing B then A from [A, B] and redoing
	 * twice gives [A, B] again.
	 */
	public void REDO()
	{ 
		
		try
		{
			IsShapeExistsSelect = false;
			CameraActivity.Delete_Selecteshape.setEnabled(false);
			if(shapes_REDO.size()>0)
			{
				PathShapesDrawing p = shapes_REDO.get(shapes_REDO.size()-1);
				shapes_REDO.remove(p);
				pathShapes.add(p);
				unDOreDoEnable();
				invalidate();
			}
		}
		catch(Exception e){
			Log.e("UNDO", ""+e.toString());
		}
	}

	/**
	 * Net effect: undo is enabled exactly when pathShapes is non-empty (a single shape first
	 * disables it, then the size check re-enables it), and redo when shapes_REDO is non-empty.
	 */
	public void unDOreDoEnable() {
		
		if(pathShapes.size()>0){
			if(pathShapes.size()>1){
				CameraActivity.img_undo.setEnabled(true);
			}else{
				CameraActivity.img_undo.setEnabled(false);
			}
			if(pathShapes.size()==1){
				CameraActivity.img_undo.setEnabled(true);
			}
		}else{
			CameraActivity.img_undo.setEnabled(false);
		}
		if(shapes_REDO.size()>0)
			CameraActivity.img_redo.setEnabled(true);
		else
			CameraActivity.img_redo.setEnabled(false);
		
	}

	/**
	 * Empties both lists, so the wipe cannot be undone, and puts CameraActivity.photo back as the
	 * background.
	 */
	public  void clearDrawing() 
	{ 
		
		IsShapeExistsSelect = false;
		CameraActivity.Delete_Selecteshape.setEnabled(false);
		pathShapes.clear();
		shapes_REDO.clear();
		 // Wrapping the bitmap with this view's resources gives the drawable the display's
		 // density.
		 CameraActivity.CanvasBackground.setBackgroundDrawable(new BitmapDrawable(getResources(), CameraActivity.photo));
		unDOreDoEnable();
		invalidate();
	}

	/**
	 * Commits a text shape holding value at onDTextPoint. p, set by the text tool's DOWN, fills
	 * the second drawnPoints slot and anchors the Textmaker path, whose length (over 60 px)
	 * decides the commit. The stored shape has a null path and uses textpaint for both paints, so
	 * onDraw shows it only through drawMultilineText.
	 */
	public void Done_edittext(String value,Point onDTextPoint,Point endpoint)
	{
		try
		{
			if (drawnPoints.size() == 2)
			{
				drawnPoints.remove(1);
			}
			drawnPoints.add(p);
			pathBounds=new RectF();
			Path path=makePathShape("t");
			PathMeasure pm_path = new PathMeasure(path, false);
			if(pm_path.getLength()>60)
			{
				PathShapesDrawing psd = new PathShapesDrawing(null, false,pathBounds, textpaint, textpaint, onDTextPoint, endpoint, null, "t", value, CameraActivity.colorName, null, CameraActivity.strokeSize);
				pathShapes.add(psd);
				REDOLISTCLEAR();
				unDOreDoEnable();
			}
			invalidate();
		}
		catch(Exception e)
		{
			Log.e("EditTEXT", ""+e.toString());
		}
		
	}

	/**
	 * Clears every selection and the drawn points and turns off delete; with IsShapeExistsSelect
	 * false, the touch code treats the gesture as drawing.
	 */
	public void removeselection() 
	{
		IsShapeExistsSelect = false;
		CameraActivity.Delete_Selecteshape.setEnabled(false);
		drawnPoints.clear();
		for (PathShapesDrawing p : pathShapes) 
			p.setIsSelected(false);
		invalidate();
	}
	
	/**
	 * Draws text from (x, y), one line per newline, and wraps lines wider than the room to the
	 * right of x. startY comes from calculateheight so the block ends by the canvas bottom, and
	 * moves just below the status bar when that would put it above y 10. Changes to x inside the
	 * loop carry over to later lines.
	 */
	void drawMultilineText(String str, int x , int y ,Paint paint,Canvas canvas,String colorname) 
	{
		String longestword = getMaxLengthWord(str,mBounds.width());
		String[] lines = str.split("\n");
		// set height of each line (height of text + 20%)
		paint.getTextBounds(longestword, 0, longestword.length(), mBounds);
		int longest = mBounds.width();
		
		paint.getTextBounds(str, 0, str.length(), mBounds);
		int totalTextHeight = mBounds.height();
		double height = totalTextHeight * 1.2;
		int startY =calculateheight(str,x, y, paint, canvas);
		if(startY<10){
			startY=getStatusBarHeight()+10;
		}
		
		int y_coordinate=0;
		// draw each line
		for (int i = 0; i < lines.length; ++i) 
		{
			 // The paint is recolored per line from the shape's color name; an unknown name keeps
			 // its last color.
			 if(colorname.equalsIgnoreCase("Black"))
			  {
				  
					paint.setColor(getResources().getColor(R.color.Paint_black));
			 }
			 else if(colorname.equalsIgnoreCase("White"))
			  {
				  
					paint.setColor(getResources().getColor(R.color.Paint_white));
			 }
			 else if(colorname.equalsIgnoreCase("Grey"))
			  {
				  
					paint.setColor(getResources().getColor(R.color.Paint_grey));
			 }
			 else if(colorname.equalsIgnoreCase("Blue"))
			  {
				  
					paint.setColor(getResources().getColor(R.color.Paint_blue));
			 }
			 else if(colorname.equalsIgnoreCase("Green"))
			  {
				  
					paint.setColor(getResources().getColor(R.color.Paint_green));
			 }
			 else if(colorname.equalsIgnoreCase("Yellow"))
			  {
				  
					paint.setColor(getResources().getColor(R.color.Paint_yellow));
			 }
			 else if(colorname.equalsIgnoreCase("Red"))
			  {
				  
					paint.setColor(getResources().getColor(R.color.Paint_red));
			 }
					
				// Room to the right of x; if the longest word would not fit, x moves left to width
				// minus longest minus 10 and the room becomes the longest word's width. With width
				// 1080, x 900 and a 300 px longest word the room is 180, so x becomes 770.
				int right = canvas.getWidth()-x;
				if(right<longest){
					x =canvas.getWidth()-longest-10;
					right=longest;
				}
				if(x<0){
					x=0;
				}
				Rect bounds = new Rect();  
				paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);  
				int length =bounds.width(); //length in pixel  
				// temp is length divided by the room in integer math, i.e. how many widths of room
				// the line needs, rounded down. For a 1000 px line with 400 px of room it is 2,
				// and with 30 px text the wrap length is 1000 / (2 × 30 / 2) = 33 characters.
				int temp =length/(length-(length-right));
				if(length > right){
					String newwords =lines[i].toString();
					int length_temp = length /(temp*new Double(paint.getTextSize()).intValue()/2);
					
					String textwithbreaks =addLinebreaks(lines[i], length_temp);
					String[] wrappedLines = textwithbreaks.split("\n");
					
					for (int j = 0; j < wrappedLines.length; ++j) 
					{
						canvas.drawText(wrappedLines[j], x, startY+y_coordinate, paint);
						// Wrapped pieces step by the height of the whole line's bounds, without
						// the 20% gap.
						y_coordinate+=bounds.height();
					}
				
				}else{
				canvas.drawText(lines[i], x, startY+y_coordinate, paint);
				// height is a double; the compound assignment truncates each sum to int, so a 35.9
				// px step adds 35, then brings 35 to 70.
				y_coordinate+=height;
				}
				
		}
	
	}
	/**
	 * Centers text in bounds, drawing only as many characters as fit the width, taken from the
	 * middle: 20 characters with 12 fitting draws characters 4 to 15. The paint's alignment is set
	 * to CENTER and stays so.
	 */
	private void  drawRectText(String str, Canvas canvas, Rect bounds, Paint paint)
	{
		paint.setTextAlign(Paint.Align.CENTER);
		int fitChars = paint.breakText(str, true, bounds.width(), null);
		int start = (str.length() - fitChars) / 2;
		canvas.drawText(str, start, start + fitChars, bounds.exactCenterX(), bounds.exactCenterY(), paint);

	}
	
	/**
	 * Returns the y at which drawMultilineText should start so the text ends above the bottom: it
	 * counts the lines, adds the pieces long lines wrap into using the same arithmetic, and shifts
	 * y up by the overflow. With height 1000, 30 px text, 3 lines and y 950, the block would end
	 * at 1040, so y becomes 910. On an exception the stack trace is printed and y is returned as
	 * it stood.
	 */
	public int calculateheight(String str , int x , int y ,Paint paint,Canvas canvas) 
	{
		try{
			Rect mBounds= new Rect();
			String longestword = getMaxLengthWord(str,mBounds.width());
			String[] lines = str.split("\n");
			paint.getTextBounds(longestword, 0, longestword.length(), mBounds);
			int longest = mBounds.width();

			paint.getTextBounds(str, 0, str.length(), mBounds);
			int totalTextHeight = mBounds.height();
			// number of lines added by wrapping long lines
			int extra_lines=0;

			for (int i = 0; i < lines.length; ++i) 
			{

				// Room is worked out as in drawMultilineText, except that x is not pulled left
				// when the longest word does not fit.
				int right = canvas.getWidth()-x;
				if(right<longest){
					right=longest;
				}
				if(x<0){
					x=0;
				}
				Rect bounds = new Rect();  
				paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);  
				int length =bounds.width(); //length in pixel  
				int temp =length/(length-(length-right));
				if(length > right){
					String newwords =lines[i].toString();
					int length_temp = length /(temp*new Double(paint.getTextSize()).intValue()/2);
					
					String textwithbreaks =addLinebreaks(lines[i], length_temp);
					// Adds the full piece count of a wrapped line on top of the line itself.
					extra_lines+=textwithbreaks.split("\n").length;
				}

			}
			// shift the text up so that it ends at the bottom of the canvas
			if(canvas.getHeight() < (lines.length+extra_lines)*totalTextHeight+y){
				y =y-(totalTextHeight*(lines.length+extra_lines)+y-canvas.getHeight());
			}
		
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return y;

	}
	
	public int getStatusBarHeight() {
		int result = 0;
		// Looks the status bar height up among the platform's own dimension resources; 0 when none
		// is found.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Returns the word widest in pixels, measured with a default Paint rather than the text paint.
	 * Newlines count as spaces, ties keep the earlier word, an empty string returns empty, and a
	 * single word comes back whole.
	 */
	private String getMaxLengthWord(String str,int width)
	{
		if(str.equals(""))
			return "";

		str = str.replace("\n", " ");
		
		Rect prevbounds = new Rect();
		Paint prevpaint = new Paint();
		Rect newbounds = new Rect();
		Paint newpaint = new Paint();
		String[] text = str.split(" ");
		String maxlengthword =  text[0];
		if(text.length>1)
		{
			for(int i =0 ;i<text.length;i++)
			{
				newpaint.getTextBounds( text[i], 0,  text[i].length(), newbounds);

				prevpaint.getTextBounds(maxlengthword, 0, maxlengthword.length(), prevbounds);

				if(newbounds.width()>prevbounds.width())
				{
					maxlengthword =  text[i];
				}
			}
			str = maxlengthword;
		}
			return str;

	}
	 /**
	  * Greedy word wrap by character count: a break goes before any word that would bring the line
	  * to maxLineLength or more, and every word keeps a trailing space. With 10, "alpha beta
	  * gamma" becomes "alpha \nbeta \ngamma "; a first word at least as long as the limit yields a
	  * leading newline.
	  */
	 public String addLinebreaks(String input, int maxLineLength) 
	    {
	        StringTokenizer tok = new StringTokenizer(input, " ");
	        StringBuilder output = new StringBuilder(input.length());
	        int lineLen = 0;
	        while (tok.hasMoreTokens()) {
	            String word = tok.nextToken();

	            if (lineLen + word.length() >= maxLineLength)
	            {
	                output.append("\n");
	                lineLen = 0;
	            }
	            output.append(word + " ");
	            lineLen += word.length()+1;
	        }
	        return output.toString();
	    }

	/**
	 * Removes the first selected shape; the break right after the removal ends the for-each before
	 * it can throw ConcurrentModificationException. The removed shape goes to neither list, so
	 * REDO cannot bring it back.
	 */
	public void DeleteShape() {
		
		 IsShapeExistsSelect = false;
		CameraActivity.Delete_Selecteshape.setEnabled(false);
		for (PathShapesDrawing p : pathShapes){

			if(p.getIsSelected())
			{
				pathShapes.remove(p);
				unDOreDoEnable();
				break;
			}

		}
		invalidate();
	}

	/**
	 * Recolors the selected shapes and sets the static edit color, then gives mPaint and textpaint
	 * that color for what is drawn next; unknown names leave the paints as they were.
	 */
	public void Change_Paintcolor(String colorname_main) 
	
	{
				
					for (PathShapesDrawing p : pathShapes)
					{
				
						// Only selected shapes change; with none selected, only the paints for new
						// shapes change.
						if (p.getIsSelected()) {
							
							p.setColorName(colorname_main);
							colorname=colorname_main;
						}
					}
				
				invalidate();
				
				if(colorname_main.equalsIgnoreCase("Black"))
				{
					
					 
						mPaint.setColor(getResources().getColor(R.color.Paint_black));
						textpaint.setColor(getResources().getColor(R.color.Paint_black));
				}
				else if(colorname_main.equalsIgnoreCase("White"))
				{
					
					 
						mPaint.setColor(getResources().getColor(R.color.Paint_white));
						textpaint.setColor(getResources().getColor(R.color.Paint_white));
				}
				else if(colorname_main.equalsIgnoreCase("Grey"))
				{
					
					 
						mPaint.setColor(getResources().getColor(R.color.Paint_grey));
						textpaint.setColor(getResources().getColor(R.color.Paint_grey));
				}
				else if(colorname_main.equalsIgnoreCase("Blue"))
				{
					
					 
						mPaint.setColor(getResources().getColor(R.color.Paint_blue));
						textpaint.setColor(getResources().getColor(R.color.Paint_blue));
				}
				else if(colorname_main.equalsIgnoreCase("Green"))
				{
					
					 
						mPaint.setColor(getResources().getColor(R.color.Paint_green));
						textpaint.setColor(getResources().getColor(R.color.Paint_green));
				}
				else if(colorname_main.equalsIgnoreCase("Yellow"))
				{
					
					 
						mPaint.setColor(getResources().getColor(R.color.Paint_yellow));
						textpaint.setColor(getResources().getColor(R.color.Paint_yellow));
				}
				else if(colorname_main.equalsIgnoreCase("Red"))
				{
					
					 
						mPaint.setColor(getResources().getColor(R.color.Paint_red));
						textpaint.setColor(getResources().getColor(R.color.Paint_red));
				}
					
				
	}

	/**
	 * Sets the stroke size string on the selected shapes and the static edit size, then the same
	 * width on mPaint and textpaint; a size outside the five known strings leaves the paints as
	 * they were.
	 */
	public void Change_Stroke(String Stroke_Size) 
	{
				
					for (PathShapesDrawing p : pathShapes)
					{
				
						if (p.getIsSelected()) {
							
							p.setStrokeSize(Stroke_Size);
							Stroke_size=Stroke_Size;
						}
					}
				
				
				if(Stroke_Size.equalsIgnoreCase("24"))
				{
					
					 
						
						mPaint.setStrokeWidth(24);
						textpaint.setStrokeWidth(24);
				}
				else if(Stroke_Size.equalsIgnoreCase("20"))
				{
					
					 
						mPaint.setStrokeWidth(20);
						textpaint.setStrokeWidth(20);
				}
				else if(Stroke_Size.equalsIgnoreCase("16"))
				{
					
					 
						mPaint.setStrokeWidth(16);
						textpaint.setStrokeWidth(16);
				}
				else if(Stroke_Size.equalsIgnoreCase("12"))
				{
					
					 
						mPaint.setStrokeWidth(12);
						textpaint.setStrokeWidth(12);
				}
				else if(Stroke_Size.equalsIgnoreCase("8"))
				{
					
					 
						mPaint.setStrokeWidth(8);
						textpaint.setStrokeWidth(8);
				}
					
				invalidate();
	}

	/**
	 * Distance to the infinite line through the two points, not to the segment.
	 */
	public double ptLineDist(double x1, double y1, double x2, double y2, double x, double y) 
	{
	
	    return Math.sqrt(ptLineDistSq(x1, y1, x2, y2, x, y));
	}
	
	/**
	 * True when (x, y) is within 25 px of any edge of the rectangle spanned by the start and end
	 * points, in bands that run 25 px past the corners. For (100,100) to (300,200), a touch at
	 * (110,150) hits the left edge, while (200,150) in the middle misses.
	 */
	public boolean rectfContains(PathShapesDrawing p, float x ,float y) {
		
		int topBorder,bottomBorder,leftBorder,rightBorder;
		// The borders are sorted so the bands work whichever way the rectangle was drawn; the
		// vertical bands use the raw start and end x, which are the same two edges.
		if(p.getStartPoint().y >p.getEndPoint().y){
			topBorder = p.getEndPoint().y ;
			bottomBorder = p.getStartPoint().y;
			
		} else{
			topBorder = p.getStartPoint().y;
			bottomBorder = p.getEndPoint().y;
		}
	
		boolean Is_contain = false;

		if(p.getStartPoint().x > p.getEndPoint().x){
			leftBorder = p.getEndPoint().x;
			rightBorder =  p.getStartPoint().x;
		}else{
			leftBorder = p.getStartPoint().x;
			rightBorder = p.getEndPoint().x;
		}

	if((x>= p.getStartPoint().x-25 && x<=p.getStartPoint().x+25 ) && (y>=topBorder-25 && y<=bottomBorder+25)){
				Is_contain =true;

			}else if((x>=p.getEndPoint().x-25 && x<=p.getEndPoint().x+25 ) && (y>= topBorder-25 && y<=bottomBorder+25)){
				Is_contain =true;

			}else if((y>=p.getEndPoint().y-25 && y<=p.getEndPoint().y+25 )&& (x>=leftBorder-25&& x<=rightBorder+25 )){
				Is_contain =true;

			}else if((y>=p.getStartPoint().y-25 && y<=p.getStartPoint().y+25 ) && (x>=leftBorder-25&& x<=rightBorder+25 )){
				Is_contain =true;
			}
		
			return Is_contain;

		
	}

	// squared distance from (px, py) to the infinite line through (x1, y1) and (x2, y2)
	public double ptLineDistSq(double x1, double y1, double x2, double y2, double px, double py)
	{
	 
	  // Squared length of the segment; zero when both ends coincide, and then the distance to that
	  // single point is returned.
	  double pd2 = (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2);
	  
	    double x, y;
	    if (pd2==0) 
	    {
	      // Points are coincident.
	      x=x1;
	      y=y1;
	    }
	    else
	    {
	      // u is the projection parameter along the line and is not clamped to 0..1: for the line
	      // (0,0)-(10,0) and the point (20,3), u is 2, the foot is (20,0) and the result 9,
	      // although the segment's nearest end is about 10.4 px away. Callers first require the
	      // touch to lie in the padded bounds.
	      double u = ((px-x1)*(x2-x1) + (py-y1)*(y2-y1))/pd2;
	      x=x1 + u*(x2-x1);
	      y=y1 + u*(y2-y1);
	    }
  
	    return (x-px)*(x-px) + (y-py)*(y-py);
	}
}
