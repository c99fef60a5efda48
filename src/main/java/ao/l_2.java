package ao;

/** A function of one argument (under its short name); c applies it. */
public interface l_2<P1, R> {

    R c(P1 p1);
}
