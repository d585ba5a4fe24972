/*
 * Binds the answer-preview layout to an actions object. The constructor takes the views out of the
 * inflated tree, builds three click handlers and calls invalidateAll. The first executeBindings
 * pass then attaches those handlers to the save row, the share row and the title's back button.
 * Handlers do not hold the actions object; onClick reads the current field when a tap arrives, so
 * setActions only has to store it. Bits in mDirtyFlags, guarded by the instance lock, carry
 * pending work from the setters to executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.PreviewAnswerActivity;
import com.dradevia.cacl.views.TitleView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import callback.ClickHandler;
import app.viewmodel2.MainViewModel;

public class PreviewAnswerBindingImpl extends PreviewAnswerBinding implements ClickHandler.Listener {

    /**
     * Maps the layout ids of the four views with no binding tag to slots 4 to 7 of the bindings
     * array; slots 0 to 3 are filled from the views' binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pageView, 4);
        sViewsWithIds.put(R.id.print_layout, 5);
        sViewsWithIds.put(R.id.saveTv, 6);
        sViewsWithIds.put(R.id.shareTv, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback1;

    public PreviewAnswerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 8 slots, indices 0 to 7, one per view the private constructor
        // casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private PreviewAnswerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves 0 observable slots, because this layout watches no observable field.
        super(bindingComponent, root, 0
            , (DiscreteScrollView) bindings[4]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[7]
            , (TitleView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tags on the root and on the three tagged views once mapping has consumed
        // them.
        this.mboundView0.setTag(null);
        this.saveLayout.setTag(null);
        this.shareLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        // Leaves only the full-pass bit 0x4 set and requests a rebind, so the first
        // executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters write them with, so a bit set on another
        // thread is seen.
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
        // sets fresh bits and requests another rebind instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full pass wires listeners. After setActions alone, dirtyFlags is 0x1, and 0x1 &
        // 0x4 is 0, so nothing is touched; the handlers pick up the new actions at tap time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.saveLayout.setOnClickListener(mCallback2);
            this.shareLayout.setOnClickListener(mCallback3);
            this.titleView.setBackListener(mCallback1);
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
        // With no observable slot registered there is nothing to react to, so no change is
        // reported.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for the actions id and for id 8, and false for any other id; a value of the
        // wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (com.dradevia.cacl.BR.actions == variableId) {
            setActions((PreviewAnswerActivity.PreviewActions) variable);
        } else if (8 == variableId) {
            setViewModel((MainViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending 0x1 bit is dropped; the full pass covers it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    public void setActions(@Nullable PreviewAnswerActivity.PreviewActions Actions) {
        this.actions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        // Announces the actions property change and schedules a pass for bit 0x1.
        super.requestRebind();
    }
    public void setViewModel(@Nullable MainViewModel ViewModel) {
        // Only stores the model; no dirty bit is set and no rebind is requested.
        this.viewModel = ViewModel;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The cases match the ids given to the handlers: 2 is the save row, 3 the share row and 1
        // the title back button. A tap while actions is null does nothing.
        switch(sourceId) {
            case 2: {
                // actions != null
                boolean actionsJavaLangObjectNull2 = false;
                // actions
                PreviewAnswerActivity.PreviewActions actions1 = null;


                actions1 = this.actions;

                actionsJavaLangObjectNull2 = (actions1) != (null);
                if (actionsJavaLangObjectNull2) {


                    actions1.onExportClick();
                }
                break;
            }
            case 3: {
                // actions != null
                boolean actionsJavaLangObjectNull3 = false;
                // actions
                PreviewAnswerActivity.PreviewActions actions2 = null;


                actions2 = this.actions;

                actionsJavaLangObjectNull3 = (actions2) != (null);
                if (actionsJavaLangObjectNull3) {


                    actions2.onShareClick();
                }
                break;
            }
            case 1: {
                // actions != null
                boolean actionsJavaLangObjectNull1 = false;
                // actions
                PreviewAnswerActivity.PreviewActions actions3 = null;


                actions3 = this.actions;

                actionsJavaLangObjectNull1 = (actions3) != (null);
                if (actionsJavaLangObjectNull1) {


                    actions3.onBackClick();
                }
                break;
            }
        }
    }
}
