package com.sydevia.widget;

public class OperationDialog {
}
