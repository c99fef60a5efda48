/*
 * Abstract base for listeners that handle both view clicks and FunSDK results.
 */
package dialog;

import android.view.View;

import com.lib.IFunSDKResult;

public abstract class AbstractDialogClickListener implements View.OnClickListener, IFunSDKResult{


}
