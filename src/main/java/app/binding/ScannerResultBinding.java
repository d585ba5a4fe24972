/*
 * Holds the scan-result screen's result RecyclerView and title bar, plus the actions and
 * DelimitedListViewModel variables that a concrete subclass stores.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dradevia.cacl.activity.ScannerResultActivity;
import com.dradevia.cacl.views.TitleView;

import app.viewmodel2.DelimitedListViewModel;

public abstract class ScannerResultBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView resultList;
    @NonNull
    public final TitleView titleView;
    protected ScannerResultActivity.ResultActions actions;
    protected DelimitedListViewModel viewModel;

    /**
     * localFieldCount is the number of observable slots reserved; the subclass passes 0.
     */
    protected ScannerResultBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView resultList
        , TitleView titleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.resultList = resultList;
        this.titleView = titleView;
    }
}
