/*
 * Stand-in for the support library v7 GridLayoutManager, which no registry here serves: it hands
 * its span count to the RecyclerView stand-in as the grid's columns.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // No check here. The support class throws for a span count below 1.
        this.spanCount = spanCount;
    }

    @Override
    int getSpanCount() {
        return spanCount;
    }
}
