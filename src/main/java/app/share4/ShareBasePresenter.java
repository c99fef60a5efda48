package app.share4;

import app.share.ShareManager;

/**
 * Holds each share presenter's ShareManager; release unregisters it.
 */
public abstract class ShareBasePresenter implements ShareManager.ShareListener {
  public ShareManager model;

  public void release() {
    if (model != null)
      model.unregister();
  }
}
