/*
 * Binds one view ID in an Activity to a configuration field. The constructors build a class-name
 * string and a lookup key from an ID type, optional extra names and the field name. Value,
 * visibility and enabled state are read and written through a ViewPropertyManager using that
 * Activity and ID. Reflective getter and setter methods can be attached along with their target
 * object; this class only stores them.
 */
package com.sydevia.data;

import android.app.Activity;

import java.lang.reflect.Method;

import alarm.push.ViewPropertyManager;

public class ConfigView {
    private int mId;
    private boolean mIsEnable = false;  // true 项目启用
    private String mFieldName;
    private String mClassName = "";     // 设备:action$wifi或者用户uid$uid
    private String mKey;
    private Object mInstanceObj;
    private ViewPropertyManager mManager = new ViewPropertyManager();
    private Activity mAct;
    private Method mGetMethod;
    private Method mSetMethod;
    private Object[] mExFieldNames;
    private boolean mIsAbility = false;
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * For example, idType "dev", extras (Foo.class, 2) and field "ssid": Foo adds "Foo" with no
     * separator because the name is still empty, and 2 adds "$2". That gives class name
     * "dev:Foo$2" and key "dev:Foo$2$ssid". An Integer in first place gets a leading "$". With no
     * extras the key is "dev:$ssid".
     */
    public ConfigView(Activity act, int id, String fieldName, String idType, Object... exFieldNames) {
        mAct = act;
        mFieldName = fieldName;
        mId = id;
        for (Object obj : exFieldNames) {
            if (mClassName.length() > 0 || obj instanceof Integer) {
                mClassName += "$";
            }
            if (obj instanceof Class<?>) {
                mClassName += ((Class<?>) obj).getSimpleName();
            } else {
                mClassName += obj;
            }
        }
        mClassName = idType + ":" + mClassName;
        mKey = mClassName + "$" + mFieldName;
    }
    
    /**
     * Builds the same key as the other constructor and also records the ability flag. The two
     * loops must stay identical so that equal arguments produce equal keys.
     */
    public ConfigView(Activity act, int id, boolean isAbilitySet, String fieldName, String idType, Object... exFieldNames) {
        mAct = act;
        mFieldName = fieldName;
        mId = id;
        mIsAbility = isAbilitySet;
        for (Object obj : exFieldNames) {
            if (mClassName.length() > 0 || obj instanceof Integer) {
                mClassName += "$";
            }
            if (obj instanceof Class<?>) {
                mClassName += ((Class<?>) obj).getSimpleName();
            } else {
                mClassName += obj;
            }
        }
        mClassName = idType + ":" + mClassName;
        mKey = mClassName + "$" + mFieldName;
    }
    
    public Activity getActivity() {
        return mAct;
    }
    
    public String getClassName() {
        return mClassName;
    }
    
    public String getFieldName() {
        return mFieldName;
    }

    public Method getGetMethod() {
        return mGetMethod;
    }

    public int getId() {
        return mId;
    }

    public Object getInstanceObj() {
        return mInstanceObj;
    }

    public String getKey() {
        return mKey;
    }

    public Method getSetMethod() {
        return mSetMethod;
    }

    /**
     * Read from the manager on each call, not cached here.
     */
    public Object getValue() {
        return mManager.getValue(mAct, mId);
    }

    public boolean isAbility() {
        return mIsAbility;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public boolean isVisible() {
    	return mManager.isVisible(mAct, mId);
    }

    /**
     * setClassName and setKey do not recompute each other, so changing one leaves the other as
     * built.
     */
    public void setClassName(String className) {
        this.mClassName = className;
    }

    /**
     * mIsEnable keeps the last value passed here while the manager applies it to the view.
     * isEnable returns this cached flag, not a fresh view read.
     */
    public void setEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
        mManager.setEnable(mAct, mId, isEnable);
    }

    public void setFieldName(String fieldName) {
        this.mFieldName = fieldName;
    }

    public void setGetMethod(Object instanceObj, Method getMethod) {
        this.mInstanceObj = instanceObj;
        this.mGetMethod = getMethod;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setSetMethod(Object instanceObj, Method setMethod) {
        this.mInstanceObj = instanceObj;
        this.mSetMethod = setMethod;
    }

    /**
     * Only Boolean, Integer and String are dispatched to the manager. Any other type, including
     * null, returns false without touching the view.
     */
    public boolean setValue(Object value) {
        if (value instanceof Boolean) {
            return mManager.setBooleanValue(mAct, mId, (Boolean) value);
        } else if (value instanceof Integer) {
            return mManager.setIntValue(mAct, mId, (Integer) value);
        } else if (value instanceof String) {
            return mManager.setStringValue(mAct, mId, (String) value);
        }
        return false;
    }

    public void setVisible(boolean isVisible) {
        mManager.setVisible(mAct, mId, isVisible);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
