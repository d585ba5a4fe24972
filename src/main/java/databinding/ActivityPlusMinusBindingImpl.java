/*
 * Turns a bit set of pending changes into view updates: setting the view model, or a change in one
 * of its five observed fields, raises a bit, and executeBindings snapshots and clears the bits,
 * then refreshes the rule boxes and preview text by mask. Radio groups and boxes are wired once on
 * the all-bindings pass; three labels share onClick, which routes by source id to the current
 * actions.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.PlusMinusActivity;
import com.dradevia.cacl.views.seek.RangeSeekBar;
import com.dradevia.cacl.vm.PlusMinusViewModel;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;

/**
 * Binds the plus/minus screen: mode, range and operand radio groups and the four rule boxes go to the
 * view model (a box is ticked for 2 and enabled unless 3), the preview text follows it; cancel, preview
 * and the append total go to the actions.
 */
public class ActivityPlusMinusBindingImpl extends ActivityPlusMinusBinding implements ClickHandler.Listener {

    /**
     * Id-only views: header, range bar and added amount label at indexes 12 to 14 of the 15-slot
     * array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerLayout, 12);
        sViewsWithIds.put(R.id.seekBar, 13);
        sViewsWithIds.put(R.id.addedAmountText, 14);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RadioGroup mboundView1;
    @NonNull
    private final RadioGroup mboundView2;
    @NonNull
    private final RadioGroup mboundView3;
    @NonNull
    private final CheckBox mboundView4;
    @NonNull
    private final CheckBox mboundView5;
    @NonNull
    private final CheckBox mboundView6;
    @NonNull
    private final CheckBox mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final TextView mboundView9;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;

    public ActivityPlusMinusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    /**
     * Index 0 is the root layout, 1 to 3 radio groups, 4 to 7 rule boxes, 8 the preview text, 9
     * the cancel label, 10 and 11 the preview button and total label.
     */
    private ActivityPlusMinusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // observable slots: 0 carry, 1 borrow, 2 repeat, 3 blank, 4 preview
        super(bindingComponent, root, 5
            , (TextView) bindings[14]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (RangeSeekBar) bindings[13]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RadioGroup) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RadioGroup) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RadioGroup) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (CheckBox) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (CheckBox) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (CheckBox) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (CheckBox) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.previewButton.setTag(null);
        this.previewTotalText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        // The all-bindings bit set here makes the first pass register all five slots and install
        // every listener, with no view model leaving the boxes unchecked and enabled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bits: 0x1 to 0x8 the four rule fields, 0x10 preview, 0x20 vm, 0x40 actions, 0x80 all
            // bindings; 0x80 is in every mask, so it can replace pending bits.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 5 selects the view model here; only that id and BR.actions return true.
        if (5 == variableId) {
            setVm((PlusMinusViewModel) variable);
        } else if (com.dradevia.cacl.BR.actions == variableId) {
            setActions((PlusMinusActivity.PlusMinusActions) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable PlusMinusViewModel Vm) {
        this.vm = Vm;
        synchronized(this) {
            // 0x20 is in both refresh masks (0xaf and 0xb0), so a new view model re-reads all five
            // fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setActions(@Nullable PlusMinusActivity.PlusMinusActions Actions) {
        this.actions = Actions;
        synchronized(this) {
            // 0x40 is in no mask; onClick reads actions at click time, so no view needs rewriting.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // field id 0 stands for a change of the whole observable
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 5) {
            // Slots 0 to 4 map to bits 0x1 to 0x10; for example a blank change arrives as slot 3
            // and sets 0x8, which falls in the box mask 0xaf but not the preview mask 0xb0.
            synchronized(this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so changes arriving mid-pass wait for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PlusMinusViewModel vm = this.vm;
        // flag 0..3: vm.carry / borrow / repeat / blank; 0x20: vm; 0x80: all bindings
        if ((dirtyFlags & 0xafL) != 0) {
            // Mask 0xaf: any rule field, the vm or all bindings. All four boxes refresh together
            // even when one field changed, since the block does not test the bits separately.
            ObservableField<Integer> carry = vm == null ? null : vm.getCarry();
            ObservableField<Integer> borrow = vm == null ? null : vm.getBorrow();
            ObservableField<Integer> repeat = vm == null ? null : vm.getRepeat();
            ObservableField<Integer> blank = vm == null ? null : vm.getBlank();
            // Registration ties each slot to the current view model's field, so its changes come
            // back to onFieldChange under that slot.
            updateRegistration(0, carry);
            updateRegistration(1, borrow);
            updateRegistration(2, repeat);
            updateRegistration(3, blank);
            bindOption(this.mboundView4, carry);
            bindOption(this.mboundView5, borrow);
            bindOption(this.mboundView6, repeat);
            bindOption(this.mboundView7, blank);
        }
        // flag 4: vm.preview
        if ((dirtyFlags & 0xb0L) != 0) {
            // Mask 0xb0: preview, the vm or all bindings; a null view model or field clears the
            // text.
            ObservableField<String> preview = vm == null ? null : vm.getPreview();
            updateRegistration(4, preview);
            TextViewBindingAdapter.setText(this.mboundView8, preview == null ? null : preview.get());
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Each radio lambda reads this.vm when it fires and skips while it is null.
            this.mboundView1.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onModeChecked(group, checkedId);
                }
            });
            this.mboundView2.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onRangeChecked(group, checkedId);
                }
            });
            this.mboundView3.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onOperandCountChecked(group, checkedId);
                }
            });
            // One listener serves all four boxes and passes the clicked view on. A click listener
            // is not fired by setChecked in bindOption, so refreshing the boxes never calls back
            // into the view model.
            View.OnClickListener checked = v -> {
                if (this.vm != null) {
                    this.vm.onCheckChanged(v);
                }
            };
            this.mboundView4.setOnClickListener(checked);
            this.mboundView5.setOnClickListener(checked);
            this.mboundView6.setOnClickListener(checked);
            this.mboundView7.setOnClickListener(checked);
            this.mboundView9.setOnClickListener(mCallback1);
            this.previewButton.setOnClickListener(mCallback2);
            this.previewTotalText.setOnClickListener(mCallback3);
        }
    }

    /**
     * Worked cases: 2 gives checked and enabled, 3 unchecked and disabled, null or any other value
     * such as 1 unchecked and enabled; each null check comes before its comparison so a null
     * Integer is never unboxed.
     */
    private static void bindOption(CheckBox box, ObservableField<Integer> option) {
        Integer value = option == null ? null : option.get();
        box.setChecked(value != null && value == 2);
        box.setEnabled(value == null || value != 3);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Clicks with no actions set are ignored; id 1 (mboundView9) calls onCancel, 2
        // (previewButton) onPreview, 3 (previewTotalText) onConfirm, and other ids nothing.
        PlusMinusActivity.PlusMinusActions actions = this.actions;
        if (actions == null) {
            return;
        }
        switch(sourceId) {
            case 1: {
                actions.onCancel();
                break;
            }
            case 2: {
                actions.onPreview();
                break;
            }
            case 3: {
                actions.onConfirm();
                break;
            }
        }
    }
}
