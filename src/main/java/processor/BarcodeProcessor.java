package processor;

public class BarcodeProcessor {
}
