/*
 * Holds the settings screen's title bar, user icon, user name and price image, together with a
 * SettingActions object and a ScanResultViewModel for a concrete subclass to bind. The protected
 * constructor stores each view it receives in a public final field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.SettingActivity;
import com.dradevia.cacl.views.TitleView;

import app.viewmodel2.ScanResultViewModel;

public abstract class SettingBinding extends ViewDataBinding {
    @NonNull
    public final TitleView titleView;
    @NonNull
    public final ImageView userIcon;
    @NonNull
    public final TextView userName;
    @NonNull
    public final ImageView priceImg;
    protected SettingActivity.SettingActions actions;
    protected ScanResultViewModel viewModel;

    /**
     * localFieldCount tells the base class how many observable slots to reserve for the subclass.
     */
    protected SettingBinding(Object bindingComponent, View root, int localFieldCount
        , TitleView titleView
        , ImageView userIcon
        , TextView userName
        , ImageView priceImg
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.userIcon = userIcon;
        this.userName = userName;
        this.priceImg = priceImg;
    }
}
