package proto;

/** The message info of a generated message: its default instance, its info string and objects. */
public final class RawMessageInfo implements ProtoMessageOrBuilder {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }

    @Override
    public int size() {
        return objects.length;
    }

    @Override
    public boolean isEmpty() {
        return objects.length == 0;
    }

    @Override
    public ProtoItem getItem() {
        return (ProtoItem) defaultInstance;
    }
}
