/*
 * Wires the number split screen's controls once and then leaves them alone: nothing is observed,
 * so the only pass that does work is the all-bindings one started from the constructor. Radio
 * group lambdas look up the current view model each time they fire and clicks look up the current
 * actions, so both can be set or replaced at any time without a rebind.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.NumberSplitActivity;
import com.dradevia.cacl.views.NumberSplitView;
import com.dradevia.cacl.views.seek.RangeSeekBar;
import com.dradevia.cacl.vm.NumberSplitViewModel;

import callback.ClickHandler;

/**
 * Binds the number split screen: mode, range and rule radio groups go to the view model; cancel, preview
 * and the append total go to the actions. The two diagrams are set by the activity.
 */
public class ActivityNumberSplitBindingImpl extends ActivityNumberSplitBinding implements ClickHandler.Listener {

    /**
     * Id-only views: the range bar, append count and both diagrams land at indexes 7 to 10 of the
     * 11-slot array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cgSeekRange, 7);
        sViewsWithIds.put(R.id.tvAppendCount, 8);
        sViewsWithIds.put(R.id.line1, 9);
        sViewsWithIds.put(R.id.line2, 10);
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
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;

    public ActivityNumberSplitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    /**
     * Index 0 is the root layout, 1 to 4 the label and three radio groups kept here, 5 and 6 the
     * confirm and append detail labels.
     */
    private ActivityNumberSplitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0: nothing in the layout is observed.
        super(bindingComponent, root, 0
            , (RangeSeekBar) bindings[7]
            , (NumberSplitView) bindings[9]
            , (NumberSplitView) bindings[10]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            );
        this.rootLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RadioGroup) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RadioGroup) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (RadioGroup) bindings[4];
        this.mboundView4.setTag(null);
        this.tvAppendCountDetail.setTag(null);
        this.tvConfirm.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        // Sets bit 0x4 so the first pass installs every listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment, not OR, since 0x4 is the only bit executeBindings tests.
            mDirtyFlags = 0x4L;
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
        // Only the vm and actions ids are accepted; any other id returns false and changes
        // nothing.
        if (com.dradevia.cacl.BR.vm == variableId) {
            setVm((NumberSplitViewModel) variable);
        } else if (com.dradevia.cacl.BR.actions == variableId) {
            setActions((NumberSplitActivity.NumberSplitActions) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * This only stores the value: the listeners read vm when they fire.
     */
    public void setVm(@Nullable NumberSplitViewModel Vm) {
        this.vm = Vm;
    }
    public void setActions(@Nullable NumberSplitActivity.NumberSplitActions Actions) {
        this.actions = Actions;
        synchronized(this) {
            // Bit 0x1 is not tested by executeBindings, so the pass this starts writes nothing;
            // onClick picks up the new actions on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no observed slots there is no field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so a request arriving during the pass is kept for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x4: all bindings
        if ((dirtyFlags & 0x4L) != 0) {
            // Each lambda reads this.vm when the check changes and does nothing while it is null,
            // so a view model stored later by setVm is still reached.
            this.mboundView2.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onModeChecked(group, checkedId);
                }
            });
            this.mboundView3.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onRangeChecked(group, checkedId);
                }
            });
            this.mboundView4.setOnCheckedChangeListener((group, checkedId) -> {
                if (this.vm != null) {
                    this.vm.onSplitChecked(group, checkedId);
                }
            });
            // Source ids in onClick: mboundView1 is 1, tvConfirm 2 and tvAppendCountDetail 3.
            this.mboundView1.setOnClickListener(mCallback1);
            this.tvConfirm.setOnClickListener(mCallback2);
            this.tvAppendCountDetail.setOnClickListener(mCallback3);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actions
        flag 2 (0x4L): all bindings
    flag mapping end*/

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // A click with no actions set is ignored; id 1 calls onCancel, 2 onPreview, 3 onConfirm,
        // and any other id falls through the switch doing nothing.
        NumberSplitActivity.NumberSplitActions actions = this.actions;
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
