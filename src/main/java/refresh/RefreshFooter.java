package refresh;

/**
 * A footer gets every header callback plus the no-more-data switch.
 */
public interface RefreshFooter extends RefreshHeader{

    /**
     * 设置是否已没有更多数据
     * @param noMore 是否没有更多数据
     */
    public boolean setNoMoreData(boolean noMore);

}
