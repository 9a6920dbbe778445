/*
 * Maps icon index i to the code "[emoji_(i+1)]" in a lookup table and cuts the icons into panel
 * pages. Both happen once, in the private constructor of a lazily made single instance. parseEmoji
 * scans text with a regular expression and puts an image span over each code the table knows,
 * while createSpannable spans one given code. Both size the picture to a 20dp square through
 * scaled.
 */
package platform.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji set: each picture has a text code "[emoji_N]" that is what a message carries. Turns such
 * text into spans with the pictures, and groups the emojis in pages for the panel (FaceView).
 */
public class EmojiManager {

    /** Emojis on one page of the panel; the page's last cell is the delete key. */
    private static final int PAGE_SIZE = 20;

    /**
     * Matches "[emoji_", digits, "]"; a code with no picture, e.g. "[emoji_0]", matches but stays
     * plain text.
     */
    private static final Pattern CODE = Pattern.compile("\\[emoji_\\d+\\]");

    /**
     * Order matters: position i gives code number i+1, so reordering changes which picture any
     * stored message shows.
     */
    private static final int[] ICONS = {
            R.drawable.emoji_1_,
            R.drawable.emoji_2_,
            R.drawable.emoji_3_,
            R.drawable.emoji_4_,
            R.drawable.emoji_5_,
            R.drawable.emoji_6_,
            R.drawable.emoji_7_,
            R.drawable.emoji_8_,
            R.drawable.emoji_9_,
            R.drawable.emoji_10_,
            R.drawable.emoji_11_,
            R.drawable.emoji_12_,
            R.drawable.emoji_13_,
            R.drawable.emoji_14_,
            R.drawable.emoji_15_,
            R.drawable.emoji_16_,
            R.drawable.emoji_17_,
            R.drawable.emoji_18_,
            R.drawable.emoji_19_,
            R.drawable.emoji_20_,
            R.drawable.emoji_21_,
            R.drawable.emoji_22_,
            R.drawable.emoji_23_,
            R.drawable.emoji_24_,
            R.drawable.emoji_25_,
            R.drawable.emoji_26_,
            R.drawable.emoji_27_,
            R.drawable.emoji_28_,
            R.drawable.emoji_29_,
            R.drawable.emoji_30_,
            R.drawable.emoji_31_,
            R.drawable.emoji_32_,
            R.drawable.emoji_33_,
            R.drawable.emoji_34_,
            R.drawable.emoji_35_,
            R.drawable.emoji_36_,
            R.drawable.emoji_37_,
            R.drawable.emoji_38_,
            R.drawable.emoji_39_,
            R.drawable.emoji_40_,
            R.drawable.emoji_41_,
            R.drawable.emoji_42_,
            R.drawable.emoji_43_,
            R.drawable.emoji_44_,
            R.drawable.emoji_45_,
            R.drawable.emoji_46_,
            R.drawable.emoji_47_,
            R.drawable.emoji_48_,
            R.drawable.emoji_49_,
            R.drawable.emoji_50_,
            R.drawable.emoji_51_,
            R.drawable.emoji_52_,
            R.drawable.emoji_53_,
            R.drawable.emoji_54_,
            R.drawable.emoji_55_,
            R.drawable.emoji_56_,
            R.drawable.emoji_57_,
            R.drawable.emoji_58_,
            R.drawable.emoji_59_,
            R.drawable.emoji_60_,
            R.drawable.emoji_61_,
            R.drawable.emoji_62_,
            R.drawable.emoji_63_,
            R.drawable.emoji_64_,
            R.drawable.emoji_65_,
            R.drawable.emoji_66_,
            R.drawable.emoji_67_,
            R.drawable.emoji_68_,
            R.drawable.emoji_69_,
            R.drawable.emoji_70_,
            R.drawable.emoji_71_,
            R.drawable.emoji_72_,
            R.drawable.emoji_73_,
            R.drawable.emoji_74_,
            R.drawable.emoji_75_,
            R.drawable.emoji_76_,
            R.drawable.emoji_77_,
            R.drawable.emoji_78_,
            R.drawable.emoji_79_,
            R.drawable.emoji_80_,
            R.drawable.emoji_81_,
            R.drawable.emoji_82_,
            R.drawable.emoji_83_,
            R.drawable.emoji_84_,
            R.drawable.emoji_85_,
            R.drawable.emoji_86_,
            R.drawable.emoji_87_,
            R.drawable.emoji_88_,
            R.drawable.emoji_89_,
            R.drawable.emoji_90_
    };

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile EmojiManager instance;

    /** Pages of the panel: PAGE_SIZE emojis (the last page filled with blank cells), then the delete key. */
    public final List<List<Emoji>> emojiGroups = new ArrayList<>();

    /**
     * Code to picture; filled in the constructor and only read afterwards.
     */
    private final Map<String, Integer> iconsByText = new HashMap<>();

    public static EmojiManager getInstance() {
        if (instance == null) {
            // Locks only while no instance exists; the second null check stops two threads that
            // both saw null from building two instances.
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }
        return instance;
    }

    private EmojiManager() {
        List<Emoji> page = new ArrayList<>();
        for (int i = 0; i < ICONS.length; i++) {
            String text = "[emoji_" + (i + 1) + "]";
            iconsByText.put(text, ICONS[i]);
            page.add(new Emoji(ICONS[i], text));
            // Closes a page at PAGE_SIZE emojis or at the last icon; e.g. with the 90 icons here,
            // pages 1 to 4 take 20 each and page 5 takes 10 plus 10 blanks, and each page then
            // gets the delete key as its 21st cell.
            if (page.size() == PAGE_SIZE || i == ICONS.length - 1) {
                // Blank cells have icon 0 and empty text; padding keeps the delete key at index
                // PAGE_SIZE on every page, the last included.
                while (page.size() < PAGE_SIZE) {
                    page.add(new Emoji(0, ""));
                }
                page.add(new Emoji(R.drawable.face_del_icon, ""));
                emojiGroups.add(page);
                page = new ArrayList<>();
            }
        }
    }

    /** The text code with the emoji's picture over it, as inserted into an input box. */
    public SpannableString createSpannable(Context context, int icon, String text) {
        // The span covers the whole code, so the field still holds the code text and the picture
        // covers it only on screen.
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new CenteredImageSpan(scaled(context, icon)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /** The text with every known emoji code shown as its picture. */
    public SpannableString parseEmoji(Context context, String text) {
        // A null text becomes an empty string, which gives an empty result instead of an
        // exception.
        SpannableString ss = new SpannableString(text == null ? "" : text);
        // Matching on the SpannableString itself keeps start and end in the same indices that
        // setSpan uses.
        Matcher matcher = CODE.matcher(ss);
        while (matcher.find()) {
            // A number outside the table gives null here and is skipped.
            Integer icon = iconsByText.get(matcher.group());
            if (icon != null) {
                ss.setSpan(new CenteredImageSpan(scaled(context, icon)), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    private Drawable scaled(Context context, int icon) {
        Drawable drawable = context.getResources().getDrawable(icon);
        // Converts 20dp to pixels, dropping the fraction; e.g. density 3 gives 60 and 2.625 gives
        // 52 from 52.5. Bounds are needed because a drawable's default bounds are empty.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
