package mlkit.logging.encoders;

import ml.inference.FieldTag;

/** FieldTag under the name that the ML Kit encoders use. */
public final class ProtoPropertyBuilder extends FieldTag {
}
