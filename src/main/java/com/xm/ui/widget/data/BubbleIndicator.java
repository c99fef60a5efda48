package com.xm.ui.widget.data;

public class BubbleIndicator {
}
