package ao;

/** A function of three arguments (under its short name); b applies it. */
public interface q_2<P1, P2, P3, R> {

    R b(P1 p1, P2 p2, P3 p3);
}
