package api;

/** Decides for a ScrollContent whether its content can still scroll at the edges. */
public interface ScrollBoundaryDecider {
}
