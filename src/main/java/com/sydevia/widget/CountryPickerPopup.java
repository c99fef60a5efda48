package com.sydevia.widget;

public class CountryPickerPopup {
}
