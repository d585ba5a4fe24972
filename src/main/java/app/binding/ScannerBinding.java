/*
 * Holds the scanner screen's views: the lightButton image, the albumButton text and the
 * XQRCodeView. It also holds an actions object and a QrCodeViewModel for a concrete subclass to
 * bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.ScannerActivity;
import com.dradevia.cacl.views.XQRCodeView;

import app.viewmodel2.QrCodeViewModel;

public abstract class ScannerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView lightButton;
    @NonNull
    public final TextView albumButton;
    @NonNull
    public final XQRCodeView scannerView;
    protected ScannerActivity.ScannerToolbarActions actions;
    protected QrCodeViewModel viewModel;

    /**
     * localFieldCount sets how many observable slots the base class reserves; the subclass passes
     * 1.
     */
    protected ScannerBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView lightButton
        , TextView albumButton
        , XQRCodeView scannerView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.lightButton = lightButton;
        this.albumButton = albumButton;
        this.scannerView = scannerView;
    }
}
