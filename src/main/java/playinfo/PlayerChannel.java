package playinfo;

public class PlayerChannel<T> {
}
