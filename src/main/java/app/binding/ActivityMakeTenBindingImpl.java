/*
 * Connects the make-ten layout to its view model's three ObservableField values and to an action
 * object. It keeps one dirty bit per field, plus bits for actions, vm and a full pass. Field
 * changes arrive through onFieldChange, set their bit and request a rebind. executeBindings then
 * reads only the fields whose bits (or the vm or full-pass bits) are set, re-registers on them and
 * updates the matching views. The split-mode group and the two check boxes get reusable stubs
 * pointed at the current view model. The cancel and confirm text views carry ClickHandler ids that
 * onClick maps to the action object.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.RadioGroupBindingAdapter;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.MakeTenActivity;
import com.dradevia.cacl.views.TenView;
import com.dradevia.cacl.vm.MakeTenViewModel;

import callback.ClickHandler;
import databinding.ActivityMakeTenBinding;

/**
 * Binds the make-ten screen: the split-mode group to vm.onSplitModeChanged (its buttons checked from
 * vm.splitMode), the two check boxes to vm.onViewChecked (checked while their field is 2), cancel and
 * confirm to the actions.
 */
public class ActivityMakeTenBindingImpl extends ActivityMakeTenBinding implements ClickHandler.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These two ids take slots 9 and 10 of the eleven-slot array that mapBindings fills. Slot
        // 0 is the container, and slots 1 to 8 are the views bound below.
        sViewsWithIds.put(R.id.firstTen, 9);
        sViewsWithIds.put(R.id.secondTen, 10);
    }
    // views
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final RadioGroup mboundView2;
    @NonNull
    private final RadioButton mboundView3;
    @NonNull
    private final RadioButton mboundView4;
    @NonNull
    private final RadioButton mboundView5;
    @NonNull
    private final CheckBox mboundView6;
    @NonNull
    private final CheckBox mboundView7;
    @NonNull
    private final TextView mboundView8;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    private OnCheckedChangeListenerImpl mVmOnSplitModeChangedAndroidWidgetRadioGroupOnCheckedChangeListener;
    private OnClickListenerImpl mVmOnViewCheckedAndroidViewViewOnClickListener;

    public ActivityMakeTenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private ActivityMakeTenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots: 0 for splitMode, 1 for processTemplate and 2 for show10. These match
        // the updateRegistration calls and the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (LinearLayout) bindings[0]
            , (TenView) bindings[9]
            , (TenView) bindings[10]
            );
        this.container.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RadioGroup) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RadioButton) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (RadioButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (RadioButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (CheckBox) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (CheckBox) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask executeBindings tests, so this runs every block once.
                mDirtyFlags = 0x20L;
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
            setActions((MakeTenActivity.MakeTenActions) variable);
        }
        else if (com.dradevia.cacl.BR.vm == variableId) {
            setVm((MakeTenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActions(@Nullable MakeTenActivity.MakeTenActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // Bit 0x8 is in no mask executeBindings tests. onClick reads mActions when the click
            // arrives, so the new object needs no rebind to take effect.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }
    public void setVm(@Nullable MakeTenViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 is in every field mask, so a new view model re-reads all three fields and
            // re-points both stubs.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding uses only slots 0 to 2; any other slot is rejected.
        switch (localFieldId) {
            case 0 :
                return onChangeField(0x1L, fieldId);
            case 1 :
                return onChangeField(0x2L, fieldId);
            case 2 :
                return onChangeField(0x4L, fieldId);
        }
        return false;
    }
    private boolean onChangeField(long flag, int fieldId) {
        // Field id 0 is what ObservableField.set reports for a whole-value change. Other ids leave
        // the bits untouched and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change made during this pass sets new
            // bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MakeTenViewModel vm = mVm;
        ObservableField<Integer> vmSplitMode = null;
        ObservableField<Integer> vmProcessTemplate = null;
        ObservableField<Integer> vmShow10 = null;
        int vmSplitModeGet = 0;
        boolean vmProcessTemplateInt2 = false;
        boolean vmShow10Int2 = false;
        RadioGroup.OnCheckedChangeListener vmOnSplitModeChanged = null;
        View.OnClickListener vmOnViewChecked = null;

        // 0x37 is the union of the masks 0x31, 0x32, 0x34 and 0x30 below. The whole read phase is
        // skipped when only the actions bit is set.
        if ((dirtyFlags & 0x37L) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                if (vm != null) {
                    // read vm.splitMode
                    vmSplitMode = vm.getSplitMode();
                }
                // Points slot 0 at the current field. A null field (no vm) drops the old
                // registration.
                updateRegistration(0, vmSplitMode);
                if (vmSplitMode != null) {
                    // safeUnbox gives 0 for null, so a missing value checks the first split button
                    // below.
                    vmSplitModeGet = ViewDataBinding.safeUnbox(vmSplitMode.get());
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if (vm != null) {
                    vmProcessTemplate = vm.getProcessTemplate();
                }
                updateRegistration(1, vmProcessTemplate);
                if (vmProcessTemplate != null) {
                    // read vm.processTemplate.get() == 2
                    vmProcessTemplateInt2 = ViewDataBinding.safeUnbox(vmProcessTemplate.get()) == 2;
                }
            }
            // 0x34 covers show10, vm and the full-pass bit.
            if ((dirtyFlags & 0x34L) != 0) {
                if (vm != null) {
                    vmShow10 = vm.getShow10();
                }
                updateRegistration(2, vmShow10);
                if (vmShow10 != null) {
                    vmShow10Int2 = ViewDataBinding.safeUnbox(vmShow10.get()) == 2;
                }
            }
            // With a null vm both listeners stay null and are cleared from their views below.
            // Otherwise each stub is created once and re-pointed at the current vm.
            if ((dirtyFlags & 0x30L) != 0 && vm != null) {
                // vm::onSplitModeChanged, vm::onViewChecked
                vmOnSplitModeChanged = (((mVmOnSplitModeChangedAndroidWidgetRadioGroupOnCheckedChangeListener == null) ? (mVmOnSplitModeChangedAndroidWidgetRadioGroupOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mVmOnSplitModeChangedAndroidWidgetRadioGroupOnCheckedChangeListener).setValue(vm));
                vmOnViewChecked = (((mVmOnViewCheckedAndroidViewViewOnClickListener == null) ? (mVmOnViewCheckedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnViewCheckedAndroidViewViewOnClickListener).setValue(vm));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView8.setOnClickListener(mCallback2);
        }
        // The group's listener is set before its buttons are checked, so the first check reaches the
        // view model.
        if ((dirtyFlags & 0x30L) != 0) {
            RadioGroupBindingAdapter.setListeners(this.mboundView2, vmOnSplitModeChanged, (InverseBindingListener) null);
            // Both boxes share one listener; onViewChecked receives the clicked box as its
            // argument.
            this.mboundView6.setOnClickListener(vmOnViewChecked);
            this.mboundView7.setOnClickListener(vmOnViewChecked);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // One button per mode value. A splitMode of 1 checks the second button and unchecks
            // the first and third; a value outside 0 to 2 leaves all three unchecked.
            CompoundButtonBindingAdapter.setChecked(this.mboundView3, vmSplitModeGet == 0);
            CompoundButtonBindingAdapter.setChecked(this.mboundView4, vmSplitModeGet == 1);
            CompoundButtonBindingAdapter.setChecked(this.mboundView5, vmSplitModeGet == 2);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Checked only for a stored 2; a processTemplate of 1 or null unchecks the box.
            CompoundButtonBindingAdapter.setChecked(this.mboundView6, vmProcessTemplateInt2);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView7, vmShow10Int2);
        }
    }
    // Listener Stub Implementations
    public static class OnCheckedChangeListenerImpl implements RadioGroup.OnCheckedChangeListener {
        private MakeTenViewModel value;
        public OnCheckedChangeListenerImpl setValue(MakeTenViewModel value) {
            this.value = value;
            // Null in, null out, so a missing view model leaves no listener rather than one that
            // would fail when called.
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            this.value.onSplitModeChanged(arg0, arg1);
        }
    }
    public static class OnClickListenerImpl implements View.OnClickListener {
        private MakeTenViewModel value;
        public OnClickListenerImpl setValue(MakeTenViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onViewChecked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.splitMode
        flag 1 (0x2L): vm.processTemplate
        flag 2 (0x4L): vm.show10
        flag 3 (0x8L): actions
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // 1 cancel, 2 confirm; nothing while actions is unset
        MakeTenActivity.MakeTenActions actions = mActions;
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
