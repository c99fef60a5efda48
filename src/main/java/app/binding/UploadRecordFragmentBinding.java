/*
 * Binds the fragment layout for pending uploads: a list, a TextView labelled by its id as an
 * all-control, and a bottom bar. bind resolves the list and label directly, then finds the bar's
 * root by id and hands it to UploadBottomBinding.bind, so the result holds a nested binding rather
 * than a raw view. Any failure inside the bar surfaces from that nested call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cz.czeye.R;

public final class UploadRecordFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerView;

  /**
   * 获取控件 R.ViewIds.recyclerView 为 RecyclerView
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * 获取控件 R.ViewIds.tvAllControl 为 TextView
   */
  @NonNull
  public final TextView tvAllControl;

  /**
   * Nested binding over the bottom bar, built from the view found under uploadBottom; the bar's
   * buttons are reached through its own fields.
   */
  @NonNull
  public final UploadBottomBinding uploadBottom;

  public UploadRecordFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerView, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvAllControl, @NonNull UploadBottomBinding uploadBottom) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.recyclerView = recyclerView;
    this.tvAllControl = tvAllControl;
    this.uploadBottom = uploadBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets this layout's root; attaching with a null parent
    // throws below.
    View root = inflater.inflate(R.layout.fragment_upload_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadRecordFragmentBinding bind(@NonNull View rootView) {
    ConstraintLayout containerView;
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-ConstraintLayout root throws
      // ClassCastException first.
      ConstraintLayout container = (ConstraintLayout) rootView;
      containerView = container;
      id = R.ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.ViewIds.tvAllControl;
      TextView tvAllControl = ViewBindings.findChildViewById(rootView, id);
      if (tvAllControl == null) {
        break missingId;
      }

      id = R.ViewIds.uploadBottom;
      View uploadBottom = ViewBindings.findChildViewById(rootView, id);
      if (uploadBottom == null) {
        break missingId;
      }
      // Runs outside the missing-id path: if the bar lacks one of its own ids,
      // UploadBottomBinding.bind throws with that inner id's name, and a bar root that is not a
      // RelativeLayout throws ClassCastException.
      UploadBottomBinding binduploadBottom = UploadBottomBinding.bind(uploadBottom);

      return new UploadRecordFragmentBinding(containerView, containerView, recyclerView,
          tvAllControl, binduploadBottom);
    }
    // Only the three outer lookups reach this point; inner bar failures throw from the nested bind
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
