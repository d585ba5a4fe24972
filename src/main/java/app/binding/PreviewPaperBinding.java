/*
 * Declares the view references for the paper-preview screen, plus two variables, clickProxy and
 * viewModel, that a concrete binding subclass fills in. The protected constructor receives every
 * view already cast and stores it in a public final field. Screen code can then reach the views
 * directly, without lookups.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.PreviewPaperActivity;
import com.dradevia.cacl.views.TitleView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import app.viewmodel2.PaperImportViewModel;

public abstract class PreviewPaperBinding extends ViewDataBinding {
    @NonNull
    public final DiscreteScrollView scrollView;
    @NonNull
    public final LinearLayout loadingLayout;
    @NonNull
    public final RelativeLayout container;
    /**
     * A second scroll view next to scrollView; the subclass shows exactly one of the two,
     * depending on the importing flag.
     */
    @NonNull
    public final DiscreteScrollView pageList;
    @NonNull
    public final LinearLayout printLayout;
    @NonNull
    public final LinearLayout pageLayout;
    @NonNull
    public final TextView printText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final LinearLayout saveLayout;
    @NonNull
    public final TextView saveText;
    @NonNull
    public final LinearLayout shareLayout;
    @NonNull
    public final TextView shareText;
    @NonNull
    public final TitleView titleView;
    /**
     * Stays null until the subclass setter stores it; the subclass reads it on every tap and
     * ignores taps while it is null.
     */
    protected PreviewPaperActivity.ClickProxy clickProxy;
    /**
     * Read by the subclass on each binding pass to obtain the importing flag that switches page
     * visibility.
     */
    protected PaperImportViewModel viewModel;

    /**
     * localFieldCount is the number of observable slots the base class reserves; the subclass
     * passes 1, for the importing field.
     */
    protected PreviewPaperBinding(Object bindingComponent, View root, int localFieldCount
        , DiscreteScrollView scrollView
        , LinearLayout loadingLayout
        , RelativeLayout container
        , DiscreteScrollView pageList
        , LinearLayout printLayout
        , LinearLayout pageLayout
        , TextView printText
        , ProgressBar progressBar
        , TextView progressText
        , LinearLayout saveLayout
        , TextView saveText
        , LinearLayout shareLayout
        , TextView shareText
        , TitleView titleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.scrollView = scrollView;
        this.loadingLayout = loadingLayout;
        this.container = container;
        this.pageList = pageList;
        this.printLayout = printLayout;
        this.pageLayout = pageLayout;
        this.printText = printText;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.saveLayout = saveLayout;
        this.saveText = saveText;
        this.shareLayout = shareLayout;
        this.shareText = shareText;
        this.titleView = titleView;
    }
}
