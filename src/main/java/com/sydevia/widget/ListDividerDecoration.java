package com.sydevia.widget;

public class ListDividerDecoration {
}
