package pager;

public interface ItemViewFactory {
}
