/*
 * Lets one list row be dragged sideways by touch and slides it back when the finger lifts.
 * ACTION_DOWN records the raw x, clears isleft and starts a VelocityTracker. ACTION_MOVE turns into a swipe once
 * the finger has moved past the touch slop; the parent is then stopped from intercepting, and the
 * view gets a cancel so its press ends. The static isleft keeps the direction of the last move and
 * is shared by every instance. ACTION_UP animates the view back to 0, or to minus the distance given
 * to the constructor when the last move was leftward. ACTION_CANCEL releases the tracker.
 */
package com.dalvitro.talkDictate;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeTouchListener implements View.OnTouchListener {

	private View view;
	private int swipeDistance = 0, viewWidth = 0, slop;
	private VelocityTracker velocityTracker;
	private boolean swiping;
	private float p_down_xpos, translation_X;
	private long animTime;
	/**
	 * Static and shared by every listener; cleared on ACTION_DOWN, so only the current touch's
	 * moves set the direction read on its release.
	 */
	public static boolean isleft;
	private String apmnt_id;

	public SwipeTouchListener(View v, int distance, String apmntId) {
		// The device's touch slop in pixels is how far a finger must move before it counts as a
		// swipe.
		slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
		animTime = v.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		view = v;
		swipeDistance = distance;
		apmnt_id = apmntId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The event is shifted by the current drag offset, so coordinates stay measured from the
		// view's original place while it is moved.
		event.offsetLocation(translation_X, 0);
		// The width is taken from the view once it reads at least 2 pixels; until then it is read
		// again on each event.
		if(viewWidth<2){viewWidth=v.getWidth();}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			p_down_xpos = event.getRawX();
			isleft = false;
			if (velocityTracker != null) velocityTracker.recycle();
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			// The down event is passed on so the view's normal press and click handling can start.
			v.onTouchEvent(event);
			break;

		case MotionEvent.ACTION_UP:
			if (null != velocityTracker) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				if (isleft != true) {
					view.animate().translationX(0).setDuration(animTime).setListener(null);
				} else {
					view.animate().translationX(-swipeDistance).setDuration(animTime).setListener(null);
				}
				// Clearing the tracker and offsets makes later move and up events do nothing until
				// the next ACTION_DOWN.
				velocityTracker.recycle();
				velocityTracker = null;
				translation_X = 0;
				p_down_xpos = 0;
				swiping = false;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture releases its tracker too.
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		case MotionEvent.ACTION_MOVE: {
			if (null != velocityTracker) {
				velocityTracker.addMovement(event);
				float move_x_pos = event.getRawX() - p_down_xpos;
				if (Math.abs(move_x_pos) > slop) {
					swiping = true;
					view.getParent().requestDisallowInterceptTouchEvent(true);
					MotionEvent cancel = MotionEvent.obtain(event);
					// The cancel keeps the pointer index bits of the original action, so the view
					// ends the same touch it was tracking.
					cancel.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					view.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					translation_X = move_x_pos;
					float adapter_useable_width = view.getWidth();
					// The view only moves while the drag is under half its width either way. With
					// a width of 400, a move of 150 is applied, but a move of 250 is not, and the
					// view stays at the last offset applied.
					if(move_x_pos > 0 && move_x_pos<(adapter_useable_width / 2))
						{view.setTranslationX(move_x_pos);}
					if(move_x_pos > -(adapter_useable_width / 2) && move_x_pos < 0)
						{view.setTranslationX(move_x_pos);}
					// A move of exactly zero counts as leftward.
					if (!(move_x_pos > 0)) {
						isleft = true;
					} else {
						isleft = false;
					}
					return true;
				}
			}
		}
		}
		// Down, up and moves before a swipe return false, so the touch is not consumed here.
		return false;
	}
}
