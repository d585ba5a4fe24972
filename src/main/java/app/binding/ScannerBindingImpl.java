/*
 * Binds the scanner screen to a QrCodeViewModel and a toolbar actions object. The view model's
 * tipText observable, watched in slot 0, is copied into albumButton's text on each pass that sees
 * a change. Two click handlers on lightButton and albumButton forward taps to the actions object,
 * which is read at tap time. Setters and observable changes set bits in mDirtyFlags under the
 * instance lock, and executeBindings takes and clears those bits to choose which updates run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.ScannerActivity;
import com.dradevia.cacl.views.XQRCodeView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import app.viewmodel2.QrCodeViewModel;

public class ScannerBindingImpl extends ScannerBinding implements ClickHandler.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the scanner view lacks a binding tag and is placed in slot 3; slots 0 to 2 come
        // from tags.
        sViewsWithIds.put(R.id.scannerXView, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback12;
    @Nullable
    private final View.OnClickListener mCallback13;

    public ScannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has four slots, indices 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ScannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (XQRCodeView) bindings[3]
            );
        this.lightButton.setTag(null);
        this.albumButton.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new ClickHandler(this, 1);
        mCallback13 = new ClickHandler(this, 2);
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // text
        String text = null;
        // viewModel
        QrCodeViewModel viewModel = this.viewModel;
        // viewModel.tipText
        ObservableField<String> viewModelTipText = null;

        // Mask 0xd covers a tipText change (0x1), a new view model (0x4) and the full pass (0x8).
        // The actions bit 0x2 is left out because onClick reads actions directly.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.tipText
                    viewModelTipText = viewModel.getTipText();
                }
                // Registering slot 0 with the current field, or with null when there is no view
                // model, makes later changes to that field reach onFieldChange.
                updateRegistration(0, viewModelTipText);


                // With no view model or no field, text stays null, and that null is what the label
                // receives.
                if (viewModelTipText != null) {
                    // read viewModel.tipText.get()
                    text = viewModelTipText.get();
                }
        }
        // Listeners are set only on the full pass, which the constructor's invalidateAll triggers.
        if ((dirtyFlags & 8L) != 0) {
            this.lightButton.setOnClickListener(mCallback12);
            this.albumButton.setOnClickListener(mCallback13);
        }
        // Example: a tipText change alone gives dirtyFlags 0x1. It skips the listener block,
        // because 0x1 & 0x8 is 0, but updates the text, because 0x1 & 0xd is 0x1.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.albumButton, text);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.tipText
        flag 1 (0x2L): actions
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): all bindings
    flag mapping end*/
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the tipText field, is registered; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTipText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTipText(ObservableField<String> ViewModelTipText, int fieldId) {
        // field id 0 stands for a change of the whole observable
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // A true result lets the base class schedule executeBindings.
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for the actions id and for id 8, and false for any other id.
        if (com.dradevia.cacl.BR.actions == variableId) {
            setActions((ScannerActivity.ScannerToolbarActions) variable);
        } else if (8 == variableId) {
            setViewModel((QrCodeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any pending bits with the full-pass bit, which also lies in 0xd, so the
            // text is refreshed as well.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    public void setActions(@Nullable ScannerActivity.ScannerToolbarActions Actions) {
        this.actions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }
    public void setViewModel(@Nullable QrCodeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 falls inside 0xd, so the next pass reads tipText from the new model and
            // re-registers slot 0.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case reads actions at tap time and ignores the tap while it is null: id 1 calls
        // toggleTorch and id 2 calls closePage.
        switch(sourceId) {
            case 1: {
                // actions != null
                boolean actionsJavaLangObjectNull1 = false;
                // actions
                ScannerActivity.ScannerToolbarActions actions1 = null;


                // read actions
                actions1 = this.actions;

                // read actions != null
                actionsJavaLangObjectNull1 = (actions1) != (null);
                if (actionsJavaLangObjectNull1) {



                    actions1.toggleTorch();
                }
                break;
            }
            case 2: {
                // actions
                ScannerActivity.ScannerToolbarActions actions2 = null;
                // actions != null
                boolean actionsJavaLangObjectNull2 = false;


                // read actions
                actions2 = this.actions;

                // read actions != null
                actionsJavaLangObjectNull2 = (actions2) != (null);
                if (actionsJavaLangObjectNull2) {



                    actions2.closePage();
                }
                break;
            }
        }
    }
}
