/*
 * Base type for a text item binding, holding its flag, click listener and text variables for a
 * subclass to set.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TextItemBinding extends ViewDataBinding {
  protected Boolean mFlag;
  protected View.OnClickListener mClickListener;
  protected String mText;

  protected TextItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

}
