package proto;

/**
 * Empty class; ExportOptionsMessage casts null to it to choose a builder constructor.
 */
public final class ExportOptionsParent {
}
