/*
 * Exposes a static bind that accepts a binding callback and runs no code.
 */
package app.util;

public final class LinkCallbackHelper {
  public static void bind(final VoiceLinkSync.BindingCallback bindingCallback) {

  }
}
