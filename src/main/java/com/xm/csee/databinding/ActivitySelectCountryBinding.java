package com.xm.csee.databinding;

public class ActivitySelectCountryBinding {
}
