package proto;

public final class HashUtil {

    // MurmurHash3-style mixing of a single int (multiply, rotate by 15, multiply).
    public static int mixHash(int i) {
        return (int) ((461845907L * (int) Integer.rotateLeft((int) ((i * -862048943L) & 4294967295L), 15))
            & 4294967295L);
    }

}
