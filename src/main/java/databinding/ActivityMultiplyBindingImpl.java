/*
 * Keeps a bit set of pending changes and turns it into view updates in executeBindings. Setting
 * the view model, or a change in one of its two observed fields, raises a bit and schedules a
 * pass; the pass snapshots and clears the bits, then refreshes only the blocks whose mask matches.
 * Radio groups are wired once, on the all-bindings pass, and the three clickable labels share
 * onClick, which routes by source id to the current actions.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.MultiplyActivity;
import com.dradevia.cacl.views.seek.RangeSeekBar;
import com.dradevia.cacl.vm.MultiplyViewModel;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;

/**
 * Binds the multiply/divide screen: operation, range and rule radio groups go to the view model, the
 * first and last range labels follow the operation (3: 10 / 900, else 20 / 1000), the preview text follows
 * the view model; cancel, preview and the append total go to the actions.
 */
public class ActivityMultiplyBindingImpl extends ActivityMultiplyBinding implements ClickHandler.Listener {

    /**
     * Views with an id but no binding here; mapBindings puts the range bar and append count at
     * indexes 10 and 11 of the 12-slot array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cgSeekRange, 10);
        sViewsWithIds.put(R.id.tvAppendCount, 11);
    }
    // views
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final RadioGroup mboundView2;
    @NonNull
    private final RadioGroup mboundView3;
    @NonNull
    private final RadioButton mboundView4;
    @NonNull
    private final RadioButton mboundView5;
    @NonNull
    private final RadioGroup mboundView6;
    @NonNull
    private final TextView mboundView7;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Each ClickHandler carries its own source id (1, 2 or 3) back into onClick, so one method
     * serves all three labels.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;

    public ActivityMultiplyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 12-slot array from the root, with the id-only views at the indexes
        // in sViewsWithIds; the private constructor then casts each slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    /**
     * Index 0 is the root layout, 1 to 7 the label, radio groups and radio buttons kept privately
     * here, and 8 to 11 the confirm, append detail, range bar and append count views the base
     * class exposes.
     */
    private ActivityMultiplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // observable slots: 0 operandDigits, 1 previewText
        super(bindingComponent, root, 2
            , (RangeSeekBar) bindings[10]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[11]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            );
        this.rootLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RadioGroup) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RadioGroup) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (RadioButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (RadioButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (RadioGroup) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.tvAppendCountDetail.setTag(null);
        this.tvConfirm.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        // Setting the all-bindings bit makes the first pass wire every listener and write the
        // labels before any view model exists; with none, the non-3 range labels show and the
        // preview is cleared.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bits are 0x1 operandDigits, 0x2 previewText, 0x4 vm, 0x8 actions, 0x10 all bindings;
            // plain assignment suffices because every block in executeBindings matches 0x10.
            mDirtyFlags = 0x10L;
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
        // Only the vm and actions ids return true; any other id changes nothing and returns false.
        if (com.dradevia.cacl.BR.vm == variableId) {
            setVm((MultiplyViewModel) variable);
        } else if (com.dradevia.cacl.BR.actions == variableId) {
            setActions((MultiplyActivity.MultiplyActions) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable MultiplyViewModel Vm) {
        this.vm = Vm;
        synchronized(this) {
            // Bit 0x4 is in both refresh masks, so a new view model re-reads and re-registers both
            // observed fields on the next pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.vm);
        super.requestRebind();
    }
    public void setActions(@Nullable MultiplyActivity.MultiplyActions Actions) {
        this.actions = Actions;
        synchronized(this) {
            // Bit 0x8 matches no mask in executeBindings, so the pass this starts writes nothing;
            // onClick reads actions when a click happens.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // field id 0 stands for a change of the whole observable
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 2) {
            // Slot 0 sets 0x1 and slot 1 sets 0x2; for example a previewText change arrives as
            // localFieldId 1 and marks 0x2, which only the preview mask 0x16 includes.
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
            // Snapshot and clear under the lock, so a change arriving mid-pass sets fresh bits for
            // the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MultiplyViewModel vm = this.vm;
        // flag 0: vm.operandDigits; 0x4: vm; 0x10: all bindings
        if ((dirtyFlags & 0x15L) != 0) {
            // Runs on 0x1, 0x4 or 0x10 (mask 0x15). A null view model or field yields null digits
            // and the non-3 labels; digits 2 gives the 20 and 1000 labels, digits 3 the 10 and 900
            // ones, and the null check guards the unboxing.
            ObservableField<Integer> operandDigits = vm == null ? null : vm.getOperandDigits();
            // Re-registering on each pass keeps slot 0 tied to the field of the view model now
            // set.
            updateRegistration(0, operandDigits);
            Integer digits = operandDigits == null ? null : operandDigits.get();
            boolean multiply = digits != null && digits == 3;
            TextViewBindingAdapter.setText(this.mboundView4, multiply ? "10以内" : "20以内");
            TextViewBindingAdapter.setText(this.mboundView5, multiply ? "900以内" : "1000以内");
        }
        // flag 1: vm.previewText
        if ((dirtyFlags & 0x16L) != 0) {
            // Runs on 0x2, 0x4 or 0x10 (mask 0x16); a null view model or field clears the text.
            ObservableField<String> previewText = vm == null ? null : vm.getPreviewText();
            updateRegistration(1, previewText);
            TextViewBindingAdapter.setText(this.mboundView7, previewText == null ? null : previewText.get());
        }
        // Set only on the all-bindings pass; they need no refresh when vm changes, because each
        // lambda reads this.vm when it fires and does nothing while it is null.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView2.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onDigitsChanged(group, checkedId);
                }
            });
            this.mboundView3.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onRangeChanged(group, checkedId);
                }
            });
            this.mboundView6.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onDecimalChanged(group, checkedId);
                }
            });
            this.mboundView1.setOnClickListener(mCallback1);
            this.tvConfirm.setOnClickListener(mCallback2);
            this.tvAppendCountDetail.setOnClickListener(mCallback3);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Actions are read at click time and a click with none set is dropped; id 1 (mboundView1)
        // calls onCancel, 2 (tvConfirm) onPreview, 3 (tvAppendCountDetail) onConfirm, and other
        // ids do nothing.
        MultiplyActivity.MultiplyActions actions = this.actions;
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
