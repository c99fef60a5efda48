/*
 * Gives typed access to the views of the activity_regsiter_email_link layout: a back icon, an
 * email icon and four text views. The inflate overloads inflate that layout, attach it to parent
 * if asked, and return bind's result. bind fetches the six children in a fixed order. It builds
 * the binding only when all of them are found, and otherwise throws a NullPointerException naming
 * the missing ID.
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

public final class RegisterEmailLinkBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final ImageView back;

  public final ImageView email;

  public final TextView emailHint;

  /**
   * Found under R.id.tvReSend. It is distinct from resendText, which comes from R.id.tvResendText.
   */
  public final TextView reSend;

  public final TextView resendText;

  public final TextView waitEmailText;

  public RegisterEmailLinkBinding(@NonNull ConstraintLayout root, @NonNull ImageView back,
      @NonNull ImageView email, @NonNull TextView emailHint, @NonNull TextView reSend,
      @NonNull TextView resendText, @NonNull TextView waitEmailText) {
    this.root = root;
    this.back = back;
    this.email = email;
    this.emailHint = emailHint;
    this.reSend = reSend;
    this.resendText = resendText;
    this.waitEmailText = waitEmailText;
  }

  @NonNull
  public static RegisterEmailLinkBinding bind(@NonNull View root) {
    int i = R.id.ivBack;
    ImageView back = ViewBindings.findChildViewById(root, i);
    if (back != null) {
      i = R.id.ivEmail;
      ImageView email = ViewBindings.findChildViewById(root, i);
      if (email != null) {
        i = R.id.tvEmailHint;
        TextView emailHint = ViewBindings.findChildViewById(root, i);
        if (emailHint != null) {
          i = R.id.tvReSend;
          TextView reSend = ViewBindings.findChildViewById(root, i);
          if (reSend != null) {
            i = R.id.tvResendText;
            TextView resendText = ViewBindings.findChildViewById(root, i);
            if (resendText != null) {
              i = R.id.tvWaitEmailText;
              TextView waitEmailText = ViewBindings.findChildViewById(root, i);
              if (waitEmailText != null) {
                return new RegisterEmailLinkBinding(
                        (ConstraintLayout) root,
                        back,
                        email,
                        emailHint,
                        reSend,
                        resendText,
                        waitEmailText
                );
              }
            }
          }
        }
      }
    }

    // Only a failed null check reaches here. The message uses the name of the ID still held in i.
    String resourceName = root.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }

  @NonNull
  public static RegisterEmailLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterEmailLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_regsiter_email_link, parent, false);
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
