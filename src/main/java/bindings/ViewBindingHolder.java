package bindings;

import android.view.View;

/** A generated-style view binding: holds the views of one layout, rooted at getRoot(). */
public interface ViewBindingHolder {

    View getRoot();
}
