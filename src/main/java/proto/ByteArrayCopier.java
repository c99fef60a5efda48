package proto;

import java.util.Arrays;

public final class ByteArrayCopier implements ByteCopier {

    public ByteArrayCopier(ByteCopierSource builder) {
    }

    // Copies j bytes starting at offset i.
    @Override
    public final byte[] copy(byte[] bytes, int i, int j) {
        return Arrays.copyOfRange(bytes, i, j + i);
    }

}
