package com.sydevia.widget;

public class CornerTransform {
}
