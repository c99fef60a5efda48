/*
 * Contract for a dialog's hosted view; LoadingDialog calls createView, onRecycle and onPrepare.
 */
package app.dialog;

import android.view.View;

public interface DialogContent<T extends View> {

    public abstract T createView();

    public abstract void bindView(T view) ;

    public abstract void onPrepare() ;

    public abstract void onRecycle() ;
}
