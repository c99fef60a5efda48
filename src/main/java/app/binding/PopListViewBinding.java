/*
 * Wraps the popup list layout, whose only required child is a RecyclerView. Either inflate builds
 * the layout and calls bind, which resolves that child, casts the root and returns the holder, or
 * throws if the child is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cz.czeye.R;

public final class PopListViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * 获取控件 R.ViewIds.recyclerViewPop 为 RecyclerView
   */
  @NonNull
  public final RecyclerView recyclerViewPop;

  public PopListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewPop) {
    this.rootView = rootView;
    this.recyclerViewPop = recyclerViewPop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate: with no parent the root gets no parent layout params and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to the inflater, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.pop_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopListViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.ViewIds.recyclerViewPop;
      RecyclerView recyclerViewPop = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPop == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a missing recyclerViewPop is reported
      // before a wrong root type could be.
      return new PopListViewBinding((ConstraintLayout) rootView, recyclerViewPop);
    }
    // getResourceName turns the numeric id into its resource name for the message; here only one
    // id can be the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
