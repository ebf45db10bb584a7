/*
 * Checks under Robolectric that ScaleButton answers each touch with an 80 ms scale animation that
 * holds its end state. endScale sends one touch, then runs the button's current animation to well
 * past its end and reads the x scale from the final matrix.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.velvatro.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleButtonTest {
    /** The x scale that the button's current animation ends at. */
    private static float endScale(ScaleButton button, int action) {
        long now = SystemClock.uptimeMillis();
        assertTrue(button.onTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0)));
        Animation animation = button.getAnimation();
        assertEquals(80, animation.getDuration());
        assertTrue(animation.getFillAfter());
        // The animation needs view and parent sizes before it can produce a transformation.
        animation.initialize(10, 10, 10, 10);
        Transformation t = new Transformation();
        animation.setStartTime(0);
        // 1000 ms after a start of 0 is far past the 80 ms duration, so this is the end
        // transformation.
        animation.getTransformation(1000, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void zoomsInOnPressAndBackOnReleaseOrCancel() {
        ScaleButton button = new ScaleButton(TestGame.start());
        assertEquals(1.1f, endScale(button, MotionEvent.ACTION_DOWN), 0.001f);
        assertEquals(1.0f, endScale(button, MotionEvent.ACTION_UP), 0.001f);
        endScale(button, MotionEvent.ACTION_DOWN);
        assertEquals(1.0f, endScale(button, MotionEvent.ACTION_CANCEL), 0.001f);
    }
}
