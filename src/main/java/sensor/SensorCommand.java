/*
 * An empty class with no fields or methods; instances carry no data.
 */
package sensor;

public class SensorCommand {
}
