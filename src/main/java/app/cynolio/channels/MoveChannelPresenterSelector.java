package app.cynolio.channels;

import androidx.leanback.widget.v0_2;

/**
 * Unique-item adapter whose entries are drawn as MoveChannelItemPresenter cells.
 */
public class MoveChannelPresenterSelector extends AbstractUniqueItemAdapter {
    @Override
    public v0_2 createPresenter() {
        return new MoveChannelItemPresenter();
    }
}
