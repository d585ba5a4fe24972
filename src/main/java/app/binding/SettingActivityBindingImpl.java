/*
 * Binds a settings screen: it shows a result string from a view model and routes six clickable
 * views to an actions listener. Setters and observed-field changes OR bits into mDirtyFlags and
 * ask for a rebind. executeBindings() later takes and clears those bits under the lock and updates
 * only the views they cover. Clicks go through ClickHandler objects that carry a small source ID
 * back into onClick(), which reads the current listener at that moment, so a new listener takes
 * effect without rewiring any view.
 */
package app.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dradevia.cacl.R;

import callback.ClickHandler;

public class SettingActivityBindingImpl extends SettingBinding implements ClickHandler.Listener {

    /**
     * Maps the userName view, which has no binding expression, to slot 9 of the bindings array so
     * that mapBindings() can still find it by its resource ID.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.userName, 9);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Views at slots 4 to 8 that only this class touches: an image and a text driven by the
     * result, and three rows that take click listeners.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    /* dirty flags
        0x1L: viewModel.result
        0x2L: listener
        0x4L: viewModel
        0x8L: all bindings
        0x10L: viewModel.result is not empty
        0x20L: viewModel.result is empty
    */
    private long mDirtyFlags = -1L;

    /**
     * Collects the layout's 10 binding slots, indices 0 to 9, and hands the array to the private
     * constructor.
     */
    public SettingActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private SettingActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots 1, 2, 9 and 3 go to the base class in that order (title view, user icon, the
        // userName text and price image). A local field count of 1 reserves the single observed
        // slot used for viewModel.result.
        super(bindingComponent, root, 1, (com.dradevia.cacl.views.TitleView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.TextView) bindings[9], (android.widget.ImageView) bindings[3]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The tags were only needed to locate views while mapping slots, so they are cleared once
        // each view is held in a field.
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);

        this.titleView.setTag(null);

        this.userIcon.setTag(null);
        this.priceImg.setTag(null);
        // Tags the root with this binding so the binding can be fetched back from the view later.
        setRootTag(root);
        // listeners
        this.mCallback5 = new ClickHandler(this, 5);
        this.mCallback6 = new ClickHandler(this, 6);
        this.mCallback3 = new ClickHandler(this, 3);
        this.mCallback4 = new ClickHandler(this, 4);
        this.mCallback1 = new ClickHandler(this, 1);
        this.mCallback2 = new ClickHandler(this, 2);
        // Marks everything dirty so that the first executeBindings() wires the click listeners and
        // fills the result views.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending. The read is locked because setters and field callbacks
        // write the same flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR: 0x8 alone already passes both the 0xd and 0x8
            // checks in executeBindings(), so every view is refreshed.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    private boolean onChangeViewModelResult(ObservableField<String> ViewModelResult, int fieldId) {
        // Only fieldId 0 marks the result dirty. Any other ID returns false, so no rebind follows.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the ObservableField registered in executeBindings() through
        // updateRegistration(0, ...).
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelResult((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        // Only actions and variable ID 5 are accepted. Any other ID returns false, and a value of
        // the wrong type fails the cast with ClassCastException.
        switch (variableId) {
            case com.dradevia.cacl.BR.actions: {
                setListener((com.dradevia.cacl.activity.SettingActivity.SettingActions) variable);
                return true;
            }
            case 5: {
                setViewModel((app.viewmodel2.ScanResultViewModel) variable);
                return true;
            }
            default: return false;
        }
    }
    public void setListener(@Nullable com.dradevia.cacl.activity.SettingActivity.SettingActions Listener) {
        this.actions = Listener;
        // Bit 0x2 lies outside every mask executeBindings() tests, so a listener change updates no
        // view. That works because onClick() reads actions at click time.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }

    public void setViewModel(@Nullable app.viewmodel2.ScanResultViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is inside the 0xd mask, so a new view model makes the next pass re-read
            // result, move the observer registration to the new field and refresh both result
            // views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        com.dradevia.cacl.activity.SettingActivity.SettingActions Listener;
        // Each case reads actions afresh and skips the call when it is null, so clicks that arrive
        // before setListener() do nothing.
        switch(sourceId) {
            case 5: {
                Listener = this.actions;
                boolean actionsJavaLangObjectNull = (Listener) != (null);
                if (actionsJavaLangObjectNull) {
                    Listener.openAgreement();
                }
                break;
            }
            case 6: {
                Listener = this.actions;
                boolean actionsJavaLangObjectNull = (Listener) != (null);
                if (actionsJavaLangObjectNull) {
                    Listener.sendFeedback();
                }
                break;
            }
            case 3: {
                Listener = this.actions;
                boolean actionsJavaLangObjectNull = (Listener) != (null);
                if (actionsJavaLangObjectNull) {
                    Listener.openPrice();
                }
                break;
            }
            case 4: {
                Listener = this.actions;
                boolean actionsJavaLangObjectNull = (Listener) != (null);
                if (actionsJavaLangObjectNull) {
                    Listener.openPrivacyPolicy();
                }
                break;
            }
            case 1: {
                Listener = this.actions;
                boolean actionsJavaLangObjectNull = (Listener) != (null);
                if (actionsJavaLangObjectNull) {
                    Listener.closePage();
                }
                break;
            }
            case 2: {
                Listener = this.actions;
                boolean actionsJavaLangObjectNull = (Listener) != (null);
                if (actionsJavaLangObjectNull) {
                    Listener.onUserCenterClick();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and zeroed under the lock, so a change that arrives during the view
        // updates sets new bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> viewModelResult = null;
        java.lang.String viewModelResultGet = null;
        int viewModelResultEmptyViewGONEViewVISIBLE = 0;
        boolean viewModelResultEmpty = false;
        // 0xd combines result (0x1), viewModel (0x4) and all bindings (0x8). Any of them causes
        // the value to be re-read.
        if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.result
                        viewModelResult = viewModel.getResult();
                    }
                    // This runs even when viewModelResult is null, so the observer on any earlier
                    // field is dropped, and later changes to the new field set bit 0x1.
                    updateRegistration(0, viewModelResult);

                    if (viewModelResult != null) {
                        // read viewModel.result.get()
                        viewModelResultGet = viewModelResult.get();
                    }

                    // read viewModel.result.empty
                    viewModelResultEmpty = TextUtils.isEmpty(viewModelResultGet);
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelResultEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // Example: a null view model gives a null string, so isEmpty is true. The image at
                // slot 4 then becomes GONE, and the text at slot 5 is set to null.
                if((dirtyFlags & 0xdL) != 0) {
                    // read viewModel.result.empty ? View.GONE : View.VISIBLE
                    viewModelResultEmptyViewGONEViewVISIBLE = ((viewModelResultEmpty) ? (View.GONE) : (View.VISIBLE));
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.mboundView4.setVisibility(viewModelResultEmptyViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView5, viewModelResultGet);
        }
        // Click listeners are attached only on a full invalidation, because the callbacks are
        // final and never change.
        if ((dirtyFlags & 0x8L) != 0) {

            // Mapping: 6→4 openPrivacyPolicy, 7→5 openAgreement, 8→6 sendFeedback, title back→1
            // closePage, userIcon→2 onUserCenterClick, priceImg→3 openPrice.
            this.mboundView6.setOnClickListener(mCallback4);
            this.mboundView7.setOnClickListener(mCallback5);
            this.mboundView8.setOnClickListener(mCallback6);
            this.titleView.setBackListener(mCallback1);
            this.userIcon.setOnClickListener(mCallback2);
            this.priceImg.setOnClickListener(mCallback3);
        }
    }
}
