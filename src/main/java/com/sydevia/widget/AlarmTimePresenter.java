package com.sydevia.widget;

public class AlarmTimePresenter {
}
