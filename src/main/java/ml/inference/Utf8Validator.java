package ml.inference;

import proto.Utf8Utils;

/** UTF-8 validity check, handed on to proto.Utf8Utils. */
public final class Utf8Validator {
  private Utf8Validator() {
  }

  public static boolean isValid(byte[] bytes) {
    return Utf8Utils.isValidUtf8(bytes);
  }
}
