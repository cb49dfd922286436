/*
 * Duplicate-free channel adapter whose cells come from DeleteChannelItemPresenter, so each cell
 * offers a delete icon.
 */
package app.cynolio.channels;

import androidx.leanback.widget.Presenter;

public class ChannelDeletePresenterSelector extends AbstractUniqueItemAdapter {
    @Override
    public Presenter createPresenter() {
        return new DeleteChannelItemPresenter();
    }
}
