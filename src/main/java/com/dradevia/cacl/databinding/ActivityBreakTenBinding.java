/*
 * Declares the fixed view references of a data-binding class for the break-ten screen, plus two
 * variable slots, mActions and mVm, that this class leaves unset. The constructor passes the
 * binding component, root and observed-field count to ViewDataBinding and stores each view in
 * argument order.
 */
package com.dradevia.cacl.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.BreakTenActivity;
import com.dradevia.cacl.views.TenViewPo;
import com.dradevia.cacl.vm.BreakTenViewModel;

/**
 * Base holder for the break-ten layout: the top bar and the two preview diagrams.
 */
public abstract class ActivityBreakTenBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final TenViewPo firstTenView;
    @NonNull
    public final TenViewPo secondTenView;
    /**
     * Null until assigned elsewhere, like mVm below.
     */
    protected BreakTenActivity.PaperActions mActions;
    protected BreakTenViewModel mVm;

    protected ActivityBreakTenBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout topLayout
        , TenViewPo firstTenView
        , TenViewPo secondTenView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.topLayout = topLayout;
        this.firstTenView = firstTenView;
        this.secondTenView = secondTenView;
    }
}
