/*
 * Maps four task names to the int codes 0 to 3, read back through type().
 */
package com.sydevia.data.h5;

public enum TaskEnum {
    viewRewardedAd(0),
    shareCloudVideo(1),
    playBackCloudVideo(2),
    buyCloudService(3);

    TaskEnum(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
    private final int type;
}
