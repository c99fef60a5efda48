package contract;

/** The password page of the registration: told whether the account was created. */
public interface RegisterResultListener extends registerview.RegisterSubmitView {

    /** errorCode is 0 on success, else the SDK's error. */
    void onRegisterResult(boolean result, int errorCode);
}
