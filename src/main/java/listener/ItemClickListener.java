package listener;

public interface ItemClickListener {
}
