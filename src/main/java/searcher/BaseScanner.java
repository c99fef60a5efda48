package searcher;

public class BaseScanner {
}
