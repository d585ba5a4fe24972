/*
 * Gives the plus/minus screen's activity typed access to its added amount label, header, preview
 * button, preview total label and range bar, as final fields set once from the subclass's
 * constructor arguments; the root and localFieldCount go on to ViewDataBinding, and the view model
 * and actions stay null until the subclass sets them.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.PlusMinusActivity;
import com.dradevia.cacl.views.seek.RangeSeekBar;
import com.dradevia.cacl.vm.PlusMinusViewModel;

/**
 * Base holder for the plus/minus layout: the views the activity reaches, and the view model and actions.
 */
public abstract class ActivityPlusMinusBinding extends ViewDataBinding {
    @NonNull
    public final TextView addedAmountText;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TextView previewButton;
    @NonNull
    public final TextView previewTotalText;
    @NonNull
    public final RangeSeekBar seekBar;
    /**
     * Protected so the subclass's setters and click routing can reach them.
     */
    protected PlusMinusViewModel vm;
    protected PlusMinusActivity.PlusMinusActions actions;

    protected ActivityPlusMinusBinding(Object bindingComponent, View root, int localFieldCount
        , TextView addedAmountText
        , LinearLayout headerLayout
        , TextView previewButton
        , TextView previewTotalText
        , RangeSeekBar seekBar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.addedAmountText = addedAmountText;
        this.headerLayout = headerLayout;
        this.previewButton = previewButton;
        this.previewTotalText = previewTotalText;
        this.seekBar = seekBar;
    }
}
