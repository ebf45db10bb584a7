/*
 * Binds the share drawer layout: inflate creates the views, and bind finds the cancel, Facebook
 * and other buttons as text views and returns one object that exposes them with the root. Lookups
 * run in the order cancel, Facebook, other. The first one absent stops the search and raises a
 * NullPointerException carrying that view's resource name.
 */
package com.velvatro.ap.worldbattle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvatro.ap.worldbattle.R;

public final class RgShareDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnFacebook;

  @NonNull
  public final TextView btnOther;

  private RgShareDrawerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnFacebook, @NonNull TextView btnOther) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnFacebook = btnFacebook;
    this.btnOther = btnOther;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RgShareDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RgShareDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and the view is added explicitly when
    // asked, so bind always gets the drawer's own root.
    View root = inflater.inflate(R.layout.rg_share_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RgShareDrawerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before every lookup; on a break it still holds the missing view's id, which
    // getResourceName turns into the message.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_facebook;
      TextView btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btn_other;
      TextView btnOther = ViewBindings.findChildViewById(rootView, id);
      if (btnOther == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new RgShareDrawerBinding((LinearLayout) rootView, btnCancel, btnFacebook, btnOther);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
