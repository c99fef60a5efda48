package com.sydevia.widget;

public class AlarmIntervalPresenter {
}
