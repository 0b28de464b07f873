/*
 * Stand-in for pl.polidea.view.ZoomView, which no registry serves: a FrameLayout that zooms its
 * child, up to the zoom set by setMaxZoom, by a pinch or a double tap (a double tap zooms in
 * twofold and, at the largest zoom, back out). Only the members the app calls.
 */
package pl.polidea.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomView extends FrameLayout {
	private float zoom = 1f;
	private float maxZoom = 2f;
	private final ScaleGestureDetector pinch;
	private final GestureDetector taps;

	public ZoomView(Context context) {
		super(context);
		pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(zoom >= maxZoom ? 1f : zoom * 2, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pinch.onTouchEvent(ev);
		taps.onTouchEvent(ev);
		return true;
	}

	private void zoomTo(float value, float x, float y) {
		zoom = Math.max(1f, Math.min(maxZoom, value));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setPivotX(x);
			child.setPivotY(y);
			child.setScaleX(zoom);
			child.setScaleY(zoom);
		}
	}
}
