/*
 * Button that plays the zoom_in animation when touched and zoom_out on release or cancel. Each
 * animation is loaded from resources and run for 80 ms.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class ScaleButton extends Button {
	private Context context;

	public ScaleButton(Context context) {
		this(context, null);
		this.context = context;
	}

	public ScaleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public ScaleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Every event still reaches the base Button, so click handling keeps working; returning
		// true keeps this view receiving the rest of the gesture.
		super.onTouchEvent(me);

		// The mask drops the pointer index, so secondary-pointer events match no case and start no
		// animation.
		switch (me.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			beginScale(R.anim.zoom_in);
			break;
		case MotionEvent.ACTION_UP:
			beginScale(R.anim.zoom_out);
			break;
		case MotionEvent.ACTION_CANCEL:
			beginScale(R.anim.zoom_out);
			break;
		}

		return true;
	}

	private synchronized void beginScale(int id) {
		Animation animation = AnimationUtils.loadAnimation(context, id);
		// The duration set here overrides the resource's own. setFillAfter keeps the end state, so
		// the button stays at the zoom_in state until zoom_out runs.
		animation.setDuration(80);
		animation.setFillAfter(true);
		startAnimation(animation);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (1 == 0) {
			setMeasuredDimension(0, 0);
			return;
		}

		super.onMeasure(widthSpec, heightSpec);
	}
}
