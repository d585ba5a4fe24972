/*
 * Gives the number split screen's activity typed access to its range bar, two split diagrams, root
 * layout, append labels and confirm label, as final fields set once from the arguments a subclass
 * passes after locating the views in its inflated root. The root and localFieldCount go on to
 * ViewDataBinding; the view model and actions start null and are held for the subclass to set.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.NumberSplitActivity;
import com.dradevia.cacl.views.NumberSplitView;
import com.dradevia.cacl.views.seek.RangeSeekBar;
import com.dradevia.cacl.vm.NumberSplitViewModel;

/**
 * Base holder for the number split layout: the views the activity reaches, and the view model and actions.
 */
public abstract class ActivityNumberSplitBinding extends ViewDataBinding {
    @NonNull
    public final RangeSeekBar cgSeekRange;
    @NonNull
    public final NumberSplitView line1;
    @NonNull
    public final NumberSplitView line2;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvAppendCount;
    @NonNull
    public final TextView tvAppendCountDetail;
    @NonNull
    public final TextView tvConfirm;
    /**
     * Protected so the subclass's setters and click routing can store and read them.
     */
    protected NumberSplitViewModel vm;
    protected NumberSplitActivity.NumberSplitActions actions;

    protected ActivityNumberSplitBinding(Object bindingComponent, View root, int localFieldCount
        , RangeSeekBar cgSeekRange
        , NumberSplitView line1
        , NumberSplitView line2
        , LinearLayout rootLayout
        , TextView tvAppendCount
        , TextView tvAppendCountDetail
        , TextView tvConfirm
        ) {
        super(bindingComponent, root, localFieldCount);
        this.cgSeekRange = cgSeekRange;
        this.line1 = line1;
        this.line2 = line2;
        this.rootLayout = rootLayout;
        this.tvAppendCount = tvAppendCount;
        this.tvAppendCountDetail = tvAppendCountDetail;
        this.tvConfirm = tvConfirm;
    }
}
