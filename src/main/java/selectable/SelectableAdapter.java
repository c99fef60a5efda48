package selectable;

public class SelectableAdapter {
}
