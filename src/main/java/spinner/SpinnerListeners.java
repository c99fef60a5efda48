package spinner;

public class SpinnerListeners {
}
