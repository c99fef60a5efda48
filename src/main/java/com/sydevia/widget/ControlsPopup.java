/*
 * Declares an empty public class with no members of its own.
 */
package com.sydevia.widget;

public class ControlsPopup {
}
