/*
 * Binds four views of a merge layout whose children are inflated straight into the caller's
 * parent, so that parent becomes the binding's root. inflate attaches the layout to the parent and
 * then hands the parent to bind. bind looks up each required child by id in a fixed order and
 * builds the binding only when all four are found. Otherwise it throws, naming the missing id.
 * Callers then reach the dial, the edge and the two text views through the public fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevia.cacl.R;

/**
 * View binding of the merge layout view_clock: its views are added to the given parent, which is
 * the root.
 */
public final class ViewClockBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final View clockDial;
    @NonNull
    public final View clockEdge;
    @NonNull
    public final TextView tvHour;
    @NonNull
    public final TextView tvMinute;

    private ViewClockBinding(@NonNull View rootView, @NonNull View clockDial, @NonNull View clockEdge,
            @NonNull TextView tvHour, @NonNull TextView tvMinute) {
        this.rootView = rootView;
        this.clockDial = clockDial;
        this.clockEdge = clockEdge;
        this.tvHour = tvHour;
        this.tvMinute = tvMinute;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewClockBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Checked explicitly because a merge layout can only be inflated into a parent to attach
        // to, and that parent is also what bind searches.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the children to parent, so there is no separate
        // inflated root; parent itself is bound next.
        inflater.inflate(R.layout.view_clock, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewClockBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block sends every failed lookup to one shared error path. id always holds
        // the id tried last, so the message names the first missing view: if the dial is found but
        // the edge is not, it names clockEdge.
        missingId: {
            id = R.id.clockDial;
            View clockDial = ViewBindings.findChildViewById(rootView, id);
            if (clockDial == null) {
                break missingId;
            }
            id = R.id.clockEdge;
            View clockEdge = ViewBindings.findChildViewById(rootView, id);
            if (clockEdge == null) {
                break missingId;
            }
            id = R.id.tvHour;
            TextView tvHour = ViewBindings.findChildViewById(rootView, id);
            if (tvHour == null) {
                break missingId;
            }
            id = R.id.tvMinute;
            TextView tvMinute = ViewBindings.findChildViewById(rootView, id);
            if (tvMinute == null) {
                break missingId;
            }
            return new ViewClockBinding(rootView, clockDial, clockEdge, tvHour, tvMinute);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
