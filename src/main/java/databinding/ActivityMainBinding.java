/*
 * Abstract binding for the home screen. It keeps the item chooser, range seek bar and top layout
 * the activity reaches, plus the view model and click proxy. ActivityMainBindingImpl stores those
 * two through setViewModel and setActions and reads them in executeBindings and onClick.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.MainActivity;
import com.dradevia.cacl.views.CheckBtnLinearLayout;
import com.dradevia.cacl.views.seek.RangeSeekBar;

import app.viewmodel2.EquationViewModel;

/**
 * Base holder for the home layout: the views the activity reaches, and the view model and click proxy.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final CheckBtnLinearLayout itemChooser;
    @NonNull
    public final RangeSeekBar rangeSeekBar;
    @NonNull
    public final LinearLayout topLayout;
    /**
     * Protected so the subclass writes them; they are null until set, and ActivityMainBindingImpl
     * checks for null before each use.
     */
    protected EquationViewModel viewModel;
    protected MainActivity.ClickProxy actions;

    protected ActivityMainBinding(Object bindingComponent, View root, int localFieldCount
        , CheckBtnLinearLayout itemChooser
        , RangeSeekBar rangeSeekBar
        , LinearLayout topLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.itemChooser = itemChooser;
        this.rangeSeekBar = rangeSeekBar;
        this.topLayout = topLayout;
    }
}
