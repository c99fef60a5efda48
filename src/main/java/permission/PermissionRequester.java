/*
 * Turns runtime permission checks into RxJava Observables. requestEach answers permissions that
 * are already granted at once. For the rest it stores a PublishSubject per name in a
 * RequestFragment, found or added by TAG, then asks the system for all of them in one call; the
 * fragment's result callback feeds and completes each subject. request folds those answers into
 * one DeviceInfo.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions from an activity and emits the answers. request() emits one
 * combined answer, requestEach() one answer per permission. The system dialog is shown through a
 * fragment without a view that this class adds to the activity.
 */
public class PermissionRequester {
    private static final String TAG = "PermissionRequester";
    /**
     * Every request uses this code; the result callback does not check it and matches answers by
     * permission name.
     */
    private static final int REQUEST_CODE = 42;

    public final FragmentActivity activity;
    /** Set when asking from a fragment; its host activity is looked up at request time. */
    public final Fragment fragment;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionRequester(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<DeviceInfo> request(final String... permissions) {
        // buffer(permissions.length) waits for one answer per permission, so at least one
        // permission is needed, since RxJava rejects a count of 0. Example: CAMERA granted and
        // RECORD_AUDIO denied with rationale give the names "CAMERA, RECORD_AUDIO", granted false
        // and rationale true, hence denied false.
        return requestEach(permissions).buffer(permissions.length).map(list -> {
            boolean granted = true;
            boolean rationale = false;
            StringBuilder names = new StringBuilder();
            for (DeviceInfo info : list) {
                granted &= info.granted;
                rationale |= info.shouldShowRationale;
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(info.permission);
            }
            return new DeviceInfo(names.toString(), granted, rationale);
        });
    }

    public Observable<DeviceInfo> requestEach(final String... permissions) {
        List<Observable<DeviceInfo>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        RequestFragment fragment = getFragment();
        for (String permission : permissions) {
            // getFragment never returns null, so the check always uses the fragment's context.
            if (ContextCompat.checkSelfPermission(fragment != null ? fragment.requireContext() : activity, permission) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new DeviceInfo(permission, true, false)));
            } else {
                PublishSubject<DeviceInfo> subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
                answers.add(subject);
                toAsk.add(permission);
            }
        }
        // When everything is already granted no dialog is shown, and the Observable completes from
        // the just values alone.
        if (!toAsk.isEmpty()) {
            fragment.requestPermissions(toAsk.toArray(new String[0]), REQUEST_CODE);
        }
        // concat subscribes to each answer only after the previous one completes, which keeps
        // argument order. A PublishSubject drops items sent before anyone subscribes, so the
        // result must be subscribed before the system answers.
        return Observable.concat(Observable.fromIterable(answers));
    }

    private RequestFragment getFragment() {
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        Fragment found = manager.findFragmentByTag(TAG);
        if (found instanceof RequestFragment) {
            return (RequestFragment) found;
        }
        RequestFragment fragment = new RequestFragment();
        // The synchronous commit attaches the fragment before requestEach calls requireContext and
        // requestPermissions on it. The state-loss variant does not throw after the activity has
        // saved its state.
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    /** The fragment that receives the system's answers. */
    public static class RequestFragment extends Fragment {
        final java.util.Map<String, PublishSubject<DeviceInfo>> subjects = new java.util.HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            for (int i = 0; i < permissions.length; i++) {
                // remove answers each subject once; names without a pending subject are skipped.
                PublishSubject<DeviceInfo> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // Read after the answer: a denial with rationale false gives a DeviceInfo whose
                // denied is true.
                boolean rationale = shouldShowRequestPermissionRationale(permissions[i]);
                subject.onNext(new DeviceInfo(permissions[i], granted, rationale));
                // Completion lets concat move on to the next permission's subject.
                subject.onComplete();
            }
        }
    }
}
