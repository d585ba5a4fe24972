/*
 * Connects a VIP info screen's button and title back action to a listener. The constructor maps
 * seven binding slots, creates two ClickHandler callbacks with source IDs 1 and 2, and
 * invalidates, so the first executeBindings() attaches them. Clicks return through onClick(),
 * which reads mListener at that moment and ignores the click when it is null.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradevia.cacl.R;

import callback.ClickHandler;
import app.viewmodel2.StartViewModel;

public class VipInfoBindingImpl extends VipInfoBinding implements ClickHandler.Listener {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 3 to 6 locate the four views without expressions by resource ID. Slots 0 to 2 hold the
    // root, the title and the button.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vipMoneyImg, 3);
    sViewsWithIds.put(R.id.vipSplitImg, 4);
    sViewsWithIds.put(R.id.vipContentImg, 5);
    sViewsWithIds.put(R.id.questionTv, 6);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  @NonNull
  private final Button mboundView2;
  // listeners
  private final android.view.View.OnClickListener mCallback2;
  private final android.view.View.OnClickListener mCallback1;

  /* dirty flags
      0x2L: listener
      0x4L: all bindings
  */
  private long mDirtyFlags = -1L;

  public VipInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private VipInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // Slots go in the base constructor's order: 6 question text, 1 title, 5 content, 3 money and 4
    // split image.
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[6], (com.dradevia.cacl.views.TitleView) bindings[1], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[4]);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.Button) bindings[2];
    this.mboundView2.setTag(null);
    this.mTitleView.setTag(null);
    setRootTag(root);
    // listeners
    this.mCallback1 = new ClickHandler(this, 1);
    this.mCallback2 = new ClickHandler(this, 2);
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
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 is the bit executeBindings() checks before attaching the listeners.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // Variable 9 is the view model and actions is the listener. Any other ID returns false, and a
    // value of the wrong type fails its cast.
    switch (variableId) {
      case 9: {
        setViewModel((StartViewModel) variable);
        return true;
      }
      case com.dradevia.cacl.BR.actions: {
        setListener((com.dradevia.cacl.activity.VipInfoActivity.ClickHandler) variable);
        return true;
      }
      default: return false;
    }
  }
  public void setViewModel(@Nullable StartViewModel ViewModel) {
    // The value is only stored. No flag or rebind follows, and no binding here reads it.
    this.mViewModel = ViewModel;
  }
  public void setListener(@Nullable com.dradevia.cacl.activity.VipInfoActivity.ClickHandler Listener) {
    this.mListener = Listener;
    synchronized(this) {
      // The next pass clears bit 0x2 without changing any view, since onClick() reads the new
      // listener when a click arrives.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(com.dradevia.cacl.BR.actions);
    super.requestRebind();
  }
  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    com.dradevia.cacl.activity.VipInfoActivity.ClickHandler Listener;
    // Source 2 is the slot-2 button, which calls doNothing(). Source 1 is the title back action,
    // which calls close().
    switch(sourceId) {
      case 2: {
        Listener = this.mListener;
        boolean mListenerJavaLangObjectNull = (Listener) != (null);
        if (mListenerJavaLangObjectNull) {
          Listener.doNothing();
        }
        break;
      }
      case 1: {
        Listener = this.mListener;
        boolean mListenerJavaLangObjectNull = (Listener) != (null);
        if (mListenerJavaLangObjectNull) {
          Listener.close();
        }
        break;
      }
    }
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Runs only after invalidateAll(). The two listeners never change, so later passes skip this
    // step.
    if ((dirtyFlags & 0x4L) != 0) {

      this.mboundView2.setOnClickListener(mCallback2);
      this.mTitleView.setBackListener(mCallback1);
    }
  }
}
