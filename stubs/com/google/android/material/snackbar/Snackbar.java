// Stand-in (stubs/) for Material's Snackbar: only the members this project calls.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar added at the bottom of the given view's root on show: a LinearLayout (getView) holding the
 * message TextView (id snackbar_text) and, once setAction is called, an action Button. It removes
 * itself after its duration (never for LENGTH_INDEFINITE) or when the action is clicked.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button actionView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new TextView(parent.getContext());
        textView.setId(net.aihelp.R.id.snackbar_text);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        actionView = new Button(parent.getContext());
        actionView.setVisibility(View.GONE);
        view.addView(actionView);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        // Material walks up from the given view to the nearest CoordinatorLayout or window content
        // frame, while this stub always attaches to the root view.
        View root = view.getRootView();
        if (!(root instanceof ViewGroup)) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar((ViewGroup) root, text, duration);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        // Material hides the action when the text is empty or the listener is null, while this
        // stub always shows it.
        actionView.setText(text);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    public int getDuration() {
        return duration;
    }

    public void show() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        handler.removeCallbacksAndMessages(null);
        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            handler.postDelayed(this::dismiss, millis);
        }
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (view.getParent() == parent) {
            parent.removeView(view);
        }
    }
}
