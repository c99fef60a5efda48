package me;

import java.util.Arrays;
import java.util.List;

/** The fisheye shapes a double tap cycles through, per mount mode (as the mode buttons show them). */
public interface ListLayoutHelper {
    List<Integer> mode0Shapes = Arrays.asList(0, 8, 9, 2, 3, 7, 6);
    List<Integer> mode1Shapes = Arrays.asList(0, 5, 8, 2, 6);
    List<Integer> mode1AltShapes = Arrays.asList(0, 5, 8, 2, 6);
}
