package pager;

public class BasePagerAdapter {
}
