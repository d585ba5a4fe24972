/*
 * Binds the paper-preview screen to a PaperImportViewModel and a ClickProxy. The view model's
 * importing flag is an observable watched in slot 0. It switches visibility between scrollView and
 * the pageList/pageLayout pair, and it recolors the title's right text. Five click handlers send
 * taps from the title's back and right buttons and from the print, save and share rows to the
 * proxy. Setters and observable changes set bits in mDirtyFlags under the instance lock and
 * request a rebind; executeBindings later takes and clears those bits to choose which views to
 * update.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.R;
import com.dradevia.cacl.activity.PreviewPaperActivity;
import com.dradevia.cacl.views.TitleView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import callback.ClickHandler;
import app.viewmodel2.PaperImportViewModel;

public class PreviewPaperBindingImpl extends PreviewPaperBinding implements ClickHandler.Listener {

    /**
     * Views found only by id go to slots 7 to 14. Slots 0 to 6 come from binding tags, and these
     * are exactly the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.print_layout, 7);
        sViewsWithIds.put(R.id.printTv, 8);
        sViewsWithIds.put(R.id.saveTv, 9);
        sViewsWithIds.put(R.id.shareTv, 10);
        sViewsWithIds.put(R.id.loadingLy, 11);
        sViewsWithIds.put(R.id.progressTv, 12);
        sViewsWithIds.put(R.id.progressBar, 13);
        sViewsWithIds.put(R.id.mContainer, 14);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // click listeners
    @Nullable
    private final View.OnClickListener mCallback18;
    @Nullable
    private final View.OnClickListener mCallback20;
    @Nullable
    private final View.OnClickListener mCallback21;
    @Nullable
    private final View.OnClickListener mCallback19;
    @Nullable
    private final View.OnClickListener mCallback17;

    public PreviewPaperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 15 slots, indices 0 to 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private PreviewPaperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, which updateRegistration(0, ...) fills with the importing
        // field.
        super(bindingComponent, root, 1
            , (DiscreteScrollView) bindings[3]
            , (LinearLayout) bindings[11]
            , (RelativeLayout) bindings[14]
            , (DiscreteScrollView) bindings[2]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[8]
            , (ProgressBar) bindings[13]
            , (TextView) bindings[12]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[10]
            , (TitleView) bindings[1]
            );
        this.scrollView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pageList.setTag(null);
        this.pageLayout.setTag(null);
        this.saveLayout.setTag(null);
        this.shareLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback18 = new ClickHandler(this, 4);
        mCallback20 = new ClickHandler(this, 2);
        mCallback21 = new ClickHandler(this, 5);
        mCallback19 = new ClickHandler(this, 3);
        mCallback17 = new ClickHandler(this, 1);
        // Sets only the full-pass bit 0x8 and requests the first pass, which both attaches
        // listeners and computes visibility.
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
        // viewModel.importing.get()
        boolean viewModelImportingGet = false;
        // scrollView visibility
        int scrollViewVisibility = 0;
        // right text color of titleView
        int titleViewRightTextColor = 0;
        // pageList visibility
        int pageListVisibility = 0;
        // pageLayout visibility
        int pageLayoutVisibility = 0;
        // viewModel.importing
        ObservableField<Boolean> viewModelImporting = null;
         // viewModel
        PaperImportViewModel viewModel = this.viewModel;

        // Mask 0xd is 0x1 | 0x4 | 0x8: the importing field changed, the view model was replaced,
        // or a full pass is due. The clickProxy bit 0x2 is left out because handlers read the
        // proxy when tapped. For example, setClickProxy alone gives 0x2 & 0xd = 0, so no view
        // changes.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.importing
                    viewModelImporting = viewModel.getImporting();
                }
                // Points slot 0 at the current importing field, or at nothing when the view model
                // is null. This moves the listener off a replaced model's field, so only the
                // current field's changes reach onFieldChange.
                updateRegistration(0, viewModelImporting);


                // read viewModel.importing.get(), null counts as false
                viewModelImportingGet = ViewDataBinding.safeUnbox(viewModelImporting != null ? viewModelImporting.get() : null);
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelImportingGet) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }


                // read viewModel.importing.get() ? View.VISIBLE : View.GONE
                scrollViewVisibility = ((viewModelImportingGet) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.importing.get() ? R.color.main_black : R.color.main_color
                titleViewRightTextColor = ViewDataBinding.getColorFromResource(titleView, ((viewModelImportingGet) ? (R.color.main_black) : (R.color.main_color)));
                // read viewModel.importing.get() ? View.GONE : View.VISIBLE
                pageListVisibility = ((viewModelImportingGet) ? (View.GONE) : (View.VISIBLE));
                // read viewModel.importing.get() ? View.GONE : View.VISIBLE
                pageLayoutVisibility = ((viewModelImportingGet) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.scrollView.setVisibility(scrollViewVisibility);
            this.pageList.setVisibility(pageListVisibility);
            this.pageLayout.setVisibility(pageLayoutVisibility);
            this.titleView.setRightTextColor(titleViewRightTextColor);
        }
        // Listeners are attached only on the full pass, that is, after construction or after
        // invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.pageLayout.setOnClickListener(mCallback19);
            this.saveLayout.setOnClickListener(mCallback18);
            this.shareLayout.setOnClickListener(mCallback21);
            this.titleView.setBackListener(mCallback17);
            this.titleView.setRightClickListener(mCallback20);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.importing
        flag 1 (0x2L): clickProxy
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): all bindings
    flag mapping end*/
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the importing field, is ever registered; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImporting((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelImporting(ObservableField<Boolean> ViewModelImporting, int fieldId) {
        // field id 0 stands for a change of the whole observable
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // A true result tells the base class the binding is dirty, so it schedules
            // executeBindings.
            return true;
        }
        // Any other field id leaves the flags untouched and asks for no rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The proxy is set through the actions variable id, and id 8 selects the view model; any
        // other id returns false.
        if (com.dradevia.cacl.BR.actions == variableId) {
            setClickProxy((PreviewPaperActivity.ClickProxy) variable);
        } else if (8 == variableId) {
            setViewModel((PaperImportViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any pending bits with 0x8 alone. Because 0xd contains 0x8, the full pass
            // also recomputes visibility.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    public void setClickProxy(@Nullable PreviewPaperActivity.ClickProxy ClickProxy) {
        this.clickProxy = ClickProxy;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Announces the change under the actions id, the same id setVariable maps to this setter.
        notifyPropertyChanged(com.dradevia.cacl.BR.actions);
        super.requestRebind();
    }
    public void setViewModel(@Nullable PaperImportViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 lies inside mask 0xd, so the next pass reads importing from the new model
            // and re-registers slot 0.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case reads clickProxy at tap time and does nothing while it is null. The ids follow
        // the constructor's handler assignment; for example, id 3 from pageLayout calls
        // onPrintClick.
        switch(sourceId) {
            case 2: {
                // clickProxy
                PreviewPaperActivity.ClickProxy clickProxy2 = null;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull2 = false;


                // read clickProxy
                clickProxy2 = this.clickProxy;

                // read clickProxy != null
                clickProxyJavaLangObjectNull2 = (clickProxy2) != (null);
                if (clickProxyJavaLangObjectNull2) {



                    // Id 2 comes from the title's right button.
                    clickProxy2.onShowResultsClick();
                }
                break;
            }
            case 3: {
                // clickProxy
                PreviewPaperActivity.ClickProxy clickProxy1 = null;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull1 = false;


                // read clickProxy
                clickProxy1 = this.clickProxy;

                // read clickProxy != null
                clickProxyJavaLangObjectNull1 = (clickProxy1) != (null);
                if (clickProxyJavaLangObjectNull1) {



                    clickProxy1.onPrintClick();
                }
                break;
            }
            case 4: {
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull3 = false;
                // clickProxy
                PreviewPaperActivity.ClickProxy clickProxy3 = null;


                // read clickProxy
                clickProxy3 = this.clickProxy;

                // read clickProxy != null
                clickProxyJavaLangObjectNull3 = (clickProxy3) != (null);
                if (clickProxyJavaLangObjectNull3) {


                    clickProxy3.onSaveClick();
                }
                break;
            }
            case 5: {
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull4 = false;
                // clickProxy
                PreviewPaperActivity.ClickProxy clickProxy4 = null;


                // read clickProxy
                clickProxy4 = this.clickProxy;

                // read clickProxy != null
                clickProxyJavaLangObjectNull4 = (clickProxy4) != (null);
                if (clickProxyJavaLangObjectNull4) {


                    clickProxy4.onShareClick();
                }
                break;
            }
            case 1: {
                // clickProxy
                PreviewPaperActivity.ClickProxy clickProxy5 = null;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull5 = false;


                // read clickProxy
                clickProxy5 = this.clickProxy;

                // read clickProxy != null
                clickProxyJavaLangObjectNull5 = (clickProxy5) != (null);
                if (clickProxyJavaLangObjectNull5) {



                    clickProxy5.onBackClick();
                }
                break;
            }
        }
    }
}
