/*
 * Holds two vertical grids in final fields, set once in the constructor in the order they are
 * given.
 */
package binding;

import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

public final class DualGridBinding {
    public final FlexibleVerticalGridView firstGrid;

    public final FlexibleVerticalGridView secondGrid;


    public DualGridBinding(
            FlexibleVerticalGridView flexGridForFirst, FlexibleVerticalGridView flexGridForSecond,
            int sentinel) {
        this.firstGrid = flexGridForFirst;
        this.secondGrid = flexGridForSecond;
    }

}
