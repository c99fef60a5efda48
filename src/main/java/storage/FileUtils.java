package storage;

public class FileUtils {
}
