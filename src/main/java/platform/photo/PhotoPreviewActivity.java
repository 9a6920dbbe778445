/*
 * Shows a full-screen pager of the photos held by PreviewSession and lets the user check or
 * uncheck each one, within a limit the caller passes in. The caller's chosen paths and limit
 * arrive as intent extras and seed selectedMap, which every toggle, icon update and button label
 * reads. PhotoPreviewFragment owns the pager, and this activity listens to its page changes to
 * refresh the title and check icon. Leaving by back or by the confirm button both return RESULT_OK
 * with the checked paths, told apart by the result-mode extra.
 */
package platform.photo;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import platform.photo.data.PreviewItem;
import platform.photo.data.PreviewSession;
import platform.photo.widget.LayoutHost;

/**
 * 图片预览界面，处理图片的单选多选逻辑
 */
public final class PhotoPreviewActivity extends Activity implements LayoutHost {

    public static final String KEY_PHOTOS = "bundle_photos";
    public static final String KEY_LIMIT = "bundle_limit";

    /**
     * Launches the preview for a result under request code 2004, and the caller's onActivityResult
     * gets the list under KEY_PHOTOS. The photos being paged come from PreviewSession, not from
     * this intent.
     */
    public static void start(Activity from, ArrayList<String> selectedPhotos, int maxCount) {
        Intent intent = new Intent(from, PhotoPreviewActivity.class);
        intent.putStringArrayListExtra(KEY_PHOTOS, selectedPhotos);
        intent.putExtra(KEY_LIMIT, maxCount);
        from.startActivityForResult(intent, 2004);
    }

    private PhotoPreviewFragment previewFragment;

    /**
     * Highest number of photos that may be checked at once. It stays 1 when the intent carries no
     * KEY_LIMIT.
     */
    protected int maxCount = 1;
    /**
     * Maps each path to its checked state. Unchecking stores false instead of removing the key,
     * and the map keeps first-insertion order. With incoming [a, b], unchecking then rechecking a
     * still yields [a, b].
     */
    protected LinkedHashMap<String, Boolean> selectedMap = new LinkedHashMap<>();

    private ImageView leftButton;
    private TextView leftText;
    private TextView titleView;
    private ImageView rightIcon;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must run before find(), because setupContent() reads maxCount and selectedMap to draw
        // the first check icon and button label.
        loadSelection();
        find();
    }

    @Override
    public void onBackPressed() {
        Intent resultData = new Intent();
        resultData.putExtra("bundle_preview_result_mode", 0);
        resultData.putExtra(KEY_PHOTOS, collectSelectedPhotos());
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.photo_activity_photo_preview;
    }

    private void find() {
        leftButton = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        setupContent();
    }

    protected void setupContent() {
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        leftButton.setOnClickListener(backListener);
        leftText.setOnClickListener(backListener);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        };
        rightIcon.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        previewFragment = new PhotoPreviewFragment();
        // Set before the transaction runs, because the fragment registers this listener on its
        // ViewPager inside onCreateView.
        previewFragment.pageChangeListener = new InternalOnPageChangeListener();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, previewFragment);
        // The commit is carried out later, so the fragment's pager doesn't exist yet. The initial
        // state below is therefore computed from PreviewSession directly, not through
        // previewFragment.
        transaction.commitAllowingStateLoss();

        int index = PreviewSession.getInstance().getStartIndex();
        List<PreviewItem> previewList = PreviewSession.getInstance().getPhotos();
        // The guard makes an out-of-range start index show an unchecked icon instead of throwing.
        boolean currentSelected = index < previewList.size() && isSelected(previewList.get(index).path);
        // 更新右上角图标的勾选状态
        updateCheckIcon(currentSelected);
        // 更新Title
        updateTitle(index);
        // 更新完成按钮
        updateDoneButton(countSelected());
    }

    /**
     * 切换当前选中
     */
    protected void toggleCurrent() {
        // getItem returns null when the fragment holds no view for this page, and the tap is then
        // ignored.
        int index = previewFragment.getCurrentIndex();
        PreviewItem item = previewFragment.getItem(index);
        if (item == null) {
            return;
        }
        Boolean selected = selectedMap.get(item.path);
        boolean currentSelected = selected != null && selected;
        int selectedCount = countSelected();
        // 当前将要执行的是选择操作
        if (!currentSelected) {
            // At the limit the photo stays unchecked and only a toast is shown. With maxCount 1
            // and one photo already checked, checking a second leaves the count at 1.
            if (selectedCount >= maxCount) {
                Toast.makeText(this, getResources().getString(R.string.exceed_the_quantity_limit), Toast.LENGTH_SHORT).show();
                currentSelected = false;
            } else {
                currentSelected = true;
                selectedCount++;
                selectedMap.put(item.path, true);
            }
        } else {
            currentSelected = false;
            selectedCount--;
            selectedMap.put(item.path, false);
        }
        // 更新右上角图标的勾选状态
        updateCheckIcon(currentSelected);
        // 更新完成按钮
        updateDoneButton(selectedCount);
    }

    private void confirmSelection() {
        Intent resultData = new Intent();
        resultData.putExtra("bundle_preview_result_mode", 1);
        ArrayList<String> resultPathList = collectSelectedPhotos();
        resultData.putExtra(KEY_PHOTOS, resultPathList);
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }

    /**
     * 获取全部选中的图片
     */
    private ArrayList<String> collectSelectedPhotos() {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()) {
            Boolean selected = entry.getValue();
            if (selected != null && selected) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /**
     * 获取全部选中的图片数量
     */
    private int countSelected() {
        int count = 0;
        for (Map.Entry<String, Boolean> entry : selectedMap.entrySet()) {
            Boolean selected = entry.getValue();
            if (selected != null && selected) {
                count++;
            }
        }
        return count;
    }

    private boolean isSelected(@Nullable String path) {
        if (path != null) {
            Boolean selected = selectedMap.get(path);
            return selected != null && selected;
        }
        return false;
    }

    private void updateCheckIcon(boolean selected) {
        rightIcon.setImageResource(selected ? R.drawable.photo_ic_checked : R.drawable.photo_ic_unchecked);
    }

    /**
     * Shows the plain label at zero and appends the count otherwise; three checked photos give the
     * done label followed by "(3)".
     */
    private void updateDoneButton(int selectedCount) {
        if (selectedCount == 0) {
            confirmButton.setText(R.string.done);
        } else {
            confirmButton.setText(getResources().getString(R.string.done) + "(" + selectedCount + ")");
        }
    }

    /**
     * The title is one-based: index 0 of 5 photos shows "1 / 5".
     */
    private void updateTitle(int index) {
        List<PreviewItem> list = PreviewSession.getInstance().getPhotos();
        titleView.setText((index + 1) + " / " + list.size());
    }

    private void loadSelection() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            maxCount = data.getInt(KEY_LIMIT, 1);
            ArrayList<String> photos = data.getStringArrayList(KEY_PHOTOS);
            if (photos != null) {
                for (String path : photos) {
                    selectedMap.put(path, true);
                }
            }
        }
    }

    private class InternalOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Reads the same PreviewSession list that backs the pager, so position lines up with
            // the page shown.
            List<PreviewItem> list = PreviewSession.getInstance().getPhotos();
            String path = list.get(position).path;
            boolean selected = isSelected(path);
            // 更新右上角的勾选状态
            updateCheckIcon(selected);
            // 更新Title
            updateTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
