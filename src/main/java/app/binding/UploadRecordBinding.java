/*
 * Binds the upload record layout: a XTitleBar, two index images, two labels named for uploading
 * and uploaded, and a ViewPager2. inflate builds the layout and bind resolves six children into
 * the holder. rootView and containerView end up as the same cast root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cz.czeye.R;
import com.ui.controls.XTitleBar;

public final class UploadRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Shares the object in rootView; bind passes the same cast root for both.
   */
  @NonNull
  public final ConstraintLayout containerView;

  /**
   * 获取控件 R.ViewIds.ivIndexLeft 为 ImageView
   */
  @NonNull
  public final ImageView ivIndexLeft;

  /**
   * 获取控件 R.ViewIds.ivIndexRight 为 ImageView
   */
  @NonNull
  public final ImageView ivIndexRight;

  /**
   * 获取控件 R.ViewIds.tvUploaded 为 TextView
   */
  @NonNull
  public final TextView tvUploaded;

  /**
   * 获取控件 R.ViewIds.tvUploading 为 TextView
   */
  @NonNull
  public final TextView tvUploading;

  /**
   * 获取控件 R.ViewIds.viewPager 为 ViewPager2
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * 获取控件 R.ViewIds.xTitleBar 为 XTitleBar
   */
  @NonNull
  public final XTitleBar titleBar;

  /**
   * Parameter order differs from field order: containerView comes fourth, after the two index
   * images, so callers must pass arguments in this order, as bind does.
   */
  public UploadRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIndexLeft, @NonNull ImageView ivIndexRight,
      @NonNull ConstraintLayout containerView, @NonNull TextView tvUploaded,
      @NonNull TextView tvUploading, @NonNull ViewPager2 viewPager, @NonNull XTitleBar titleBar) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.ivIndexLeft = ivIndexLeft;
    this.ivIndexRight = ivIndexRight;
    this.tvUploaded = tvUploaded;
    this.tvUploading = tvUploading;
    this.viewPager = viewPager;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so bind always receives this layout's root.
    View root = inflater.inflate(R.layout.activity_upload_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadRecordBinding bind(@NonNull View rootView) {
    // Assigned only after the first two lookups; every path to the return passes that assignment,
    // which Java's definite-assignment rule requires.
    ConstraintLayout containerView;
    int id;
    missingId: {
      id = R.ViewIds.ivIndexLeft;
      ImageView ivIndexLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivIndexLeft == null) {
        break missingId;
      }

      id = R.ViewIds.ivIndexRight;
      ImageView ivIndexRight = ViewBindings.findChildViewById(rootView, id);
      if (ivIndexRight == null) {
        break missingId;
      }

      // The cast sits after the two image lookups, so a missing index image is reported as
      // NullPointerException before a wrong root type could throw ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;
      containerView = container;
      id = R.ViewIds.tvUploaded;
      TextView tvUploaded = ViewBindings.findChildViewById(rootView, id);
      if (tvUploaded == null) {
        break missingId;
      }

      id = R.ViewIds.tvUploading;
      TextView tvUploading = ViewBindings.findChildViewById(rootView, id);
      if (tvUploading == null) {
        break missingId;
      }

      id = R.ViewIds.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The view found under xTitleBar is stored in the field titleBar, so the field name and id
      // differ.
      id = R.ViewIds.xTitleBar;
      XTitleBar xTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (xTitleBar == null) {
        break missingId;
      }

      // containerView appears twice, once as the root and once in the fourth slot, matching the
      // constructor's order.
      return new UploadRecordBinding(containerView, ivIndexLeft, ivIndexRight, containerView,
          tvUploaded, tvUploading, viewPager, xTitleBar);
    }
    // The message names the id of the step that broke out, for example tvUploading's resource name
    // when only that label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
