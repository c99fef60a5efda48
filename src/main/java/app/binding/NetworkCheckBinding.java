/*
 * Gives typed access to the views of the activity_network_check layout: a check container, an
 * arrow icon, three texts and a title bar. inflate creates the view tree and optionally adds it to
 * a parent before calling bind. bind resolves the six children by ID in a fixed order. It fails
 * fast with a NullPointerException that names the first absent ID.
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

public final class NetworkCheckBinding implements ViewBinding {
  public final ConstraintLayout root;

  /**
   * This is a child ConstraintLayout found under R.id.clCheck, not the root.
   */
  public final ConstraintLayout checkLayout;

  public final ImageView arrow;

  public final TextView clickCheck;

  public final TextView netResult;

  /**
   * Found under R.id.tvSettingDNS. The field name differs only in capitalisation.
   */
  public final TextView settingDns;

  public final XTitleBar titleBar;

  public NetworkCheckBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout checkLayout, @NonNull ImageView arrow, @NonNull TextView clickCheck,
      @NonNull TextView netResult, @NonNull TextView settingDns, @NonNull XTitleBar titleBar) {
    this.root = root;
    this.checkLayout = checkLayout;
    this.arrow = arrow;
    this.clickCheck = clickCheck;
    this.netResult = netResult;
    this.settingDns = settingDns;
    this.titleBar = titleBar;
  }

  @NonNull
  public static NetworkCheckBinding bind(@NonNull View root) {
    int i = R.id.clCheck;
    ConstraintLayout checkLayout = ViewBindings.findChildViewById(root, i);
    if (checkLayout != null) {
      i = R.id.iv_arrow;
      ImageView arrow = ViewBindings.findChildViewById(root, i);
      if (arrow != null) {
        i = R.id.tvClickCheck;
        TextView clickCheck = ViewBindings.findChildViewById(root, i);
        if (clickCheck != null) {
          i = R.id.tvNetResult;
          TextView netResult = ViewBindings.findChildViewById(root, i);
          if (netResult != null) {
            i = R.id.tvSettingDNS;
            TextView settingDns = ViewBindings.findChildViewById(root, i);
            if (settingDns != null) {
              i = R.id.xTitleBar;
              XTitleBar titleBar = ViewBindings.findChildViewById(root, i);
              if (titleBar != null) {
                return new NetworkCheckBinding(
                        (ConstraintLayout) root,
                        checkLayout,
                        arrow,
                        clickCheck,
                        netResult,
                        settingDns,
                        titleBar
                );
              }
            }
          }
        }
      }
    }

    // Reached only after a null lookup, so the resource name comes from the ID that failed.
    String resourceName = root.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }

  @NonNull
  public static NetworkCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_network_check, parent, false);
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
