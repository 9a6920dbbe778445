/*
 * Feeds one list of emoji into a grid, one cell per entry, and recycles cell views through a
 * holder. Each cell is shown in one of three ways: as the delete icon, as an empty filler, or as
 * an emoji icon tagged with its entry.
 */
package platform.face;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class FaceAdapter extends BaseAdapter{

    /**
     * Set once in the constructor, so later changes to the list are not reflected in getCount.
     */
    private int count = 0;// 数量
    private List<Emoji> items;// 集合
    private LayoutInflater inflater;

    public FaceAdapter(Context context, List<Emoji> expressionList) {
        inflater = LayoutInflater.from(context);
        items = expressionList;
        count = expressionList.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Emoji emoji =items.get(position);

        ViewHolder holder;
        // A new cell is inflated and its ImageView is cached in a holder; recycled cells get that
        // holder back from their tag instead of looking the view up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_face, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete entry is recognised by its drawable id and is shown without a background.
        if (emoji.getIcon() == R.drawable.face_del_icon) {
            convertView.setBackgroundDrawable(null);
            holder.icon.setImageResource(emoji.getIcon());
        } else if (TextUtils.isEmpty(emoji.getText())) {
            convertView.setBackgroundDrawable(null);
            holder.icon.setImageDrawable(null);
        } else {
            // The entry is stored on the icon view so it can be read back from the cell.
            holder.icon.setTag(emoji);
            holder.icon.setImageResource(emoji.getIcon());
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
    }

}
