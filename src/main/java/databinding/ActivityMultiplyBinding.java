/*
 * Gives the multiply screen's activity typed access to its range bar, root layout, append labels
 * and confirm label, as final fields set once from the arguments a subclass passes after locating
 * the views in its inflated root; the root and localFieldCount go on to ViewDataBinding, and the
 * view model and actions are left for the subclass to hold.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.MultiplyActivity;
import com.dradevia.cacl.views.seek.RangeSeekBar;
import com.dradevia.cacl.vm.MultiplyViewModel;

/**
 * Base holder for the multiply/divide layout: the views the activity reaches, and the view model and actions.
 */
public abstract class ActivityMultiplyBinding extends ViewDataBinding {
    @NonNull
    public final RangeSeekBar cgSeekRange;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvAppendCount;
    @NonNull
    public final TextView tvAppendCountDetail;
    @NonNull
    public final TextView tvConfirm;
    /**
     * Both start null and only change through the subclass's setters, so code reading them must
     * allow for null.
     */
    protected MultiplyViewModel vm;
    protected MultiplyActivity.MultiplyActions actions;

    protected ActivityMultiplyBinding(Object bindingComponent, View root, int localFieldCount
        , RangeSeekBar cgSeekRange
        , LinearLayout rootLayout
        , TextView tvAppendCount
        , TextView tvAppendCountDetail
        , TextView tvConfirm
        ) {
        super(bindingComponent, root, localFieldCount);
        this.cgSeekRange = cgSeekRange;
        this.rootLayout = rootLayout;
        this.tvAppendCount = tvAppendCount;
        this.tvAppendCountDetail = tvAppendCountDetail;
        this.tvConfirm = tvConfirm;
    }
}
