/*
 * Wraps a placeholder layout's three child views (an option text, an image and a caption text) in
 * final fields, so callers reach them without their own lookups. inflate() adds the layout's
 * contents into a given parent and then passes that parent to bind(). bind() looks up each child
 * by ID and fails at the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.dradevia.cacl.R;

public final class PlaceholderViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView optionBtn;

  @NonNull
  public final ImageView placeholderImg;

  @NonNull
  public final TextView placeholderTv;

  private PlaceholderViewBinding(@NonNull View rootView, @NonNull TextView optionBtn,
      @NonNull ImageView placeholderImg, @NonNull TextView placeholderTv) {
    this.rootView = rootView;
    this.optionBtn = optionBtn;
    this.placeholderImg = placeholderImg;
    this.placeholderTv = placeholderTv;
  }

  @NonNull
  public static PlaceholderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is attached directly into parent, and parent then becomes the root that bind()
    // searches, so a null parent cannot work.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.cview_placeholder_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static PlaceholderViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the first missing view's ID.
    // For example, a missing placeholderImg stops the search there, and its resource name ends the
    // exception message.
    missingId: {
      id = R.id.optionBtn;
      TextView optionBtn = ViewBindings.findChildViewById(rootView, id);
      if (optionBtn == null) {
        break missingId;
      }

      id = R.id.placeholderImg;
      ImageView placeholderImg = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImg == null) {
        break missingId;
      }

      id = R.id.placeholderTv;
      TextView placeholderTv = ViewBindings.findChildViewById(rootView, id);
      if (placeholderTv == null) {
        break missingId;
      }

      return new PlaceholderViewBinding(rootView, optionBtn, placeholderImg, placeholderTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
