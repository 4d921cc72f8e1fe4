package bridetec.solution.parcoetna.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose height grows to fit all its items instead of scrolling within a bounded height.
 */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /* Measure with the largest AT_MOST height so every item is laid out, */
        /* then fix the view's height to the measured result */
        int hHeight = (Integer.MAX_VALUE >> 2);
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
        // MAX_VALUE >> 2 = 536870911 stays inside that.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hHeight, MeasureSpec.AT_MOST));
        // This needs layout params to be set already, or getLayoutParams() returns null here.
        getLayoutParams().height = getMeasuredHeight();
    }

}
