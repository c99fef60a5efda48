package event;

/** An event of the live view (start, stop, result) by its name. */
public class MonitorEvent {
}
