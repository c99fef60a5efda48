package systemfunctionview;

import activityhost.ActivityHost;

/** The device ability list: SystemFunctionPresenter tells it when the abilities have loaded. */
public interface SystemFunctionView extends ActivityHost {
}
