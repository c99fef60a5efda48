/*
 * Builder for ExportOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class ExportOptionsBuilder
  extends ProtoBuilder<ExportOptionsMessage, ExportOptionsBuilder>
  implements MessageLiteOrBuilder
{
    public ExportOptionsBuilder(ExportOptionsParent paramExportOptionsParent)
    {
        super(ExportOptionsMessage.getDefaultInstance());
    }
}
