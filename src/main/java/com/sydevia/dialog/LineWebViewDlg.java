package com.sydevia.dialog;

public class LineWebViewDlg {
}
