package systemfunctionview;

public interface SystemFunctionView {
}
