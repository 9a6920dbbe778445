/*
 * Holds the selected item count as LiveData, created on first access, so the picker fragment
 * observes one shared instance.
 */
package platform.mediapicker.feature.main.detail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MediaPickerMainViewModel extends ViewModel {

    private MutableLiveData<Integer> selectedCount;

    public MutableLiveData<Integer> getSelectedCount() {

        if (selectedCount == null) {
            selectedCount = new MutableLiveData<>();
        }
        return selectedCount;
    }
}
