package listener;

public interface ItemLongClickListener {
}
