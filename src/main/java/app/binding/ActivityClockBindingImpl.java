/*
 * Connects the clock layout to its view model and action object. There are no observable fields
 * here: the observable count passed up is 0, and onFieldChange rejects every call. Views therefore
 * change only when setVm or a full invalidation sets a bit and executeBindings runs. Each pass
 * hands the three radio groups reusable listener stubs, one per handler, pointed at the current
 * view model. The two text views carry ClickHandler objects with ids 1 and 2, which onClick maps
 * to the action object. This binding never sets which radio button is checked.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RadioGroupBindingAdapter;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.ClockActivity;
import com.dradevia.cacl.views.ButtonView;
import com.dradevia.cacl.views.ClockView;
import com.dradevia.cacl.vm.ClockViewModel;

import callback.ClickHandler;
import databinding.ActivityClockBinding;

/**
 * Binds the clock screen: the mode, time-format and dial groups to the view model's handlers, cancel
 * and confirm to the actions.
 */
public class ActivityClockBindingImpl extends ActivityClockBinding implements ClickHandler.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These four ids take slots 6 to 9 of the ten-slot array that mapBindings fills. Slot 0 is
        // the container passed to the base class, and slots 1 to 5 are the views bound below.
        sViewsWithIds.put(R.id.choiceView, 6);
        sViewsWithIds.put(R.id.hourClock, 7);
        sViewsWithIds.put(R.id.minClock, 8);
        sViewsWithIds.put(R.id.secondClock, 9);
    }
    // views
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final RadioGroup mboundView2;
    @NonNull
    private final RadioGroup mboundView3;
    @NonNull
    private final RadioGroup mboundView4;
    @NonNull
    private final TextView mboundView5;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback6;
    private OnCheckedChangeListenerImpl mVmOnClockModeCheckedAndroidWidgetRadioGroupOnCheckedChangeListener;
    private OnCheckedChangeListenerImpl1 mVmOnTimeFormatCheckedAndroidWidgetRadioGroupOnCheckedChangeListener;
    private OnCheckedChangeListenerImpl2 mVmOnClockStyleCheckedAndroidWidgetRadioGroupOnCheckedChangeListener;

    public ActivityClockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the array, one slot per captured view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private ActivityClockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (ButtonView) bindings[6]
            , (ClockView) bindings[7]
            , (ClockView) bindings[8]
            , (ClockView) bindings[9]
            );
        this.clockContainer.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RadioGroup) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RadioGroup) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (RadioGroup) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new ClickHandler(this, 1);
        mCallback6 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is in both masks executeBindings tests, so setting it alone runs every
                // block once.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.dradevia.cacl.BR.actions == variableId) {
            setActions((ClockActivity.ClockActions) variable);
        }
        else if (com.dradevia.cacl.BR.vm == variableId) {
            setVm((ClockViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActions(@Nullable ClockActivity.ClockActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // Bit 0x1 is in no mask executeBindings tests. onClick reads mActions when a click
            // arrives, so the new object is used from the next click on without changing any view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }
    public void setVm(@Nullable ClockViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 falls in the 0x6 mask, so a new view model re-points all three group listeners
            // on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered in this binding, so no field change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a change made during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ClockViewModel vm = mVm;
        RadioGroup.OnCheckedChangeListener vmOnClockModeChecked = null;
        RadioGroup.OnCheckedChangeListener vmOnTimeFormatChecked = null;
        RadioGroup.OnCheckedChangeListener vmOnClockStyleChecked = null;

        // For a null vm all three listeners stay null, and the groups are left with none.
        if ((dirtyFlags & 0x6L) != 0 && vm != null) {
            // vm::onClockModeChecked, vm::onTimeFormatChecked, vm::onClockStyleChecked
            vmOnClockModeChecked = (((mVmOnClockModeCheckedAndroidWidgetRadioGroupOnCheckedChangeListener == null) ? (mVmOnClockModeCheckedAndroidWidgetRadioGroupOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mVmOnClockModeCheckedAndroidWidgetRadioGroupOnCheckedChangeListener).setValue(vm));
            vmOnTimeFormatChecked = (((mVmOnTimeFormatCheckedAndroidWidgetRadioGroupOnCheckedChangeListener == null) ? (mVmOnTimeFormatCheckedAndroidWidgetRadioGroupOnCheckedChangeListener = new OnCheckedChangeListenerImpl1()) : mVmOnTimeFormatCheckedAndroidWidgetRadioGroupOnCheckedChangeListener).setValue(vm));
            vmOnClockStyleChecked = (((mVmOnClockStyleCheckedAndroidWidgetRadioGroupOnCheckedChangeListener == null) ? (mVmOnClockStyleCheckedAndroidWidgetRadioGroupOnCheckedChangeListener = new OnCheckedChangeListenerImpl2()) : mVmOnClockStyleCheckedAndroidWidgetRadioGroupOnCheckedChangeListener).setValue(vm));
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback5);
            this.mboundView5.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The null InverseBindingListener means no two-way binding. The checked button is
            // reported only to the view model's handler and is never written back to a bound
            // variable.
            RadioGroupBindingAdapter.setListeners(this.mboundView2, vmOnClockModeChecked, (InverseBindingListener) null);
            RadioGroupBindingAdapter.setListeners(this.mboundView3, vmOnTimeFormatChecked, (InverseBindingListener) null);
            RadioGroupBindingAdapter.setListeners(this.mboundView4, vmOnClockStyleChecked, (InverseBindingListener) null);
        }
    }
    // Listener Stub Implementations
    public static class OnCheckedChangeListenerImpl implements RadioGroup.OnCheckedChangeListener {
        private ClockViewModel value;
        public OnCheckedChangeListenerImpl setValue(ClockViewModel value) {
            this.value = value;
            // Null in, null out. A missing view model therefore leaves the group with no listener
            // rather than one that would fail on the first check.
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            // arg1 is the group's checked id, passed unchanged to the view model.
            this.value.onClockModeChecked(arg0, arg1);
        }
    }
    public static class OnCheckedChangeListenerImpl1 implements RadioGroup.OnCheckedChangeListener {
        private ClockViewModel value;
        public OnCheckedChangeListenerImpl1 setValue(ClockViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            this.value.onTimeFormatChecked(arg0, arg1);
        }
    }
    public static class OnCheckedChangeListenerImpl2 implements RadioGroup.OnCheckedChangeListener {
        private ClockViewModel value;
        public OnCheckedChangeListenerImpl2 setValue(ClockViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            this.value.onClockStyleChecked(arg0, arg1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actions
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // 1 cancel, 2 confirm; nothing while actions is unset
        ClockActivity.ClockActions actions = mActions;
        if (actions == null) {
            return;
        }
        // Source ids other than 1 and 2 do nothing.
        switch(sourceId) {
            case 1:
                actions.close();
                break;
            case 2:
                actions.openPreview();
                break;
        }
    }
}
