package com.sydevia.widget;

public class TourMenu {
}
