package com.ui.controls.data;

public class PercentStyle {
}
