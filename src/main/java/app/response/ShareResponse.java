package app.response;

import app.share.ShareManager;

/**
 * Result of one share request, posted on the EventBus by ShareManager: whether it succeeded, the
 * JSON data of a success, the request it answers and, for known failures, what went wrong.
 */
public class ShareResponse {
    public boolean success;
    public String data;
    public ShareManager.ShareAction action;
    public ShareManager.ShareError error;

    public ShareResponse(boolean success, String data, ShareManager.ShareAction action) {
        this.success = success;
        this.data = data;
        this.action = action;
    }

    /**
     * A failure with a known cause.
     */
    public ShareResponse(ShareManager.ShareError error, String data, ShareManager.ShareAction action) {
        this(false, data, action);
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public ShareManager.ShareAction getAction() {
        return action;
    }

    public ShareManager.ShareError getError() {
        return error;
    }
}
