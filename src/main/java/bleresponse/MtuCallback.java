package bleresponse;

/**
 * Told the outcome of an MTU request: code 0 and the MTU the link now uses, or a failure code.
 */
public interface MtuCallback {
    void onResponse(int code, Integer data);
}
