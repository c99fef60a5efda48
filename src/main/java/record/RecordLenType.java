package record;

/**
 * The length of the recordings a search asks for.
 */
public enum RecordLenType {
    RECORD_LEN_SHORT,
    RECORD_LEN_LONG
}
