package camera;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * View model of the code scanner: the step the live scan is in (workflowState), the barcode it
 * found (detectedBarcode), and whether the camera is scanning. The processor posts from the
 * camera's worker thread, so both values are posted.
 */
public class AlarmIntervalPresenter extends ViewModel {

    /** Steps of a live scan. */
    public enum State {
        NOT_STARTED,
        DETECTING,
        DETECTED,
        CONFIRMING,
        CONFIRMED,
        SEARCHING,
        SEARCHED
    }

    public final MutableLiveData<State> workflowState = new MutableLiveData<>();
    public final MutableLiveData<s7.a_2> detectedBarcode = new MutableLiveData<>();
    private volatile boolean scanning;

    public boolean isScanning() {
        return scanning;
    }

    public void startScanning() {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    public void setState(State state) {
        workflowState.postValue(state);
    }

    /** A barcode large enough was found: scanning stops and the barcode is handed on. */
    public void onBarcodeDetected(s7.a_2 barcode) {
        setState(State.DETECTED);
        detectedBarcode.postValue(barcode);
    }
}
