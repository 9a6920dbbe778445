/*
 * Shows the loading layout that MediaPickerActivity stacks over the picker fragment until loading
 * is reported as finished.
 */
package platform.mediapicker.feature.main.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import platform.mediapicker.R;

public class MediaPickerLoadingFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mp_fragment_loading, container, false);
    }
}
