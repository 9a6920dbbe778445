package platform.face;

/** One cell of the emoji panel: its picture and the text code ("[...]") that stands for it in a message. */
public class Emoji {

    private final int icon;
    private final String text;

    public Emoji(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
