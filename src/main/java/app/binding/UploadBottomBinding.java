/*
 * Binds a bottom bar whose RelativeLayout root holds three ButtonCheck controls and a view under
 * the id edit_li. It has bind only and no inflate, so the bar's root must come from a layout that
 * already contains it; the two upload record fragment bindings find that root and pass it here.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cz.czeye.R;
import com.ui.controls.ButtonCheck;

public final class UploadBottomBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ButtonCheck editCancel;

  @NonNull
  public final ButtonCheck editDelete;

  /**
   * Looked up under edit_li, so the field name and the id differ.
   */
  @NonNull
  public final View editLi;

  @NonNull
  public final ButtonCheck editSelect;

  public UploadBottomBinding(@NonNull RelativeLayout rootView, @NonNull ButtonCheck editCancel,
      @NonNull ButtonCheck editDelete, @NonNull View editLi, @NonNull ButtonCheck editSelect) {
    this.rootView = rootView;
    this.editCancel = editCancel;
    this.editDelete = editDelete;
    this.editLi = editLi;
    this.editSelect = editSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the bar's own root, not the screen that contains it, since the lookups search
   * under it and the cast below expects a RelativeLayout.
   */
  @NonNull
  public static UploadBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.ViewIds.editCancel;
      ButtonCheck editCancel = ViewBindings.findChildViewById(rootView, id);
      if (editCancel == null) {
        break missingId;
      }

      id = R.ViewIds.editDelete;
      ButtonCheck editDelete = ViewBindings.findChildViewById(rootView, id);
      if (editDelete == null) {
        break missingId;
      }

      // The declared type is plain View, so any widget at edit_li is accepted.
      id = R.ViewIds.edit_li;
      View editLi = ViewBindings.findChildViewById(rootView, id);
      if (editLi == null) {
        break missingId;
      }

      id = R.ViewIds.editSelect;
      ButtonCheck editSelect = ViewBindings.findChildViewById(rootView, id);
      if (editSelect == null) {
        break missingId;
      }

      // Reached only when all four children exist; a root of another type throws
      // ClassCastException here.
      return new UploadBottomBinding((RelativeLayout) rootView, editCancel, editDelete, editLi,
          editSelect);
    }
    // The thrown name is one of this bar's ids, which tells a caller nesting this binding that the
    // fault lies inside the bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
