package stats;

public class StatisticsReporter {
}
