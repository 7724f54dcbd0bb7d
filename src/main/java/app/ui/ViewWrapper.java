/*
 * Wraps a view in a new FrameLayout that takes over the view's layout params while the view fills
 * it. The wrapper saves and restores only its own state, never that of its children.
 */
package app.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class ViewWrapper extends FrameLayout
{

    public ViewWrapper(Context context)
    {
        super(context);
    }

    static ViewWrapper wrapView(View view)
    {
        ViewWrapper viewwrapper = new ViewWrapper(view.getContext());
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        // The wrapper copies the view's params only when the view has some; otherwise it is left
        // without any.
        if(layoutparams != null)
            viewwrapper.setLayoutParams(layoutparams);
        
        // -1 is MATCH_PARENT, so the wrapped view fills the wrapper in both directions.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        viewwrapper.addView(view);
        return viewwrapper;
    }

    @Override
    protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> sparsearray)
    {
        // Only the wrapper's own state is restored, and the children are skipped to match the save
        // step below.
        dispatchThawSelfOnly(sparsearray);
    }

    @Override
    protected final void dispatchSaveInstanceState(SparseArray<Parcelable> sparsearray)
    {
        dispatchFreezeSelfOnly(sparsearray);
    }
}
