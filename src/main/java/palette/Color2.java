package palette;

public class Color2 {
}
