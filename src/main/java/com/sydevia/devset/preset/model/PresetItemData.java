/*
 * Pairs an SDK preset bean with a mutable selected-image index, so one list row can carry both;
 * the index starts at -1 until a selection is set.
 */
package com.sydevia.devset.preset.model;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * 包装PresetBean,添加选择图片索引属性
 */
public class PresetItemData {

    private PresetBean presetBean;
    private int selectImg = -1;//当前选择的图片索引

    public PresetItemData(PresetBean presetBean) {
        this.presetBean = presetBean;
    }

    public PresetBean getPresetBean() {
        return presetBean;
    }

    public int getSelectImg() {
        return selectImg;
    }

    public void setPresetBean(PresetBean presetBean) {
        this.presetBean = presetBean;
    }

    public void setSelectImg(int selectImg) {
        this.selectImg = selectImg;
    }
}
