package playback;

public class PlayerBase {
}
