/*
 * Builder for OptionsMessageB that starts from that message's shared default instance.
 */
package proto;

public final class OptionsBuilderB
  extends ProtoBuilder<OptionsMessageB, OptionsBuilderB>
  implements MessageLiteOrBuilder
{
    public OptionsBuilderB(OptionsBuilderBParent paramOptionsBuilderBParent)
    {
        super(OptionsMessageB.getDefaultInstance());
    }
}
