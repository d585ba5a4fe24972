/*
 * Declares the view references and variable slots of a data-binding class for the answer-preview
 * screen: a DiscreteScrollView list, three LinearLayout rows, two TextViews and a TitleView. The
 * constructor passes the binding component, root view and observed-field count to ViewDataBinding
 * and keeps each view. The views are final and non-null, so they stay fixed for the binding's
 * life.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.PreviewAnswerActivity;
import com.dradevia.cacl.views.TitleView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import app.viewmodel2.MainViewModel;

/**
 * Base holder for the preview-answer layout (activity_preview_answer); recyclerView is the pageView list.
 */
public abstract class PreviewAnswerBinding extends ViewDataBinding {
    @NonNull
    public final DiscreteScrollView recyclerView;
    @NonNull
    public final LinearLayout printLayout;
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
     * Neither this nor viewModel is assigned here, so both start as null.
     */
    protected PreviewAnswerActivity.PreviewActions actions;
    protected MainViewModel viewModel;

    /**
     * The view arguments are matched by position, so callers must pass them in exactly this order;
     * localFieldCount is handed to ViewDataBinding unchanged.
     */
    protected PreviewAnswerBinding(Object bindingComponent, View root, int localFieldCount
        , DiscreteScrollView recyclerView
        , LinearLayout printLayout
        , LinearLayout saveLayout
        , TextView saveText
        , LinearLayout shareLayout
        , TextView shareText
        , TitleView titleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.printLayout = printLayout;
        this.saveLayout = saveLayout;
        this.saveText = saveText;
        this.shareLayout = shareLayout;
        this.shareText = shareText;
        this.titleView = titleView;
    }
}
