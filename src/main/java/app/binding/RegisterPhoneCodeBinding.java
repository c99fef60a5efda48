/*
 * Gives typed access to the views of the activity_register_phone_code layout: a MyInputView code
 * field, a back icon and three text views. inflate inflates the layout and optionally attaches it
 * before calling bind. bind resolves the five children in order. It throws a NullPointerException
 * naming the first one that is missing.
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
import com.sydevia.widget.MyInputView;

public final class RegisterPhoneCodeBinding implements ViewBinding {
  public final ConstraintLayout root;

  /**
   * Found under R.id.code_view. A view of another type under that ID fails with ClassCastException
   * during bind.
   */
  public final MyInputView codeView;

  public final ImageView back;

  public final TextView reSend;

  public final TextView sendVfCodeText;

  public final TextView vfCode;

  public RegisterPhoneCodeBinding(@NonNull ConstraintLayout root, @NonNull MyInputView codeView,
      @NonNull ImageView back, @NonNull TextView reSend, @NonNull TextView sendVfCodeText,
      @NonNull TextView vfCode) {
    this.root = root;
    this.codeView = codeView;
    this.back = back;
    this.reSend = reSend;
    this.sendVfCodeText = sendVfCodeText;
    this.vfCode = vfCode;
  }

  @NonNull
  public static RegisterPhoneCodeBinding bind(@NonNull View root) {
    int i = R.id.code_view;
    MyInputView codeView = ViewBindings.findChildViewById(root, i);
    if (codeView != null) {
      i = R.id.ivBack;
      ImageView back = ViewBindings.findChildViewById(root, i);
      if (back != null) {
        i = R.id.tvReSend;
        TextView reSend = ViewBindings.findChildViewById(root, i);
        if (reSend != null) {
          i = R.id.tvSendVfCodeText;
          TextView sendVfCodeText = ViewBindings.findChildViewById(root, i);
          if (sendVfCodeText != null) {
            i = R.id.tvVFCode;
            TextView vfCode = ViewBindings.findChildViewById(root, i);
            if (vfCode != null) {
              return new RegisterPhoneCodeBinding(
                      (ConstraintLayout) root,
                      codeView,
                      back,
                      reSend,
                      sendVfCodeText,
                      vfCode
              );
            }
          }
        }
      }
    }

    // i holds the ID of the failed lookup, and it is turned into a resource name for the message.
    String resourceName = root.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }

  @NonNull
  public static RegisterPhoneCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterPhoneCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register_phone_code, parent, false);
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
