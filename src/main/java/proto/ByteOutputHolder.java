/*
 * Pairs a byte array of exactly paramInt bytes with a CodedOutput writing into it; once writing is
 * done, toByteString checks the output and wraps the same array as a ByteString.
 */
package proto;

public final class ByteOutputHolder
{
    public final byte[] buffer;
    public final CodedOutput codedOutput;

    public final ByteString toByteString()
    {
        this.codedOutput.checkNoSpaceLeft();
        return new LiteralByteString(this.buffer);
    }

    public ByteOutputHolder(int paramInt, CodedOutputConfig paramCodedOutputConfig)
    {
        this.buffer = new byte[paramInt];
        this.codedOutput = CodedOutput.newInstance(this.buffer);
    }

    public final CodedOutput getCodedOutput()
    {
        return this.codedOutput;
    }
}
