package app.cynolio.channels;

import androidx.leanback.widget.Presenter;

/**
 * Unique-item adapter whose entries are drawn as MoveChannelItemPresenter cells.
 */
public class MoveChannelPresenterSelector extends AbstractUniqueItemAdapter {
    @Override
    public Presenter createPresenter() {
        return new MoveChannelItemPresenter();
    }
}
