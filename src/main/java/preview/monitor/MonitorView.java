package preview.monitor;

public interface MonitorView {
}
