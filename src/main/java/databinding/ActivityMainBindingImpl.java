/*
 * Wires the home layout to EquationViewModel and MainActivity.ClickProxy. Setters and field
 * changes set bits in mDirtyFlags and ask for a rebind. executeBindings takes and clears the bits,
 * re-reads the four option fields when they or the view model changed, and attaches listeners only
 * on a full rebind. Those listeners read viewModel and actions at event time, so a later setter
 * call reaches them without re-attaching.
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
import com.dradevia.cacl.activity.MainActivity;
import com.dradevia.cacl.views.CheckBtnLinearLayout;
import com.dradevia.cacl.views.seek.RangeSeekBar;

import app.viewmodel2.EquationViewModel;
import callback.ClickHandler;

/**
 * Binds home: the range and operand radio groups and the four option boxes go to the view model (a box
 * is ticked for 2 and enabled unless 3), scan, settings and create go to the click proxy.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding implements ClickHandler.Listener {

    /**
     * Views without a binding expression go into slots 10 to 12 of the 13-slot array that
     * mapBindings fills; slots 0 to 9 hold the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topLayout, 10);
        sViewsWithIds.put(R.id.itemChooser, 11);
        sViewsWithIds.put(R.id.rangeSeekBar, 12);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RadioGroup mboundView1;
    @NonNull
    private final RadioGroup mboundView2;
    @NonNull
    private final CheckBox mboundView3;
    @NonNull
    private final CheckBox mboundView4;
    @NonNull
    private final CheckBox mboundView5;
    @NonNull
    private final CheckBox mboundView6;
    @NonNull
    private final TextView mboundView7;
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

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // observable slots: 0 carry, 1 borrow, 2 repeat, 3 blank
        super(bindingComponent, root, 4
            , (CheckBtnLinearLayout) bindings[11]
            , (RangeSeekBar) bindings[12]
            , (LinearLayout) bindings[10]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the binding tag on each bound view once it has been found.
        this.mboundView0.setTag(null);
        this.mboundView1 = (RadioGroup) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RadioGroup) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (CheckBox) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (CheckBox) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (CheckBox) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (CheckBox) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so the all-ones start value and any earlier bits collapse
            // into 0x40, which executeBindings takes to mean everything.
            mDirtyFlags = 0x40L;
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
        // 4 is the view-model variable id, the same number setViewModel passes to
        // notifyPropertyChanged; any other id returns false.
        if (4 == variableId) {
            setViewModel((EquationViewModel) variable);
        } else if (com.dradevia.cacl.BR.actions == variableId) {
            setActions((MainActivity.ClickProxy) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable EquationViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 makes the next pass re-read the four option fields from the new view model.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setActions(@Nullable MainActivity.ClickProxy Actions) {
        this.actions = Actions;
        synchronized(this) {
            // Bit 0x20 lies outside both the 0x5f and 0x40 masks, so a new click proxy rebinds
            // nothing; onClick reads actions at click time.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // field id 0 stands for a change of the whole observable
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 4) {
            // Slot i sets bit 1 << i, so a change of repeat (slot 2) sets 0x4, which falls in 0x5f
            // and rebinds the options; returning true lets ViewDataBinding schedule that rebind.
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
            // Taking and clearing the bits under the lock means a change during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EquationViewModel viewModel = this.viewModel;
        // flag 0..3: viewModel.carry / borrow / repeat / blank; 0x10: viewModel; 0x40: all bindings
        if ((dirtyFlags & 0x5fL) != 0) {
            // A null view model yields null fields, which empty the slots and leave the boxes
            // unchecked and enabled.
            ObservableField<Integer> carry = viewModel == null ? null : viewModel.getCarry();
            ObservableField<Integer> borrow = viewModel == null ? null : viewModel.getBorrow();
            ObservableField<Integer> repeat = viewModel == null ? null : viewModel.getRepeat();
            ObservableField<Integer> blank = viewModel == null ? null : viewModel.getBlank();
            // Binds slot i to the current field so its changes call onFieldChange with
            // localFieldId i, and drops the old view model's field from that slot.
            updateRegistration(0, carry);
            updateRegistration(1, borrow);
            updateRegistration(2, repeat);
            updateRegistration(3, blank);
            bindOption(this.mboundView3, carry);
            bindOption(this.mboundView4, borrow);
            bindOption(this.mboundView5, repeat);
            bindOption(this.mboundView6, blank);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Set once per full rebind; the lambdas read this.viewModel when fired, so they follow
            // a view model set later and do nothing while it is null.
            this.mboundView1.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.viewModel != null) {
                    this.viewModel.onRangeChanged(group, checkedId);
                }
            });
            this.mboundView2.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.viewModel != null) {
                    this.viewModel.onOperandDigitsChanged(group, checkedId);
                }
            });
            // One click listener shared by all four boxes; onOptionToggled receives the clicked
            // box.
            View.OnClickListener toggled = v -> {
                if (this.viewModel != null) {
                    this.viewModel.onOptionToggled(v);
                }
            };
            this.mboundView3.setOnClickListener(toggled);
            this.mboundView4.setOnClickListener(toggled);
            this.mboundView5.setOnClickListener(toggled);
            this.mboundView6.setOnClickListener(toggled);
            // Routes the three text views through the ClickHandlers made in the constructor.
            this.mboundView7.setOnClickListener(mCallback1);
            this.mboundView8.setOnClickListener(mCallback2);
            this.mboundView9.setOnClickListener(mCallback3);
        }
    }

    private static void bindOption(CheckBox box, ObservableField<Integer> option) {
        // Option values map to box state: 2 is checked and enabled, 3 is unchecked and disabled,
        // and 1 or null is unchecked and enabled.
        Integer value = option == null ? null : option.get();
        box.setChecked(value != null && value == 2);
        box.setEnabled(value == null || value != 3);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        MainActivity.ClickProxy actions = this.actions;
        // With no click proxy set, clicks do nothing; an unknown sourceId also falls through
        // silently.
        if (actions == null) {
            return;
        }
        switch(sourceId) {
            case 1: {
                actions.onScanClick();
                break;
            }
            case 2: {
                actions.onSettingClick();
                break;
            }
            case 3: {
                actions.onCreateQuestionClick();
                break;
            }
        }
    }
}
