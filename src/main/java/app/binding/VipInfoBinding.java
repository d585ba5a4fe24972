/*
 * Base type for a VIP info screen binding. It holds five views as public final fields, plus a view
 * model and a click listener for a subclass to set. The constructor stores the views it is passed
 * by position.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.views.TitleView;

import app.viewmodel2.StartViewModel;

public abstract class VipInfoBinding extends ViewDataBinding {
  protected StartViewModel mViewModel;
  protected com.dradevia.cacl.activity.VipInfoActivity.ClickHandler mListener;

  @NonNull
  public final TextView mQuestionTv;

  @NonNull
  public final TitleView mTitleView;

  @NonNull
  public final ImageView mVipContentImg;

  @NonNull
  public final ImageView mVipMoneyImg;

  @NonNull
  public final ImageView mVipSplitImg;

  /**
   * A subclass must pass the question text, the title, and then the content, money and split
   * images, in this order.
   */
  protected VipInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mQuestionTv, TitleView mTitleView, ImageView mVipContentImg, ImageView mVipMoneyImg,
      ImageView mVipSplitImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mQuestionTv = mQuestionTv;
    this.mTitleView = mTitleView;
    this.mVipContentImg = mVipContentImg;
    this.mVipMoneyImg = mVipMoneyImg;
    this.mVipSplitImg = mVipSplitImg;
  }

}
