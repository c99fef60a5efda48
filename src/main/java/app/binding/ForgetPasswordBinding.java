/*
 * Gives typed access to the nine required views of the activity_forget_password layout. The
 * no-parent inflate delegates to the three-argument overload. That overload inflates the layout,
 * may add it to parent, and hands the root to bind. bind fetches the country selector, the
 * username field, two icons and five texts in a fixed order. It returns a binding only when all
 * nine are present. Otherwise it throws a NullPointerException naming the first missing ID.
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

public final class ForgetPasswordBinding implements ViewBinding {
  public final ConstraintLayout root;

  /**
   * This is a child ConstraintLayout found under R.id.clSelectCountry, separate from the root
   * layout.
   */
  public final ConstraintLayout selectCountry;

  public final EditText username;

  public final ImageView back;

  public final ImageView clear;

  public final TextView areaCode;

  public final TextView countryName;

  public final TextView errorMsg;

  public final TextView retrievePassword;

  public final TextView toNext;

  public ForgetPasswordBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout selectCountry, @NonNull EditText username, @NonNull ImageView back,
      @NonNull ImageView clear, @NonNull TextView areaCode, @NonNull TextView countryName,
      @NonNull TextView errorMsg, @NonNull TextView retrievePassword, @NonNull TextView toNext) {
    this.root = root;
    this.selectCountry = selectCountry;
    this.username = username;
    this.back = back;
    this.clear = clear;
    this.areaCode = areaCode;
    this.countryName = countryName;
    this.errorMsg = errorMsg;
    this.retrievePassword = retrievePassword;
    this.toNext = toNext;
  }

  @NonNull
  public static ForgetPasswordBinding bind(@NonNull View root) {
    int i = R.id.clSelectCountry;
    ConstraintLayout selectCountry = ViewBindings.findChildViewById(root, i);
    if (selectCountry != null) {
      i = R.id.etInputUsername;
      EditText username = ViewBindings.findChildViewById(root, i);
      if (username != null) {
        i = R.id.ivBack;
        ImageView back = ViewBindings.findChildViewById(root, i);
        if (back != null) {
          i = R.id.ivClear;
          ImageView clear = ViewBindings.findChildViewById(root, i);
          if (clear != null) {
            i = R.id.tvAreaCode;
            TextView areaCode = ViewBindings.findChildViewById(root, i);
            if (areaCode != null) {
              i = R.id.tvCountryName;
              TextView countryName = ViewBindings.findChildViewById(root, i);
              if (countryName != null) {
                i = R.id.tvErrorMsg;
                TextView errorMsg = ViewBindings.findChildViewById(root, i);
                if (errorMsg != null) {
                  i = R.id.tvRetrievePassword;
                  TextView retrievePassword = ViewBindings.findChildViewById(root, i);
                  if (retrievePassword != null) {
                    i = R.id.tvToNext;
                    TextView toNext = ViewBindings.findChildViewById(root, i);
                    if (toNext != null) {
                      return new ForgetPasswordBinding(
                              (ConstraintLayout) root,
                              selectCountry,
                              username,
                              back,
                              clear,
                              areaCode,
                              countryName,
                              errorMsg,
                              retrievePassword,
                              toNext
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

    // This point is reached only from a failed null check, so i holds the missing view's ID.
    String resourceName = root.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: " + resourceName);
  }

  @NonNull
  public static ForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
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
