// Replacement for the collageviews library's MultiTouchListener, which is not served: one finger
// drags the touched view, two fingers scale it by the change in their distance.
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
	private float lastX, lastY, startSpan, startScale;
	private boolean dragging;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			dragging = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startSpan = span(view, event);
			startScale = view.getScaleX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				if (startSpan > 0) {
					float scale = startScale * span(view, event) / startSpan;
					view.setScaleX(scale);
					view.setScaleY(scale);
				}
			} else {
				// Raw coordinates do not move with the view, so each step is the finger's own.
				if (dragging) {
					view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
					view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
				}
				lastX = event.getRawX();
				lastY = event.getRawY();
				dragging = true;
			}
			break;
		default:
			// A lifted finger restarts the drag from the next position.
			dragging = false;
		}
		return true;
	}

	// The distance between the two fingers on screen: event coordinates are the view's own, which
	// shrink as the view grows.
	private static float span(View view, MotionEvent event) {
		return view.getScaleX() * (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
