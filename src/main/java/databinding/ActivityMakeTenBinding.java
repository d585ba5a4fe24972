/*
 * Gives code that holds a make-ten binding typed access to the root container and both diagrams,
 * as final fields set once from the arguments a subclass passes to the protected constructor after
 * the root and localFieldCount go on to ViewDataBinding; the actions and view model start null for
 * the subclass to set.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.MakeTenActivity;
import com.dradevia.cacl.views.TenView;
import com.dradevia.cacl.vm.MakeTenViewModel;

/**
 * Base holder for the make-ten layout: the root container and the two preview diagrams.
 */
public abstract class ActivityMakeTenBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TenView firstTen;
    @NonNull
    public final TenView secondTen;
    /**
     * Protected and not final, so a subclass's setters can store and replace them after
     * construction.
     */
    protected MakeTenActivity.MakeTenActions mActions;
    protected MakeTenViewModel mVm;

    protected ActivityMakeTenBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout container
        , TenView firstTen
        , TenView secondTen
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.firstTen = firstTen;
        this.secondTen = secondTen;
    }
}
