/*
 * Describes the title bar of a page: its title text, background and flags for the back, close and
 * bottom-bar controls, plus four lists of right-side function buttons. Each button, RightFunBtn,
 * also implements PopItem: its name serves as the item's display string and its key as the item's
 * key, so button lists can feed code that works with PopItem. Every member is public and also has
 * an accessor, and nothing is validated or copied.
 */
package com.lib.sdk.entity;

import com.sydevia.data.PopItem;

import java.util.List;

public class H5TitleBean {
    public boolean cloudExpired;
    public boolean isBackShow;
    public boolean isBottomBarShow;
    public boolean isCloseShow;
    public boolean isCloudHomePage;
    /**
     * These four lists all hold the same button type, and each is stored and returned as its own
     * reference; none of them is kept in step with the others.
     */
    public List<RightFunBtn> rightFunBtn;
    public List<RightFunBtn> rightFunBtnList;
    public List<RightFunBtn> rightMoreFun;
    public List<RightFunBtn> setRightMore;
    public String title;
    public String titleBackground;

    /**
     * A single button with an icon URL, key, name and target URL. Through PopItem, funName and
     * funKey are the same values that getPopItemStr and getPopKeyStr return.
     */
    public static class RightFunBtn implements PopItem {
        public String funIconUrl;
        public String funKey;
        public String funName;
        public String funUrl;

        public String getFunIconUrl() {
            return this.funIconUrl;
        }

        public String getFunKey() {
            return this.funKey;
        }

        public String getFunName() {
            return this.funName;
        }

        public String getFunUrl() {
            return this.funUrl;
        }

        /**
         * Shares its value with getFunName, so changing funName changes the text that PopItem
         * users see.
         */
        @Override // com.sydevia.data.PopItem
        public String getPopItemStr() {
            return this.funName;
        }

        /**
         * Shares its value with getFunKey; setFunKey changes the key that PopItem users get back.
         */
        @Override // com.sydevia.data.PopItem
        public String getPopKeyStr() {
            return this.funKey;
        }

        public void setFunIconUrl(String funIconUrl) {
            this.funIconUrl = funIconUrl;
        }

        public void setFunKey(String funKey) {
            this.funKey = funKey;
        }

        public void setFunName(String funName) {
            this.funName = funName;
        }

        public void setFunUrl(String funUrl) {
            this.funUrl = funUrl;
        }
    }

    public List<RightFunBtn> getRightFunBtn() {
        return this.rightFunBtn;
    }

    public List<RightFunBtn> getRightFunBtnList() {
        return this.rightFunBtnList;
    }

    public List<RightFunBtn> getRightMoreFun() {
        return this.rightMoreFun;
    }

    public List<RightFunBtn> getSetRightMore() {
        return this.setRightMore;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleBackground() {
        return this.titleBackground;
    }

    /**
     * The boolean getters drop the field's is prefix only where the field has one: isCloudExpired
     * reads cloudExpired, and isCloudHomePage reads isCloudHomePage.
     */
    public boolean isBackShow() {
        return this.isBackShow;
    }

    public boolean isBottomBarShow() {
        return this.isBottomBarShow;
    }

    public boolean isCloseShow() {
        return this.isCloseShow;
    }

    public boolean isCloudExpired() {
        return this.cloudExpired;
    }

    public boolean isCloudHomePage() {
        return this.isCloudHomePage;
    }

    public void setBackShow(boolean isBackShow) {
        this.isBackShow = isBackShow;
    }

    public void setBottomBarShow(boolean isBottomBarShow) {
        this.isBottomBarShow = isBottomBarShow;
    }

    public void setCloseShow(boolean isCloseShow) {
        this.isCloseShow = isCloseShow;
    }

    /**
     * Writes the field cloudExpired, which, unlike the other flags, has no is prefix.
     */
    public void setCloudExpired(boolean cloudExpired) {
        this.cloudExpired = cloudExpired;
    }

    public void setCloudHomePage(boolean isCloudHomePage) {
        this.isCloudHomePage = isCloudHomePage;
    }

    public void setRightFunBtn(List<RightFunBtn> rightFunBtn) {
        this.rightFunBtn = rightFunBtn;
    }

    public void setRightFunBtnList(List<RightFunBtn> rightFunBtnList) {
        this.rightFunBtnList = rightFunBtnList;
    }

    public void setRightMoreFun(List<RightFunBtn> rightMoreFun) {
        this.rightMoreFun = rightMoreFun;
    }

    /**
     * The accessor pair for setRightMore is named getSetRightMore and setSetRightMore, because the
     * field name already starts with set.
     */
    public void setSetRightMore(List<RightFunBtn> setRightMore) {
        this.setRightMore = setRightMore;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleBackground(String titleBackground) {
        this.titleBackground = titleBackground;
    }
}
