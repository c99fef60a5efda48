package statistics;

public class MsgUserAdapter {
}
