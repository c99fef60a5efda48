package refresh;

/** The pull-to-refresh layout that hands itself to its header and its content when they are laid out. */
public interface RefreshLayout {
}
