package zl;

public class AlarmTipParser {
}
