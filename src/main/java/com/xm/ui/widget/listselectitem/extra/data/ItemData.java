package com.xm.ui.widget.listselectitem.extra.data;

public class ItemData {
}
