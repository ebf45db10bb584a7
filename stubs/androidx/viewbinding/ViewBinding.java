// Stand-in (stubs/) for androidx.viewbinding (not served here): the binding's root.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
