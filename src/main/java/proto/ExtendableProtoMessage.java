package proto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A message that may carry extension fields. */
public abstract class ExtendableProtoMessage<M, B> extends ProtoMessage<M, B> {
    public final List<Map.Entry<ExtensionKey, Object>> extensions = new ArrayList<>();
}
