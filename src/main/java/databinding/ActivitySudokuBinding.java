/*
 * Gives code holding a sudoku binding typed access to the header and three frames, as final fields
 * set once from the arguments a subclass passes to the protected constructor; the root and
 * localFieldCount go on to ViewDataBinding.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dradevia.cacl.activity.SudokuActivity;
import com.dradevia.cacl.vm.SudokuViewModel;

/**
 * Base holder for the sudoku layout: the header and the three preview frames.
 */
public abstract class ActivitySudokuBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final FrameLayout sudoku1;
    @NonNull
    public final FrameLayout sudoku2;
    @NonNull
    public final FrameLayout sudoku3;
    /**
     * Left for a subclass to set; nothing here reads or writes them after construction.
     */
    protected SudokuActivity.SudokuActions mActions;
    protected SudokuViewModel mVm;

    protected ActivitySudokuBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout headerLayout
        , FrameLayout sudoku1
        , FrameLayout sudoku2
        , FrameLayout sudoku3
        ) {
        super(bindingComponent, root, localFieldCount);
        this.headerLayout = headerLayout;
        this.sudoku1 = sudoku1;
        this.sudoku2 = sudoku2;
        this.sudoku3 = sudoku3;
    }
}
