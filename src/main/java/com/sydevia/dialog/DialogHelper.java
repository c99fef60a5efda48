package com.sydevia.dialog;

public class DialogHelper {
}
