package proto;

/** The item a message info stands for: its message's default instance. */
public interface ProtoItem {
}
