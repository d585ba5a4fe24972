/*
 * Abstract binding for the clock screen. It stores the container, the choice view and the hour,
 * minute and second ClockViews a subclass passes in, and holds the activity actions and view model
 * as protected fields for a subclass. The constructor forwards the binding component, root and
 * observable-slot count to ViewDataBinding, then keeps each view in a final field, so views cannot
 * be swapped later.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.ClockActivity;
import com.dradevia.cacl.views.ButtonView;
import com.dradevia.cacl.views.ClockView;
import com.dradevia.cacl.vm.ClockViewModel;

/**
 * Base holder for the clock layout: the root container, the accuracy choices and the three preview
 * clocks.
 */
public abstract class ActivityClockBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout clockContainer;
    @NonNull
    public final ButtonView choiceView;
    @NonNull
    public final ClockView hourClock;
    @NonNull
    public final ClockView minClock;
    @NonNull
    public final ClockView secondClock;
    protected ClockActivity.ClockActions mActions;
    protected ClockViewModel mVm;

    protected ActivityClockBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout clockContainer
        , ButtonView choiceView
        , ClockView hourClock
        , ClockView minClock
        , ClockView secondClock
        ) {
        super(bindingComponent, root, localFieldCount);
        this.clockContainer = clockContainer;
        this.choiceView = choiceView;
        this.hourClock = hourClock;
        this.minClock = minClock;
        this.secondClock = secondClock;
    }
}
