/*
 * Connects a user info screen's delete, logout and title back views to a listener. The constructor
 * maps nine binding slots, builds three ClickHandler callbacks and calls invalidateAll(), so the
 * first executeBindings() attaches them. A click returns through onClick() with its source ID, and
 * the listener is read only then, so setListener() needs to rewire no view. The view model is
 * stored but drives no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradevia.cacl.R;

import callback.ClickHandler;
import app.viewmodel2.InputViewModel;

public class UserInfoBindingImpl extends UserInfoBinding implements ClickHandler.Listener {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Views that have IDs but no expressions get fixed slots 4 to 8 for lookup. Slots 0 to 3 hold
    // the root and the three clickable views.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.userIcon, 4);
    sViewsWithIds.put(R.id.userName, 5);
    sViewsWithIds.put(R.id.buyListTip, 6);
    sViewsWithIds.put(R.id.listVm, 7);
    sViewsWithIds.put(R.id.emptyView, 8);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  // listeners
  private final android.view.View.OnClickListener mCallback2;
  private final android.view.View.OnClickListener mCallback3;
  private final android.view.View.OnClickListener mCallback1;

  /* dirty flags
      0x1L: listener
      0x4L: all bindings
  */
  private long mDirtyFlags = -1L;

  public UserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the slot count, covering indices 0 to 8.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private UserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // Slots are passed in the base constructor's order, not by index: 6, 2, 8, 3, 7, 1, 4 and 5
    // fill mBuyListTip through mUserName. Zero local fields means nothing here is observed.
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[6], (android.widget.Button) bindings[2], (com.dradevia.cacl.views.PlaceholderView) bindings[8], (android.widget.Button) bindings[3], (androidx.recyclerview.widget.RecyclerView) bindings[7], (com.dradevia.cacl.views.TitleView) bindings[1], (android.widget.ImageView) bindings[4], (android.widget.TextView) bindings[5]);
    this.mDeleteBtn.setTag(null);
    this.mLogoutBtn.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mTitleView.setTag(null);
    setRootTag(root);
    // listeners
    this.mCallback2 = new ClickHandler(this, 2);
    this.mCallback3 = new ClickHandler(this, 3);
    this.mCallback1 = new ClickHandler(this, 1);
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

  public void invalidateAll() {
    synchronized (this) {
      // 0x4 is the only bit executeBindings() tests, so setting it is what makes the click
      // listeners attach.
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

    switch (variableId) {
      case com.dradevia.cacl.BR.actions: {
        setListener((com.dradevia.cacl.activity.UserInfoActivity.ClickHandler) variable);
        return true;
      }
      case 7: {
        setViewModel((InputViewModel) variable);
        return true;
      }
      default: return false;
    }
  }
  public void setListener(@Nullable com.dradevia.cacl.activity.UserInfoActivity.ClickHandler Listener) {
    this.mListener = Listener;
    synchronized(this) {
      // The next executeBindings() clears bit 0x1 without touching any view. onClick() picks up
      // the new listener at click time.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(com.dradevia.cacl.BR.actions);
    super.requestRebind();
  }

  public void setViewModel(@Nullable InputViewModel ViewModel) {
    // The value is only stored. No flag is set, no rebind is requested, and no binding here reads
    // mViewModel.
    this.mViewModel = ViewModel;
  }
  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    com.dradevia.cacl.activity.UserInfoActivity.ClickHandler Listener;
    switch(sourceId) {
      // Ids: 2 is mDeleteBtn → showDeleteAccountDialog, 3 is mLogoutBtn → showLogoutDialog, and 1 is
      // the title back → close. A null listener ignores the click.
      case 2: {
        Listener = this.mListener;
        boolean mListenerJavaLangObjectNull = (Listener) != (null);
        if (mListenerJavaLangObjectNull) {
          Listener.showDeleteAccountDialog();
        }
        break;
      }
      case 3: {
        Listener = this.mListener;
        boolean mListenerJavaLangObjectNull = (Listener) != (null);
        if (mListenerJavaLangObjectNull) {
          Listener.showLogoutDialog();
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
    // Copying and zeroing under the lock keeps any bits set during the updates for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Listeners are attached only after invalidateAll(), because the callbacks are fixed at
    // construction.
    if ((dirtyFlags & 0x4L) != 0) {

      this.mDeleteBtn.setOnClickListener(mCallback2);
      this.mLogoutBtn.setOnClickListener(mCallback3);
      this.mTitleView.setBackListener(mCallback1);
    }
  }
}
