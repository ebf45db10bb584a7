/*
 * Checks the generated view bindings of two layouts. Each binding field must be the very view
 * object that the root finds by its id, and this includes the nested done/cancel bar binding and a
 * button inside it. The second test builds a root that holds only the cancel view and expects bind
 * to throw NullPointerException naming the absent btn_facebook id in full package:id/name form.
 */
package com.velvatro.ap.worldbattle.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.TestGame;
import com.velvatro.ap.worldbattle.BuildConfig;
import com.velvatro.ap.worldbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    @Test
    public void bindingsBindTheirLayouts() {
        LayoutInflater inflater = LayoutInflater.from(TestGame.start());
        RgShareDrawerBinding share = RgShareDrawerBinding.inflate(inflater);
        assertSame(share.btnCancel, share.getRoot().findViewById(R.id.btn_cancel));
        assertSame(share.btnFacebook, share.getRoot().findViewById(R.id.btn_facebook));
        assertSame(share.btnOther, share.getRoot().findViewById(R.id.btn_other));
        CropActivityCropBinding crop = CropActivityCropBinding.inflate(inflater);
        assertSame(crop.cropImage, crop.getRoot().findViewById(R.id.crop_image));
        assertSame(crop.doneCancelBar.getRoot(), crop.getRoot().findViewById(R.id.done_cancel_bar));
        assertSame(crop.doneCancelBar.btnDone, crop.getRoot().findViewById(R.id.btn_done));
    }

    @Test
    public void missingViewIsNamed() {
        LinearLayout root = new LinearLayout(TestGame.start());
        TextView cancel = new TextView(root.getContext());
        cancel.setId(R.id.btn_cancel);
        root.addView(cancel);
        try {
            // btn_cancel is present, so the lookup fails at btn_facebook, and the message must
            // name that id.
            RgShareDrawerBinding.bind(root);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: " + BuildConfig.APPLICATION_ID + ":id/btn_facebook", e.getMessage());
        }
    }
}
