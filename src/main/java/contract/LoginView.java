package contract;

import android.content.Context;

import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.List;

import app.login.third.ThirdPartyLogin;

/**
 * The login screen as its presenter (account.login.LoginPresenter) sees it. The screen implements
 * the abstract methods; the presenter calls them, some under the names of the defaults below.
 * A failed login, from the presenter or from a third-party login, ends in handleDisconnect.
 */
public interface LoginView extends ThirdPartyLogin.LoginListener {

    Context getContext();

    void navigateToMain();

    /** Closes the loading dialog after a failed login. */
    void handleDisconnect();

    boolean isPageFinishing();

    void onCountriesLoaded(List<PhoneLocalResp> list, PhoneLocalResp location);

    void onCountryItemSelected(CountryItem country);

    /** Starts the login of the given type again (5 WeChat, 7 Facebook, 8 Line). */
    void onLoginStepSelected(int type);

    /** Shown when the account does not exist. */
    void showRegisterGuide();

    boolean isAutoLoginChecked();

    void showLoginForm();

    /** True when the screen has handled the login error itself. */
    boolean onLoginError(int errorCode);

    @Override
    default void onLoginFailed() {
        handleDisconnect();
    }

    default boolean isFinished() {
        return isPageFinishing();
    }

    default void updateCountryList(List<PhoneLocalResp> list, PhoneLocalResp location) {
        onCountriesLoaded(list, location);
    }

    default void setCountryItem(CountryItem country) {
        onCountryItemSelected(country);
    }

    default void applyLoginType(int type) {
        onLoginStepSelected(type);
    }

    default void showUserError() {
        showRegisterGuide();
    }

    default boolean isIgnorableError(int errorCode) {
        return onLoginError(errorCode);
    }

    default boolean isAutoLoginAllowed() {
        return isAutoLoginChecked();
    }
}
