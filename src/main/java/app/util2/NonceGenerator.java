package app.util2;

import app.util.IdGenerator;

/**
 * A fresh nonce for signed server requests (sequence plus time, see IdGenerator).
 */
public class NonceGenerator {

    public static String generate() {
        return IdGenerator.generateId();
    }
}
