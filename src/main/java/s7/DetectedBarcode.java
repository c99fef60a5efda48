package s7;

public class DetectedBarcode {
}
