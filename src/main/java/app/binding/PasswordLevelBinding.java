/*
 * Holds typed references to the views of the password level layout. inflate builds the layout and
 * hands its root to bind. bind looks up each required child by id and packs them, with the root,
 * into one immutable holder that callers read through its final fields. bind stops at the first id
 * it cannot find and throws a NullPointerException naming it, so this class and the layout must
 * keep the same set of ids.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cz.czeye.R;

public final class PasswordLevelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind passes the one cast root for both parameters.
   */
  @NonNull
  public final ConstraintLayout containerView;

  /**
   * 获取控件 R.ViewIds.tvPasswordLevel 为 TextView
   */
  @NonNull
  public final TextView tvPasswordLevel;

  @NonNull
  public final View viewOne;

  @NonNull
  public final View viewTwo;

  @NonNull
  public final View viewThree;

  public PasswordLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerView, @NonNull TextView tvPasswordLevel,
      @NonNull View viewOne, @NonNull View viewTwo, @NonNull View viewThree) {
    // Fields are final and set only here, so a holder never changes which views it points to after
    // bind returns it.
    this.rootView = rootView;
    this.containerView = containerView;
    this.tvPasswordLevel = tvPasswordLevel;
    this.viewOne = viewOne;
    this.viewTwo = viewTwo;
    this.viewThree = viewThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so the parent can still supply layout
    // params, and the root is added by hand below; passing true with a null parent reaches
    // parent.addView and throws.
    View root = inflater.inflate(R.layout.view_password_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordLevelBinding bind(@NonNull View rootView) {
    ConstraintLayout containerView;
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every id is present.
      ConstraintLayout container = (ConstraintLayout) rootView;
      containerView = container;
      // Each step stores its id in id before the lookup, so a break always leaves id holding the
      // id that just failed.
      id = R.ViewIds.tvPasswordLevel;
      TextView tvPasswordLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLevel == null) {
        break missingId;
      }

      id = R.ViewIds.view1;
      View viewOne = ViewBindings.findChildViewById(rootView, id);
      if (viewOne == null) {
        break missingId;
      }

      id = R.ViewIds.view2;
      View viewTwo = ViewBindings.findChildViewById(rootView, id);
      if (viewTwo == null) {
        break missingId;
      }

      id = R.ViewIds.view3;
      View viewThree = ViewBindings.findChildViewById(rootView, id);
      if (viewThree == null) {
        break missingId;
      }

      return new PasswordLevelBinding(containerView, containerView, tvPasswordLevel, viewOne,
          viewTwo, viewThree);
    }
    // id still holds the last id tried, so the message names the first missing view in lookup
    // order: with tvPasswordLevel and view1 present but view2 absent, the break comes at the third
    // lookup and the message carries view2's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
