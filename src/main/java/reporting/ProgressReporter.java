package reporting;

public class ProgressReporter {
}
