/*
 * Holds what a presenter shares with its host: a device id, a model built once in the constructor
 * through the subclass's createModel, and the last lifecycle state the host reported. Nothing here
 * reacts to state changes; callers read getLifecycleState when needed.
 */
package com.xm.activity.base;

import viewmodel.ViewModelHolder;

public abstract class BasePresenter<T extends ViewModelHolder> {

    public String deviceId;

    public T model;
    public int pendingCount = 0;

    public enum LifecycleState {
        CREATE(),
        START(),
        STOP(),
        DESTROY();

        public static LifecycleState[] allStates() {
            return new LifecycleState[] { CREATE, START, STOP, DESTROY };
        }
    }
    /**
     * Null until the host first calls setLifecycleState.
     */
    public LifecycleState lifecycleState;

    public BasePresenter() {
        // Called before subclass field initializers run, so createModel must not read subclass
        // fields.
        model = createModel();
    }

    public abstract T createModel();

    public T getModel() {
        return model;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void setDeviceId(String devId) {
        this.deviceId = devId;
    }

    public void setLifecycleState(LifecycleState lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
