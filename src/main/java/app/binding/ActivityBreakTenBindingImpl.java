/*
 * Connects the break-ten layout to its view model and action object through a bit mask of pending
 * changes. Setters and observable-field callbacks only set bits and request a rebind.
 * executeBindings later takes the mask and updates just the views whose bits are set,
 * re-registering on the view model's two ObservableField values so their changes come back through
 * onFieldChange. The check boxes call a reusable stub that forwards to the current view model. The
 * two text views carry ClickHandler objects built with ids 1 and 2, the ids onClick switches on.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.BreakTenActivity;
import com.dradevia.cacl.databinding.ActivityBreakTenBinding;
import com.dradevia.cacl.views.TenViewPo;
import com.dradevia.cacl.vm.BreakTenViewModel;

import callback.ClickHandler;

/**
 * Binds the break-ten screen: the two check boxes to vm.onOptionClicked (checked while their mode is
 * 2), cancel and confirm to the actions.
 */
public class ActivityBreakTenBindingImpl extends ActivityBreakTenBinding implements ClickHandler.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no bound expressions take slots 5 to 7 of the array that mapBindings
        // fills. Slots 0 to 4 hold the views bound below.
        sViewsWithIds.put(R.id.topLayout, 5);
        sViewsWithIds.put(R.id.firstTenView, 6);
        sViewsWithIds.put(R.id.secondTenView, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final CheckBox mboundView2;
    @NonNull
    private final CheckBox mboundView3;
    @NonNull
    private final TextView mboundView4;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    private OnClickListenerImpl mVmOnOptionClickedAndroidViewViewOnClickListener;

    public ActivityBreakTenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of that array, one slot per captured view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ActivityBreakTenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots. updateRegistration uses slot 0 for templateMode and
        // slot 1 for display10Mode.
        super(bindingComponent, root, 2
            , (LinearLayout) bindings[5]
            , (TenViewPo) bindings[6]
            , (TenViewPo) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (CheckBox) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ClickHandler(this, 1);
        mCallback4 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is set, yet every block in executeBindings tests a mask containing
                // it, so one full pass rebinds all views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the actions bit that no view depends on.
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
            setActions((BreakTenActivity.PaperActions) variable);
        }
        else if (com.dradevia.cacl.BR.vm == variableId) {
            setVm((BreakTenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActions(@Nullable BreakTenActivity.PaperActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // No mask in executeBindings includes 0x4. onClick reads mActions when a click
            // arrives, so a new action object takes effect without any view changing.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }
    public void setVm(@Nullable BreakTenViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableField.set notifies with field id 0. Only such a change on slot 0
        // (templateMode) or slot 1 (display10Mode) marks a bit; anything else is reported as
        // unhandled.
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
            // The mask is copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BreakTenViewModel vm = mVm;
        ObservableField<Integer> vmTemplateMode = null;
        ObservableField<Integer> vmDisplay10Mode = null;
        boolean vmTemplateModeInt2 = false;
        boolean vmDisplay10ModeInt2 = false;
        View.OnClickListener vmOnOptionClicked = null;

        // 0x19 covers templateMode, vm and the full-pass bit, so a new vm re-reads the field just
        // as a change to the field does.
        if ((dirtyFlags & 0x19L) != 0) {
            if (vm != null) {
                // read vm.templateMode
                vmTemplateMode = vm.getTemplateMode();
            }
            // Moves slot 0's listener to the current field. With a null vm the field is null and
            // the old registration is dropped.
            updateRegistration(0, vmTemplateMode);
            if (vmTemplateMode != null) {
                // safeUnbox turns null into 0, so only a stored 2 checks the box; 1, 0 or null
                // leave it unchecked.
                vmTemplateModeInt2 = ViewDataBinding.safeUnbox(vmTemplateMode.get()) == 2;
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (vm != null) {
                vmDisplay10Mode = vm.getDisplay10Mode();
            }
            updateRegistration(1, vmDisplay10Mode);
            if (vmDisplay10Mode != null) {
                vmDisplay10ModeInt2 = ViewDataBinding.safeUnbox(vmDisplay10Mode.get()) == 2;
            }
        }
        // The one stub object is re-pointed at the current vm on each pass. With a null vm the
        // listener stays null, so both boxes lose their click listener below instead of calling an
        // old view model.
        if ((dirtyFlags & 0x18L) != 0 && vm != null) {
            // vm::onOptionClicked
            vmOnOptionClicked = (((mVmOnOptionClickedAndroidViewViewOnClickListener == null) ? (mVmOnOptionClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnOptionClickedAndroidViewViewOnClickListener).setValue(vm));
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            // The cancel and confirm callbacks never change, so they are attached only on a full
            // pass.
            this.mboundView1.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.mboundView2.setOnClickListener(vmOnOptionClicked);
            this.mboundView3.setOnClickListener(vmOnOptionClicked);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView2, vmTemplateModeInt2);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView3, vmDisplay10ModeInt2);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        private BreakTenViewModel value;
        public OnClickListenerImpl setValue(BreakTenViewModel value) {
            this.value = value;
            // Returns null for a null view model, so the caller sets no listener rather than one
            // that would fail on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onOptionClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.templateMode
        flag 1 (0x2L): vm.display10Mode
        flag 2 (0x4L): actions
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // 1 cancel, 2 confirm; nothing while actions is unset
        BreakTenActivity.PaperActions actions = mActions;
        if (actions == null) {
            return;
        }
        switch(sourceId) {
            case 1:
                actions.close();
                break;
            case 2:
                actions.createQuestion();
                break;
        }
    }
}
