/*
 * Builds ids from a seven-digit zero-padded counter followed by the current epoch milliseconds.
 * The counter is shared static state and is advanced under the class lock.
 */
package app.util;

public class IdGenerator {

    // Last generation timestamp.
    public static long lastTimeMillis;

    // Value of the sequencer.
    public static long sequence = 0L;

    /**
     * Increments the counter and pads it to seven digits, so 42 gives 0000042. When the counter
     * reaches 10,000,000 it restarts at 1 and returns 0000001.
     */
    public synchronized static String nextSequence() {
        sequence = sequence + 1;
        if (sequence < 10){
            return  "000000" + String.valueOf(sequence);
        }else if (sequence < 100){
            return  "00000" + String.valueOf(sequence);
        }else if (sequence < 1000){
            return  "0000" + String.valueOf(sequence);
        }else if (sequence < 10000){
            return  "000" + String.valueOf(sequence);
        }else if (sequence < 100000){
            return "00" + String.valueOf(sequence);
        }else if (sequence < 1000000){
             return "0" + String.valueOf(sequence);
        }else if (sequence < 10000000){
            return String.valueOf(sequence);
        }else {
            sequence = 1;
            return  "000000" + String.valueOf(sequence);
        }
    }

    /**
     * Example: counter value 5 at time 1234 ms gives 00000051234.
     */
    public static String generateId() {
        lastTimeMillis = System.currentTimeMillis();
        return nextSequence() + String.valueOf(lastTimeMillis);
    }
}
