/*
 * Fragment that inflates fragment_settings_detail and stores its title text, detail text and image
 * views in public fields, which stay null until onCreateView has run.
 */
package settings3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tv.solvinia.mol3.real3.R;

public class SettingsDetailFragment extends Fragment {

    public TextView titleText = null;
    public TextView detailText = null;
    public ImageView detailImage = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_settings_detail, container, false);

        titleText = v.findViewById(R.id.title_txt);
        detailText = v.findViewById(R.id.detail_txt);
        detailImage = v.findViewById(R.id.detail_img);

        return v;
    }
}
