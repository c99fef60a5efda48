/*
 * Empty shared ViewModel type that BaseBindingActivity's VM parameter must extend.
 */
package app.base;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
