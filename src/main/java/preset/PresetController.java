package preset;

public class PresetController {
}
