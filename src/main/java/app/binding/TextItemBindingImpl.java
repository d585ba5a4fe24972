/*
 * Text item binding built over several root views with no bound child views. setVariable() routes
 * three variable IDs to setters that only store the value. executeBindings() merely clears the
 * dirty flags, so no setter changes any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class TextItemBindingImpl extends TextItemBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }

  // 0x8L: all bindings
  private long mDirtyFlags = -1L;

  public TextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // Zero binding slots are mapped and sViewsWithIds is null, since nothing in the layout is
    // looked up by ID.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 0, null, sViewsWithIds));
  }

  private TextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots, Object[] bindings) {
    // The first root is passed up as the binding's root, and setRootTag tags every root in the
    // array.
    super(bindingComponent, roots[0], 0);
    setRootTag(roots);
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
      mDirtyFlags = 0x8L;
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
    // IDs 6, 2 and 1 go to text, clickListener and flag, and any other ID returns false. A value
    // of the wrong type fails its cast with ClassCastException.
    boolean variableSet = true;
      if (6 == variableId) {
        setText((java.lang.String) variable);
      }
      else if (2 == variableId) {
        setClickListener((android.view.View.OnClickListener) variable);
      }
      else if (1 == variableId) {
        setFlag((java.lang.Boolean) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setFlag(@Nullable Boolean Flag) {
    this.mFlag = Flag;
  }
  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.mClickListener = ClickListener;
  }
  public void setText(@Nullable String Text) {
    this.mText = Text;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
