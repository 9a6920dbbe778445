package com.pb.book.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.bookshelf.bean.BookshelfListItem;
import com.pb.book.bookshelf.bean.BookshelfObject;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.BaseFragment;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.UIBenchmarkUtils;
import com.pb.book.common.widget.DynamicHeightSketchImageView;

import java.util.ArrayList;
import java.util.HashMap;

import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;

/**
 * Bookshelf tab: the user's books three per row, behind a banner for updates of followed authors.
 * The list always ends with an "add book" cell (novel_id ADD_BOOK_ID) that leads to the essence
 * tab; ShelfDeleteActivity gets the same list and keeps that last cell out of its selections.
 * Tapping a book goes on reading at its link, a long press opens ShelfDeleteActivity with that book
 * selected. The list is fetched each time the tab shows; without network the cached shelf is shown.
 */
public class BookShelfFragment extends BaseFragment {

    private static final long ADD_BOOK_ID = -10L;

    private ListView listView;
    private View broadcastLayout;
    private TextView broadcastText;
    private TextView jumpMoreText;

    private final ShelfAdapter adapter = new ShelfAdapter();
    private final ArrayList<BookshelfListItem> books = new ArrayList<>();
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookshelf_fragment, container, false);
        listView = view.findViewById(R.id.fbl_bookshelf);

        View header = inflater.inflate(R.layout.bookshelf_header, listView, false);
        broadcastLayout = header.findViewById(R.id.rl_broadcast);
        broadcastText = header.findViewById(R.id.tv_broadcast);
        jumpMoreText = header.findViewById(R.id.tv_jump_more);
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);

        showBooks(NovelCacheUtils.loadBookshelf(), null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            loadBookshelf();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadBookshelf();
        }
    }

    /**
     * The shelf keeps no state of its own that a back press would close (editing happens in
     * ShelfDeleteActivity), so the press is left to the activity.
     */
    public boolean handleBackPressed() {
        return false;
    }

    private void loadBookshelf() {
        if (loading) {
            return;
        }
        loading = true;
        new ApiRequest("").post(new HashMap<String, String>(), new ResponseCallback<BookshelfObject>() {
            @Override
            public void onSuccess(BookshelfObject data) {
                if (getActivity() == null || data == null) {
                    return;
                }
                NovelCacheUtils.saveBookshelf(data.list);
                showBooks(data.list, data);
            }

            @Override
            protected void onFailure(HttpError error) {
                super.onFailure(error);
                if (getActivity() != null && books.size() <= 1) {
                    showBooks(NovelCacheUtils.loadBookshelf(), null);
                }
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }

    private void showBooks(ArrayList<BookshelfListItem> list, final BookshelfObject shelf) {
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        BookshelfListItem addBook = new BookshelfListItem();
        addBook.novel_id = ADD_BOOK_ID;
        books.add(addBook);
        adapter.notifyDataSetChanged();

        if (shelf != null && "1".equals(shelf.broadcastInfoObject.status)) {
            broadcastLayout.setVisibility(View.VISIBLE);
            broadcastText.setText(shelf.broadcastInfoObject.descr);
            broadcastLayout.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(getActivity(), shelf.broadcastInfoObject.schemaUrl);
                }
            });
        } else {
            broadcastLayout.setVisibility(View.GONE);
        }

        if (shelf != null && !TextUtils.isEmpty(shelf.jump_more.text)) {
            jumpMoreText.setVisibility(View.VISIBLE);
            jumpMoreText.setText(shelf.jump_more.text);
            jumpMoreText.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(getActivity(), shelf.jump_more.schema);
                }
            });
        } else {
            jumpMoreText.setVisibility(View.GONE);
        }
    }

    private void openDelete(int position) {
        Intent intent = new Intent(getActivity(), ShelfDeleteActivity.class);
        intent.putExtra("BookshelfList", new ArrayList<>(books));
        intent.putExtra("selectedPos", position);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /** Rows of three books, the last row holding what is left. */
    private class ShelfAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (books.size() + 2) / 3;
        }

        @Override
        public Object getItem(int position) {
            return books.get(position * 3);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_list_item, parent, false);
                convertView.setTag(new RowHolder(convertView));
            }
            RowHolder holder = (RowHolder) convertView.getTag();
            for (int i = 0; i < 3; i++) {
                int index = position * 3 + i;
                holder.cells[i].bind(index < books.size() ? books.get(index) : null, index);
            }
            return convertView;
        }
    }

    private class RowHolder {
        final CellHolder[] cells = new CellHolder[3];

        RowHolder(View row) {
            cells[0] = new CellHolder(row.findViewById(R.id.ll_bookshelf_item_1));
            cells[1] = new CellHolder(row.findViewById(R.id.ll_bookshelf_item_2));
            cells[2] = new CellHolder(row.findViewById(R.id.ll_bookshelf_item_3));
        }
    }

    private class CellHolder {
        final View itemView;
        final View picLayout;
        final DynamicHeightSketchImageView pic;
        final DynamicHeightSketchImageView addBook;
        final TextView audioBookJiText;
        final TextView nameText;
        final ImageView updateImage;
        final TextView auxText;
        final TextView downloadedText;
        final ImageView selectImage;

        CellHolder(View view) {
            itemView = view;
            picLayout = view.findViewById(R.id.fl_bookshelf_item_pic);
            pic = view.findViewById(R.id.iv_bookshelf_item_pic);
            addBook = view.findViewById(R.id.im_add_book);
            audioBookJiText = view.findViewById(R.id.audio_book_ji_text_view);
            nameText = view.findViewById(R.id.tv_bookshelf_item_name);
            updateImage = view.findViewById(R.id.im_update);
            auxText = view.findViewById(R.id.tv_aux);
            downloadedText = view.findViewById(R.id.tv_isDownLoad);
            selectImage = view.findViewById(R.id.iv_book_sel);
        }

        void bind(final BookshelfListItem item, final int index) {
            if (item == null) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            selectImage.setVisibility(View.GONE);

            if (item.novel_id == ADD_BOOK_ID) {
                picLayout.setVisibility(View.VISIBLE);
                pic.setVisibility(View.INVISIBLE);
                addBook.setVisibility(View.VISIBLE);
                addBook.setHeightRatio(UIBenchmarkUtils.getImageRatioBenchmark());
                audioBookJiText.setVisibility(View.GONE);
                nameText.setVisibility(View.INVISIBLE);
                updateImage.setVisibility(View.GONE);
                auxText.setVisibility(View.GONE);
                downloadedText.setVisibility(View.GONE);
                itemView.setOnClickListener(new OnNoRepeatClickListener() {
                    @Override
                    public void onNoRepeatClick(View v) {
                        if (getActivity() instanceof MGHomeActivity) {
                            ((MGHomeActivity) getActivity()).selectTabWithArgs(MGHomeActivity.TAB_ESSENCE);
                        }
                    }
                });
                itemView.setOnLongClickListener(null);
                return;
            }

            picLayout.setVisibility(View.VISIBLE);
            pic.setVisibility(View.VISIBLE);
            addBook.setVisibility(View.GONE);
            if (item.novel_type == 4) {
                pic.setHeightRatio(1.0);
                audioBookJiText.setVisibility(View.VISIBLE);
                audioBookJiText.setText(item.chaptersCount + "集");
            } else {
                pic.setHeightRatio(UIBenchmarkUtils.getImageRatioBenchmark());
                audioBookJiText.setVisibility(View.GONE);
            }
            pic.setImageDrawable(null);
            ImageLoader.displayWithPlaceholder(pic, item.pic, R.drawable.common_image_not_loaded_90_120);

            nameText.setVisibility(View.VISIBLE);
            nameText.setText(item.novel_name);
            updateImage.setVisibility(item.isUpdate == 1 ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(item.dailyFree)) {
                auxText.setVisibility(View.GONE);
            } else {
                auxText.setVisibility(View.VISIBLE);
                auxText.setText(item.dailyFree);
            }
            downloadedText.setVisibility(NovelCacheUtils.isDownloaded(String.valueOf(item.novel_id)) ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(getActivity(), item.link);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openDelete(index);
                    return true;
                }
            });
        }
    }
}
