package storage;

public class LocalMediaStore {
}
