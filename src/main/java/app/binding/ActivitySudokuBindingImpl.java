/*
 * Connects the sudoku layout to two ObservableField indices on its view model, and to an action
 * object, through a mask of dirty bits. Index changes reach onFieldChange, mark bit 0x1 or 0x2 and
 * request a rebind. executeBindings then re-registers on the fields whose bits are set and checks
 * the button at the stored index in each three-button group. Both groups get reusable stubs
 * pointed at the current view model. The cancel and confirm text views carry ClickHandler ids that
 * onClick maps to the action object's onClose and onPreview.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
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
import com.dradevia.cacl.activity.SudokuActivity;
import com.dradevia.cacl.vm.SudokuViewModel;

import callback.ClickHandler;
import databinding.ActivitySudokuBinding;

/**
 * Binds the sudoku screen: the type and difficulty groups to the view model's handlers (their
 * buttons checked from the indices), the third preview hidden for 9x9, cancel and confirm to the
 * actions.
 */
public class ActivitySudokuBindingImpl extends ActivitySudokuBinding implements ClickHandler.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These three ids take slots 12 to 14 of the fifteen-slot array that mapBindings fills.
        // Slots 0 to 11 are the views handled below, and slot 10 is passed on to the base class.
        sViewsWithIds.put(R.id.headerLayout, 12);
        sViewsWithIds.put(R.id.sudoku1, 13);
        sViewsWithIds.put(R.id.sudoku2, 14);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final RadioGroup mboundView2;
    @NonNull
    private final RadioButton[] mboundTypeButtons;
    @NonNull
    private final RadioGroup mboundView6;
    @NonNull
    private final RadioButton[] mboundDifficultyButtons;
    @NonNull
    private final TextView mboundView11;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback8;
    private OnCheckedChangeListenerImpl mVmOnGameTypeCheckedAndroidWidgetRadioGroupOnCheckedChangeListener;
    private OnCheckedChangeListenerImpl1 mVmOnDifficultyCheckedAndroidWidgetRadioGroupOnCheckedChangeListener;

    public ActivitySudokuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private ActivitySudokuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (LinearLayout) bindings[12]
            , (FrameLayout) bindings[13]
            , (FrameLayout) bindings[14]
            , (FrameLayout) bindings[10]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView2 = (RadioGroup) bindings[2];
        // The buttons are kept in slot order, so array index i is the button for type index i.
        this.mboundTypeButtons = new RadioButton[] {(RadioButton) bindings[3], (RadioButton) bindings[4], (RadioButton) bindings[5]};
        this.mboundView6 = (RadioGroup) bindings[6];
        this.mboundDifficultyButtons = new RadioButton[] {(RadioButton) bindings[7], (RadioButton) bindings[8], (RadioButton) bindings[9]};
        this.mboundView11 = (TextView) bindings[11];
        // Clears the tags of slots 0 to 11, including the root and the view in slot 10; the
        // id-only views in slots 12 to 14 are left as they are.
        for (int i = 0; i < 12; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        // listeners
        mCallback7 = new ClickHandler(this, 1);
        mCallback8 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask executeBindings tests, so this alone runs every block
                // once.
                mDirtyFlags = 0x10L;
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
            setActions((SudokuActivity.SudokuActions) variable);
        }
        else if (com.dradevia.cacl.BR.vm == variableId) {
            setVm((SudokuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActions(@Nullable SudokuActivity.SudokuActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // No mask in executeBindings includes 0x4. onClick reads mActions when the click
            // arrives, so the new object needs no rebind.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }
    public void setVm(@Nullable SudokuViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0 from slot 0 (gameTypeIndex) or slot 1 (difficultyIndex) marks a bit; all
        // other calls are rejected.
        if (fieldId != 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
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
        SudokuViewModel vm = mVm;
        ObservableField<Integer> vmGameTypeIndex = null;
        ObservableField<Integer> vmDifficultyIndex = null;
        int vmGameTypeIndexGet = 0;
        int vmDifficultyIndexGet = 0;
        RadioGroup.OnCheckedChangeListener vmOnGameTypeChecked = null;
        RadioGroup.OnCheckedChangeListener vmOnDifficultyChecked = null;

        if ((dirtyFlags & 0x19L) != 0) {
            if (vm != null) {
                // read vm.gameTypeIndex
                vmGameTypeIndex = vm.getGameTypeIndex();
            }
            // Moves slot 0's listener to the current field. With no vm the field is null and the
            // old registration is dropped.
            updateRegistration(0, vmGameTypeIndex);
            if (vmGameTypeIndex != null) {
                // safeUnbox maps null to 0, so an unset index checks the first type button and
                // leaves sudoku3 visible.
                vmGameTypeIndexGet = ViewDataBinding.safeUnbox(vmGameTypeIndex.get());
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (vm != null) {
                vmDifficultyIndex = vm.getDifficultyIndex();
            }
            updateRegistration(1, vmDifficultyIndex);
            if (vmDifficultyIndex != null) {
                vmDifficultyIndexGet = ViewDataBinding.safeUnbox(vmDifficultyIndex.get());
            }
        }
        // With a null vm both listeners stay null, and both groups lose theirs below. Otherwise
        // the stubs are created once and re-pointed at the current vm.
        if ((dirtyFlags & 0x18L) != 0 && vm != null) {
            // vm::onGameTypeChecked, vm::onDifficultyChecked
            vmOnGameTypeChecked = (((mVmOnGameTypeCheckedAndroidWidgetRadioGroupOnCheckedChangeListener == null) ? (mVmOnGameTypeCheckedAndroidWidgetRadioGroupOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mVmOnGameTypeCheckedAndroidWidgetRadioGroupOnCheckedChangeListener).setValue(vm));
            vmOnDifficultyChecked = (((mVmOnDifficultyCheckedAndroidWidgetRadioGroupOnCheckedChangeListener == null) ? (mVmOnDifficultyCheckedAndroidWidgetRadioGroupOnCheckedChangeListener = new OnCheckedChangeListenerImpl1()) : mVmOnDifficultyCheckedAndroidWidgetRadioGroupOnCheckedChangeListener).setValue(vm));
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView1.setOnClickListener(mCallback7);
            this.mboundView11.setOnClickListener(mCallback8);
        }
        // The groups' listeners are set before their buttons are checked, so the first check reaches
        // the view model.
        if ((dirtyFlags & 0x18L) != 0) {
            // The null InverseBindingListener means the checked button goes only to the view
            // model's handler and is not written back to a bound variable.
            RadioGroupBindingAdapter.setListeners(this.mboundView2, vmOnGameTypeChecked, (InverseBindingListener) null);
            RadioGroupBindingAdapter.setListeners(this.mboundView6, vmOnDifficultyChecked, (InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            for (int i = 0; i < 3; i++) {
                // A gameTypeIndex of 1 checks the second button and unchecks the others; a value
                // outside 0 to 2 unchecks all three.
                CompoundButtonBindingAdapter.setChecked(this.mboundTypeButtons[i], vmGameTypeIndexGet == i);
            }
            // vm.gameTypeIndex == 2 ? View.GONE : View.VISIBLE
            this.sudoku3.setVisibility(vmGameTypeIndexGet == 2 ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            for (int i = 0; i < 3; i++) {
                // The same one-of-three rule applies to difficulty: an index of 0 checks only the
                // first difficulty button.
                CompoundButtonBindingAdapter.setChecked(this.mboundDifficultyButtons[i], vmDifficultyIndexGet == i);
            }
        }
    }
    // Listener Stub Implementations
    public static class OnCheckedChangeListenerImpl implements RadioGroup.OnCheckedChangeListener {
        private SudokuViewModel value;
        public OnCheckedChangeListenerImpl setValue(SudokuViewModel value) {
            this.value = value;
            // Null in, null out, so a missing view model leaves the group without a listener
            // rather than with one that would fail when called.
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            this.value.onGameTypeChecked(arg0, arg1);
        }
    }
    public static class OnCheckedChangeListenerImpl1 implements RadioGroup.OnCheckedChangeListener {
        private SudokuViewModel value;
        public OnCheckedChangeListenerImpl1 setValue(SudokuViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            this.value.onDifficultyChecked(arg0, arg1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.gameTypeIndex
        flag 1 (0x2L): vm.difficultyIndex
        flag 2 (0x4L): actions
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // 1 cancel, 2 confirm; nothing while actions is unset
        SudokuActivity.SudokuActions actions = mActions;
        if (actions == null) {
            return;
        }
        // Source ids other than 1 and 2 do nothing.
        switch(sourceId) {
            case 1:
                actions.onClose();
                break;
            case 2:
                actions.onPreview();
                break;
        }
    }
}
