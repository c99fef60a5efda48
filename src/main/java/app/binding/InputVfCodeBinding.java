/*
 * Gives typed access to the views of the activity_input_vf_code layout: a code input, two password
 * fields with visibility icons, a back icon and several text views. inflate inflates the layout,
 * optionally attaches it to parent, and passes the root to bind. bind resolves all thirteen
 * children by ID in declaration order and wraps them with the root. The first child that is absent
 * ends the search with a NullPointerException that names its ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cz.czeye.R;
import com.sydevia.widget.MyInputView;

public final class InputVfCodeBinding implements ViewBinding {
  public final ConstraintLayout root;

  /**
   * Found under R.id.code_view and typed as MyInputView. If a view with that ID has another type,
   * bind fails with ClassCastException at the assignment, not when the field is used.
   */
  public final MyInputView codeView;

  /**
   * Found under R.id.etInputPassword.
   */
  public final EditText password;

  /**
   * Found under R.id.etInputPasswordConfirm.
   */
  public final EditText passwordConfirm;

  public final ImageView back;

  /**
   * Found under R.id.ivPasswordConfirmVisible.
   */
  public final ImageView passwordConfirmVisible;

  /**
   * Found under R.id.ivPasswordVisible.
   */
  public final ImageView passwordVisible;

  public final TextView errorMsg;

  public final TextView finish;

  public final TextView passwordRule;

  public final TextView passwordRuleText;

  public final TextView reSend;

  public final TextView sendVfCodeText;

  /**
   * Found under R.id.tvVFCode. Note that the ID uses capitals where the field name does not.
   */
  public final TextView vfCode;

  public InputVfCodeBinding(@NonNull ConstraintLayout root, @NonNull MyInputView codeView,
      @NonNull EditText password, @NonNull EditText passwordConfirm, @NonNull ImageView back,
      @NonNull ImageView passwordConfirmVisible, @NonNull ImageView passwordVisible,
      @NonNull TextView errorMsg, @NonNull TextView finish, @NonNull TextView passwordRule,
      @NonNull TextView passwordRuleText, @NonNull TextView reSend,
      @NonNull TextView sendVfCodeText, @NonNull TextView vfCode) {
    this.root = root;
    this.codeView = codeView;
    this.password = password;
    this.passwordConfirm = passwordConfirm;
    this.back = back;
    this.passwordConfirmVisible = passwordConfirmVisible;
    this.passwordVisible = passwordVisible;
    this.errorMsg = errorMsg;
    this.finish = finish;
    this.passwordRule = passwordRule;
    this.passwordRuleText = passwordRuleText;
    this.reSend = reSend;
    this.sendVfCodeText = sendVfCodeText;
    this.vfCode = vfCode;
  }

  @NonNull
  public static InputVfCodeBinding bind(@NonNull View root) {
    int i = R.id.code_view;
    MyInputView codeView = ViewBindings.findChildViewById(root, i);
    if (codeView != null) {
      i = R.id.etInputPassword;
      EditText password = ViewBindings.findChildViewById(root, i);
      if (password != null) {
        i = R.id.etInputPasswordConfirm;
        EditText passwordConfirm = ViewBindings.findChildViewById(root, i);
        if (passwordConfirm != null) {
          i = R.id.ivBack;
          ImageView back = ViewBindings.findChildViewById(root, i);
          if (back != null) {
            i = R.id.ivPasswordConfirmVisible;
            ImageView passwordConfirmVisible = ViewBindings.findChildViewById(root, i);
            if (passwordConfirmVisible != null) {
              i = R.id.ivPasswordVisible;
              ImageView passwordVisible = ViewBindings.findChildViewById(root, i);
              if (passwordVisible != null) {
                i = R.id.tvErrorMsg;
                TextView errorMsg = ViewBindings.findChildViewById(root, i);
                if (errorMsg != null) {
                  i = R.id.tvFinish;
                  TextView finish = ViewBindings.findChildViewById(root, i);
                  if (finish != null) {
                    i = R.id.tvPasswordRule;
                    TextView passwordRule = ViewBindings.findChildViewById(root, i);
                    if (passwordRule != null) {
                      i = R.id.tvPasswordRuleText;
                      TextView passwordRuleText = ViewBindings.findChildViewById(root, i);
                      if (passwordRuleText != null) {
                        i = R.id.tvReSend;
                        TextView reSend = ViewBindings.findChildViewById(root, i);
                        if (reSend != null) {
                          i = R.id.tvSendVfCodeText;
                          TextView sendVfCodeText = ViewBindings.findChildViewById(root, i);
                          if (sendVfCodeText != null) {
                            i = R.id.tvVFCode;
                            TextView vfCode = ViewBindings.findChildViewById(root, i);
                            if (vfCode != null) {
                              return new InputVfCodeBinding(
                                      (ConstraintLayout) root,
                                      codeView,
                                      password,
                                      passwordConfirm,
                                      back,
                                      passwordConfirmVisible,
                                      passwordVisible,
                                      errorMsg,
                                      finish,
                                      passwordRule,
                                      passwordRuleText,
                                      reSend,
                                      sendVfCodeText,
                                      vfCode
                              );
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // i still holds the ID whose lookup returned null. getResourceName turns it into its name for
    // the message.
    String resourceName = root.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }

  @NonNull
  public static InputVfCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the view is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputVfCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_input_vf_code, parent, false);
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
