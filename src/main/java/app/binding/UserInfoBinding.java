/*
 * Base type for a user info screen binding. It holds eight views as public final fields, plus a
 * listener and a view model for a subclass to set. The constructor takes the views the subclass
 * has already found and stores them in the order given.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dradevia.cacl.views.PlaceholderView;
import com.dradevia.cacl.views.TitleView;

import app.viewmodel2.InputViewModel;

public abstract class UserInfoBinding extends ViewDataBinding {
  protected com.dradevia.cacl.activity.UserInfoActivity.ClickHandler mListener;
  protected InputViewModel mViewModel;

  @NonNull
  public final TextView mBuyListTip;

  @NonNull
  public final Button mDeleteBtn;

  @NonNull
  public final PlaceholderView mEmptyView;

  @NonNull
  public final Button mLogoutBtn;

  @NonNull
  public final RecyclerView mListView;

  @NonNull
  public final TitleView mTitleView;

  @NonNull
  public final ImageView mUserIcon;

  @NonNull
  public final TextView mUserName;

  /**
   * Arguments map to fields by position only, so a subclass must pass the views in exactly this
   * order.
   */
  protected UserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mBuyListTip, Button mDeleteBtn, PlaceholderView mEmptyView, Button mLogoutBtn,
      RecyclerView mListView, TitleView mTitleView, ImageView mUserIcon, TextView mUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mBuyListTip = mBuyListTip;
    this.mDeleteBtn = mDeleteBtn;
    this.mEmptyView = mEmptyView;
    this.mLogoutBtn = mLogoutBtn;
    this.mListView = mListView;
    this.mTitleView = mTitleView;
    this.mUserIcon = mUserIcon;
    this.mUserName = mUserName;
  }

}
