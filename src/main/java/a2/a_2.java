package a2;

import android.view.View;

/**
 * A view binding (under its short name): holds the views of one inflated layout; a() is the
 * layout's root view.
 */
public interface a_2 {

    View a();
}
