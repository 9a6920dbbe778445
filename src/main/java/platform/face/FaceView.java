/*
 * Shows emoji in swipeable pages of seven-column grids above a row of page dots, and inserts a
 * tapped emoji into an attached EditText as an image span. Pages are built after XML inflation
 * from the groups held by EmojiManager: a blank view, then one grid per group, then another blank
 * view. The pager opens on the first grid, and swiping onto either blank page bounces back.
 * currentPage follows the visible grid so that item taps can be resolved against that grid's
 * adapter. setEditText must be called before any emoji is tapped.
 */
package platform.face;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class FaceView extends RelativeLayout implements AdapterView.OnItemClickListener {

    Handler handler = new Handler();

    private ViewPager viewPager;

    private ArrayList<View> pages;

    private LinearLayout dotContainer;

    private ArrayList<ImageView> dots;

    /**
     * Group i fills adapters entry i and pager page i + 1.
     */
    private List<List<Emoji>> emojiGroups;

    private List<FaceAdapter> adapters;

    /**
     * Index into adapters of the visible grid, which is the pager position minus one, so 0 for the
     * first grid.
     */
    private int currentPage = 0;

    /**
     * Target for inserted emoji; it stays null until setEditText is called.
     */
    private EditText editText;

    private Context context;

    public FaceView(Context context) {
        super(context);
        this.context = context;
        // Each constructor only inflates the layout and finds the pager and the dot row; the pages
        // are built later, in onFinishInflate.
        inflateLayout(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout(context);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only when the view is inflated from XML, so the groups are read and the pages
        // built at that point; EmojiManager must already hold its groups.
        emojiGroups = EmojiManager.getInstance().emojiGroups;
        init();
    }

    private void init() {
        // Order matters: createDots makes one dot per page, so the pages must exist first, and the
        // pager adapter needs the finished page list.
        createPages();
        createDots();
        setupViewPager();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.faceview_layout, this, true);
        viewPager = (ViewPager) findViewById(R.id.vp_contains);
        dotContainer = (LinearLayout) findViewById(R.id.iv_image);
    }

    private void createPages() {
        pages = new ArrayList<>();

        // Blank edge page; the page listener undoes any swipe onto it, which keeps paging within
        // the grids.
        View leftView = new View(context);
        leftView.setBackgroundColor(Color.TRANSPARENT);
        pages.add(leftView);

        adapters = new ArrayList<>();
        for (int i = 0; i < emojiGroups.size(); i++) {
            GridView gridview = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, emojiGroups.get(i));
            gridview.setAdapter(adapter);
            adapters.add(adapter);

            gridview.setOnItemClickListener(this);

            // 每行7列
            gridview.setNumColumns(7);
            // 设置GridView间隔
            gridview.setBackgroundColor(Color.TRANSPARENT);
            gridview.setHorizontalSpacing(1);
            gridview.setVerticalSpacing(1);
            gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridview.setCacheColorHint(0);
            gridview.setPadding(5, 0, 5, 0);
            gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            gridview.setGravity(Gravity.CENTER);
            pages.add(gridview);
        }

        View rightView = new View(context);
        rightView.setBackgroundColor(Color.TRANSPARENT);
        pages.add(rightView);
    }

    private void createDots() {
        dots = new ArrayList<>();
        // There is one dot per page, including the two blank edges, so each dot index matches a
        // pager position.
        for (int i = 0; i < pages.size(); i++) {
            ImageView image = new ImageView(context);
            image.setBackgroundResource(R.drawable.d1);

            // 设置每个小圆点距离左边、右边的距离
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            // Margins and size are raw pixels: an 8 by 8 dot with 10 on each side.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            dotContainer.addView(image, layoutParams);

            // The dots for the two blank edge pages are hidden.
            if (i == 0 || i == pages.size() - 1) {
                image.setVisibility(View.GONE);
            }

            // Dot 1 starts highlighted because the pager opens on position 1.
            if (i == 1) {
                image.setBackgroundResource(R.drawable.d2);
            }

            dots.add(image);
        }
    }

    private void setupViewPager() {
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        // The pager opens on the first grid, which matches currentPage 0.
        viewPager.setCurrentItem(1);
        currentPage = 0;

        // 绑定事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // On a blank page this is briefly -1 or one past the last adapter, until the jump
                // below calls setCurrentItem, which fires this method again with a grid position
                // and corrects the value.
                currentPage = arg0 - 1;
                updateDots(arg0);
                // With 3 groups there are 5 pages, numbered 0 to 4: landing on 4 jumps back to 3
                // and highlights dot 3, and landing on 0 jumps to 1 and highlights dot 1.
                if (arg0 == dots.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        viewPager.setCurrentItem(arg0 + 1);// 跳回第二页
                        dots.get(1).setBackgroundResource(R.drawable.d2);
                    } else {
                        viewPager.setCurrentItem(arg0 - 1);// 倒数第二页
                        dots.get(arg0 - 1).setBackgroundResource(R.drawable.d2);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void updateDots(int current) {
        // The loop starts at 1 because dot 0 is hidden.
        for(int i = 1; i < dots.size(); i++){
            if(current == i){
                dots.get(i).setBackgroundResource(R.drawable.d2);
            }else {
                dots.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // All grids share this listener, so the tapped grid is taken to be the visible one, found
        // through currentPage.
        FaceAdapter faceAdapter = adapters.get(currentPage);
        Emoji emoji = (Emoji) faceAdapter.getItem(position);
        if (emoji.getIcon() == R.drawable.face_del_icon) {
            // Delete works by injecting a DEL key press. Instrumentation's synchronous key sending
            // blocks and may not run on the main thread, so it runs on a new thread, and the
            // focused view handles the key as a backspace.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
        // An entry with text is turned into a span by EmojiManager and inserted at the selection
        // start of the EditText.
        if (!TextUtils.isEmpty(emoji.getText())) {
            SpannableString ss = EmojiManager.getInstance().createSpannable(getContext(),emoji.getIcon(),emoji.getText());
            editText.getEditableText().insert(editText.getSelectionStart(),ss);
        }
    }

    public interface FaceListener {
        void onFaceInserted(Emoji emoji, SpannableString ss);

        void onDelete();
    }
}
