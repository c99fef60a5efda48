package com.sydevia.widget;

public class SpaceItemDecoration {
}
