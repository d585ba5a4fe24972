/*
 * Binds the scan-result screen's title bar to a ResultActions object. The constructor maps the
 * root, title and list views, builds two click handlers and calls invalidateAll. The first pass
 * then attaches the handlers as the title's back and right-button listeners. Taps read the current
 * actions field, so setActions only stores it and marks bit 0x1. The view model is stored with no
 * binding work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.ScannerResultActivity;
import com.dradevia.cacl.views.TitleView;

import callback.ClickHandler;
import app.viewmodel2.DelimitedListViewModel;

public class ScannerResultBindingImpl extends ScannerResultBinding implements ClickHandler.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the result list is found by id, in slot 2; the root and title come from tags at
        // slots 0 and 1.
        sViewsWithIds.put(R.id.resultRv, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;

    public ScannerResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has three slots, indices 0 to 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ScannerResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves 0 observable slots, because nothing on this screen is observed.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            , (TitleView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new ClickHandler(this, 1);
        mCallback5 = new ClickHandler(this, 2);
        invalidateAll();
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a setter that runs during the pass
        // sets fresh bits and requests another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both title listeners are set only on the full pass (0x4), which invalidateAll sets during
        // construction.
        if ((dirtyFlags & 0x4L) != 0) {
            this.titleView.setBackListener(mCallback4);
            this.titleView.setRightClickListener(mCallback5);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actions
        flag 2 (0x4L): all bindings
    flag mapping end*/
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so no change is reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for the actions id and for id 8, and false otherwise; a value of the wrong
        // type fails the cast.
        boolean variableSet = true;
        if (com.dradevia.cacl.BR.actions == variableId) {
            setActions((ScannerResultActivity.ResultActions) variable);
        } else if (8 == variableId) {
            setViewModel((DelimitedListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits with 0x4, which is the only bit executeBindings checks.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    public void setActions(@Nullable ScannerResultActivity.ResultActions Actions) {
        this.actions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change and schedules a pass, but with only 0x1 set that pass updates no
        // view.
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }
    public void setViewModel(@Nullable DelimitedListViewModel ViewModel) {
        // Stores the model only; no dirty bit is set and no rebind is requested.
        this.viewModel = ViewModel;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Id 2 calls shareResult and id 1 calls closePage; a tap while actions is null is ignored.
        switch(sourceId) {
            case 2: {
                // actions != null
                boolean actionsJavaLangObjectNull2 = false;
                // actions
                ScannerResultActivity.ResultActions actions2 = null;


                // read actions
                actions2 = this.actions;

                // read actions != null
                actionsJavaLangObjectNull2 = (actions2) != (null);
                if (actionsJavaLangObjectNull2) {



                    actions2.shareResult();
                }
                break;
            }
            case 1: {
                // actions != null
                boolean actionsJavaLangObjectNull1 = false;
                // actions
                ScannerResultActivity.ResultActions actions1 = null;


                // read actions
                actions1 = this.actions;

                // read actions != null
                actionsJavaLangObjectNull1 = (actions1) != (null);
                if (actionsJavaLangObjectNull1) {



                    actions1.closePage();
                }
                break;
            }
        }
    }
}
