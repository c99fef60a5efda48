package loader;

public class LoadInfo {
}
