/*
 * Binds the fragment layout for finished uploads: a list plus the same bottom bar as the pending
 * list, wrapped in its own UploadBottomBinding. Unlike that layout it has no control label, so
 * bind resolves only two ids before nesting the bar's binding.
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

public final class UploadedRecordFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout containerView;

  /**
   * 获取控件 R.ViewIds.recyclerView 为 RecyclerView
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final UploadBottomBinding uploadBottom;

  public UploadedRecordFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerView, @NonNull RecyclerView recyclerView,
      @NonNull UploadBottomBinding uploadBottom) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.recyclerView = recyclerView;
    this.uploadBottom = uploadBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadedRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so bind receives this layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_uploaded_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadedRecordFragmentBinding bind(@NonNull View rootView) {
    ConstraintLayout containerView;
    int id;
    missingId: {
      // Cast before the lookups, so a wrong root type fails before any id is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;
      containerView = container;
      id = R.ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Only the bar's root is looked up here; its inner ids are checked by
      // UploadBottomBinding.bind.
      id = R.ViewIds.uploadBottom;
      View uploadBottom = ViewBindings.findChildViewById(rootView, id);
      if (uploadBottom == null) {
        break missingId;
      }
      // May throw with one of the bar's own ids, or ClassCastException if the bar's root is not a
      // RelativeLayout.
      UploadBottomBinding binduploadBottom = UploadBottomBinding.bind(uploadBottom);

      return new UploadedRecordFragmentBinding(containerView, containerView, recyclerView,
          binduploadBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
