/*
 * Gives typed access to the views of the activity_cloud_more_setting layout. inflate builds the
 * view tree and optionally adds it to a parent, then bind finds each required child by ID. The
 * lookup order is switch icon, two tip texts, background view and title bar. The first child that
 * comes back null stops the search and is named in a NullPointerException. contentLayout is the
 * inflated root itself, not a separate child.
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

import com.cz.czeye.R;
import com.ui.controls.XTitleBar;

public final class CloudMoreSettingBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final ImageView switchIcon;

  /**
   * bind fills this with the root cast to ConstraintLayout, so it is the same object as root.
   */
  public final ConstraintLayout contentLayout;

  public final TextView saveTips;

  public final TextView saveTips2;

  public final View background;

  public final XTitleBar titleBar;

  public CloudMoreSettingBinding(@NonNull ConstraintLayout root, @NonNull ImageView switchIcon,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView saveTips,
      @NonNull TextView saveTips2, @NonNull View background, @NonNull XTitleBar titleBar) {
    this.root = root;
    this.switchIcon = switchIcon;
    this.contentLayout = contentLayout;
    this.saveTips = saveTips;
    this.saveTips2 = saveTips2;
    this.background = background;
    this.titleBar = titleBar;
  }

  @NonNull
  public static CloudMoreSettingBinding bind(@NonNull View root) {
    int i = R.id.ivSwitch;
    ImageView switchIcon = ViewBindings.findChildViewById(root, i);
    if (switchIcon != null) {
      final ConstraintLayout layout = (ConstraintLayout) root;

      i = R.id.tvSaveTips;
      TextView saveTips = ViewBindings.findChildViewById(root, i);
      if (saveTips != null) {
        i = R.id.tvSaveTips2;
        TextView saveTips2 = ViewBindings.findChildViewById(root, i);
        if (saveTips2 != null) {
          i = R.id.viewBg;
          View background = ViewBindings.findChildViewById(root, i);
          if (background != null) {
            i = R.id.xTitleBar;
            XTitleBar titleBar = ViewBindings.findChildViewById(root, i);
            if (titleBar != null) {
              return new CloudMoreSettingBinding(
                      (ConstraintLayout) root,
                      switchIcon,
                      layout,
                      saveTips,
                      saveTips2,
                      background,
                      titleBar
              );
            }
          }
        }
      }
    }

    // getResourceName turns the failed ID held in i into its full resource name for the message.
    String resourceName = root.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }

  @NonNull
  public static CloudMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudMoreSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cloud_more_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
