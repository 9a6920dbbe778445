/*
 * Lets the user pick books from the bookshelf list passed in the starting intent, shown three per
 * row, and delete the picked ones through the server. A parallel Boolean list, seldatalist, holds
 * one selection flag per book at the same index as adapter.lists. Row taps, the select-all toggle
 * and the delete flow all change it, then call notifyDataSetChanged and updateUI to redraw the
 * check marks and the delete button label. After a successful delete the chosen books are dropped
 * from the list, their local caches removed, and all flags reset to false; the two lists must stay
 * the same length because each cell reads flag position*3+i.
 */
package com.pb.book.bookshelf

import android.app.AlertDialog
import com.pb.book.common.utils.UIBenchmarkUtils
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.pb.book.R
import com.pb.book.bookshelf.bean.BookshelfListItem
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.NovelCacheUtils
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.widget.DynamicHeightSketchImageView

import platform.http.callback.HttpCallback

class ShelfDeleteActivity : MGBaseActivity() {

    var fblBookshelf: ListView? = null
    var btnConfirm: View? = null
    var rlHead: View? = null
    var btnFinish: TextView? = null
    var btnDelText: TextView? = null
    var btnAll: TextView? = null
    /**
     * Selection flags, one per book and indexed like adapter.lists; filled in onCreate and rebuilt
     * after every successful delete.
     */
    var seldatalist: ArrayList<Boolean> = ArrayList()

    val adapter = ListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_delete)
        setSwipeBackEnable(false)

        val list =  intent.getSerializableExtra("BookshelfList") as ArrayList<BookshelfListItem>
        // selectedPos defaults to -1, which matches no index, so when the extra is absent nothing
        // starts selected.
        val selctPos = intent.getIntExtra("selectedPos", -1)

        // For example 5 books and selectedPos 2 give [false, false, true, false, false].
        for (i in 0 until list.size) {
            seldatalist.add(i == selctPos)
        }

        fblBookshelf = findViewById(R.id.fbl_bookshelf)
        rlHead = findViewById(R.id.rl_bookshelf_head)
        btnConfirm = findViewById(R.id.rl_bottom_btn)
        btnAll = findViewById(R.id.tv_all)
        btnFinish = findViewById(R.id.tv_finish)
        btnDelText = findViewById(R.id.tv_bottom_btn_text)
        // setItems keeps this very list object, so removals in the delete callback change it in
        // place.
        adapter.setItems(list)
        fblBookshelf?.setAdapter(adapter)


        btnConfirm!!.setOnClickListener(object : OnNoRepeatClickListener() {
            public override fun onNoRepeatClick(v: View?) {
                var trueCout = 0
                for (selected in seldatalist) {
                    if (selected) {
                        trueCout++
                    }
                }
                // With nothing selected no dialog is shown and no request is sent.
                if (trueCout == 0) {
                    return
                }
                AlertDialog.Builder(this@ShelfDeleteActivity)
                    .setMessage("是否确认删除？")
                    .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                        public override fun onClick(dialog: DialogInterface?, which: Int) {
                            val list = ArrayList<BookshelfListItem>()

                            // Walks the items in list order, so the request carries the selected
                            // books in shelf order.
                            for (i in 0 until adapter.lists.size) {
                                if (seldatalist.get(i)) {
                                    list.add(adapter.lists.get(i))
                                }
                            }

                            BookshelfApi.deleteBooks(list, object : HttpCallback() {
                                public override fun onSuccess() {
                                    ToastUtils.showToast("删除成功。")
                                    var iter = adapter.lists.iterator()

                                    // Indices are collected before anything is removed, because
                                    // after removal the same numbers would point at different
                                    // books.
                                    var iii = (0..adapter.lists.size - 1).filter { seldatalist.get(it) }//调用filter筛选满足条件的元素，封装到一个集合列表

                                    iii.forEach {
                                            // 删除满足条件的下标对应的缓存

                                        NovelCacheUtils.deleteNovelCache(
                                            adapter.lists.get(it).novel_id.toString()
                                        )
                                    }

                                    // index advances together with the iterator so each book is
                                    // checked against its own flag, and seldatalist is not touched
                                    // during the loop, so the flags keep matching the original
                                    // positions. Removing through the iterator avoids the
                                    // concurrent modification error that removing from an
                                    // ArrayList inside a for loop raises. Flags [true, false,
                                    // true] over A, B, C remove A and C and leave [B].
                                    var index: Int = 0
                                    while (iter.hasNext()) {
                                        iter.next()

                                        if (seldatalist.get(index)) {
                                            iter.remove()
                                        }

                                        index++
                                    }


                                    // Rebuilt at the new, shorter length with every flag cleared,
                                    // restoring the one-flag-per-book rule the cells rely on.
                                    seldatalist.clear()
                                    for (ignored in adapter.lists) {
                                        seldatalist.add(false)
                                    }


                                    updateUI()
                                    adapter.notifyDataSetChanged()
                                }

                            })
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create().show()
            }
        })

        btnAll!!.setOnClickListener(object : OnNoRepeatClickListener() {
            public override fun onNoRepeatClick(v: View?) {
                // The button's own label is the toggle state: "全选" means the next tap selects, the
                // other label means it clears.
                if (btnAll?.getText()?.equals("全选")!!) {
                    for (i in seldatalist.indices) {
                        seldatalist[i] = true
                    }
                    // After selecting everything the final entry is cleared again, so this path
                    // always leaves the last item unselected.
                    seldatalist.set(seldatalist.size - 1, false)

                    btnAll?.setText("取消")
                } else {
                    for (i in seldatalist.indices) {
                        seldatalist[i] = false
                    }
                    btnAll?.setText("全选")
                }


                adapter.notifyDataSetChanged()
                updateUI()
            }
        })


        btnFinish!!.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                goback()
            }
        })

        // Sets the initial button label and select-all visibility to match the starting selection.
        updateUI()
    }

    /**
     * Closes the screen with no exit animation; the finish button and the back key both end up
     * here.
     */
    fun goback() {
        this.finish()
        this.overridePendingTransition(0, 0)
    }

    public override fun onBackPressed() {
        goback()
    }

    /**
     * Counts the true flags: for example 2 gives the label "删除(2)" in c_1882ff, and 0 gives the
     * plain label in c_999999.
     */
    fun updateUI() {
        var selectCount = 0
        for (selected in seldatalist) {
            if (selected) {
                selectCount++
            }
        }
        if (selectCount > 0) {
            btnDelText?.setText("删除(" + selectCount + ")")
            btnDelText?.setTextColor(getResources().getColor(R.color.c_1882ff))

        } else {
            btnDelText?.setText("删除")
            btnDelText?.setTextColor(getResources().getColor(R.color.c_999999))
        }

        // Select-all is shown only for more than one book; INVISIBLE keeps its space so the header
        // layout does not shift.
        if (adapter.lists.size > 1) {
            btnAll?.setVisibility(View.VISIBLE)
        } else {
            btnAll?.setVisibility(View.INVISIBLE)
        }
    }

    /**书架列表适配器，每行三本书  */
    inner class ListAdapter : BaseAdapter() {

        /**
         * Holds the same object passed to setItems, not a copy.
         */
        var lists: ArrayList<BookshelfListItem> = ArrayList<BookshelfListItem>()

        fun setItems(lists: ArrayList<BookshelfListItem>) {
            this.lists = lists
            notifyDataSetChanged()
        }

        /**
         * Returns one row of three cells, leaving cells past the end of the list null. row becomes
         * the index one past the row's last cell and column becomes 3, since the zero-valued steps
         * change nothing. row minus size is how many cells overflow: with 7 books, position 2
         * gives row 9 and 9-7=2 = column-1, so only index 6 is filled; with 8 books the difference
         * is 1, giving indices 6 and 7; any other difference means a full row.
         */
        public override fun getItem(position: Int): Array<BookshelfListItem?> {
            var row: Int = position
            var column: Int = 0
            row = (row + 1) * 3

            row -= column
            column = 3 - column

            val rowArry = arrayOfNulls<BookshelfListItem>(3)

            if (row - lists.size == column - 1) {
                //当前行只有第一列
                rowArry[0] = lists[position * 3]
            } else if (row - lists.size == column - 2) {
                //当前行只有第一，第二列
                rowArry[0] = lists[position * 3]
                rowArry[1] = lists[position * 3 + 1]
            } else {
                //整行
                rowArry[0] = lists[position * 3]
                rowArry[1] = lists[position * 3 + 1]
                rowArry[2] = lists[position * 3 + 2]
            }
            return rowArry
        }

        public override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        public override fun getCount(): Int {
            // Ceiling of size/3: 7 books give 3 rows, 6 give 2, 0 give 0.
            return if (lists.size % 3 == 0) lists.size / 3 else lists.size / 3 + 1

        }

        public override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView

            val holder: Holder
            // New rows inflate the layout and store a Holder in the tag; recycled rows reuse that
            // Holder, so setData must reset every view state it sets.
            if (convertView == null) {
                val inflater = LayoutInflater.from(this@ShelfDeleteActivity)
                convertView = inflater.inflate(R.layout.bookshelf_list_item, null)
                holder = Holder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as Holder
            }
            holder.setData(getItem(position), position)
            return convertView
        }

        /**
         * Keeps the views of one row's three cells; each list is indexed by column 0..2 in the
         * order collectViews is called.
         */
        inner class Holder(rootView: View) {
            var ll: ArrayList<View> = ArrayList()
            var bookSel: ArrayList<ImageView> = ArrayList()
            var pic: ArrayList<DynamicHeightSketchImageView> = ArrayList()
            var audioBookJiTextView: ArrayList<TextView> = ArrayList()
            var nameText: ArrayList<TextView> = ArrayList()
            var updateIm: ArrayList<ImageView> = ArrayList()
            var tvAux: ArrayList<TextView> = ArrayList()
            var fl: ArrayList<View> = ArrayList()
            var addBook: ArrayList<DynamicHeightSketchImageView> = ArrayList()
            var isDownLoad: ArrayList<TextView> = ArrayList()

            init {
                val bookItem1 = rootView.findViewById<View>(R.id.ll_bookshelf_item_1)
                val bookItem2 = rootView.findViewById<View>(R.id.ll_bookshelf_item_2)
                val bookItem3 = rootView.findViewById<View>(R.id.ll_bookshelf_item_3)
                collectViews(bookItem1)
                collectViews(bookItem2)
                collectViews(bookItem3)
            }

            private fun collectViews(bookItemView: View) {
                ll.add(bookItemView)

                pic.add(bookItemView.findViewById<View>(R.id.iv_bookshelf_item_pic) as DynamicHeightSketchImageView)
                audioBookJiTextView.add(bookItemView.findViewById(R.id.audio_book_ji_text_view))

                nameText.add(bookItemView.findViewById<View>(R.id.tv_bookshelf_item_name) as TextView)
                updateIm.add(bookItemView.findViewById<View>(R.id.im_update) as ImageView)
                tvAux.add(bookItemView.findViewById<View>(R.id.tv_aux) as TextView)
                fl.add(bookItemView.findViewById(R.id.fl_bookshelf_item_pic))
                addBook.add(bookItemView.findViewById<View>(R.id.im_add_book) as DynamicHeightSketchImageView)
                isDownLoad.add(bookItemView.findViewById<View>(R.id.tv_isDownLoad) as TextView)
                bookSel.add(bookItemView.findViewById<View>(R.id.iv_book_sel) as ImageView)
            }

            /**
             * position is the row index; the flag for column i is at position*3+i.
             */
            fun setData(bookItems: Array<BookshelfListItem?>, position: Int) {
                for (i in 0..2) {
                    // A null cell lies past the end of the list and is hidden, but keeps its space
                    // so the other cells stay in their columns.
                    if (bookItems[i] == null) {
                        ll.get(i).setVisibility(View.INVISIBLE)
                    } else {
                        ll.get(i).setVisibility(View.VISIBLE)
                        // A book with novel_id -10 keeps its cell visible but hides the cover,
                        // name, badges and check mark, then skips the rest of the setup.
                        if (bookItems[i]!!.novel_id == -10L) {
                            pic.get(i).setVisibility(View.INVISIBLE)

                            audioBookJiTextView.get(i).visibility = View.GONE

                            nameText.get(i).visibility = View.INVISIBLE
                            fl.get(i).visibility = View.GONE
                            updateIm.get(i).visibility = View.GONE
                            addBook.get(i).visibility = View.GONE

                            bookSel.get(i).setVisibility(View.GONE)
                            isDownLoad.get(i).setVisibility(View.GONE)
                            ll.get(i).setOnClickListener(null)
                            continue
                        }

                        pic.get(i).setVisibility(View.VISIBLE)

                        // novel_type 4 gets a square cover and a label of chaptersCount followed
                        // by "集"; other types use the benchmark ratio and hide that label.
                        if (bookItems[i]!!.novel_type == 4) {
                            pic.get(i).setHeightRatio(1.0)
                            audioBookJiTextView.get(i).visibility = View.VISIBLE

                            audioBookJiTextView.get(i)
                                .setText("" + bookItems[i]!!.chaptersCount + "集")
                        } else {
                            audioBookJiTextView.get(i).visibility = View.GONE

                            pic.get(i).setHeightRatio(UIBenchmarkUtils.getImageRatioBenchmark())
                        }



                        nameText.get(i).visibility = View.VISIBLE

                        fl.get(i).visibility = View.VISIBLE
                        addBook.get(i).visibility = View.GONE

                        // Clears the old image first so a recycled cell does not show the previous
                        // cover while the new one loads.
                        pic.get(i).setImageDrawable(null)
                        ImageLoader.displayWithPlaceholder(
                            pic.get(i),
                            bookItems[i]!!.pic,
                            R.drawable.common_image_not_loaded_90_120
                        )
                        if (bookItems[i]!!.isUpdate == 1) {
                            updateIm.get(i).visibility = View.VISIBLE
                        } else {
                            updateIm.get(i).visibility = View.GONE
                        }

                        if (TextUtils.isEmpty(bookItems[i]!!.dailyFree)) {
                            tvAux.get(i).visibility = View.GONE
                        } else {
                            tvAux.get(i).visibility = View.VISIBLE
                            tvAux.get(i).setText(bookItems[i]!!.dailyFree)
                        }

                        // The marker appears when a cache exists under this id, the same key the
                        // delete callback passes to deleteNovelCache.
                        if (NovelCacheUtils.isDownloaded(bookItems[i]!!.novel_id.toString())) {
                            isDownLoad.get(i).visibility = View.VISIBLE
                        } else {
                            isDownLoad.get(i).visibility = View.GONE
                        }


                        // For isgroom 1 the four characters "icon" are drawn as the
                        // CenteredImageSpan, followed by a space and the book name.
                        if (bookItems[i] != null && bookItems[i]!!.isgroom == 1) {
                            val centeredImageSpan =
                                CenteredImageSpan(this@ShelfDeleteActivity, R.drawable.icon_groom)
                            val spannableString = SpannableString("icon")
                            spannableString.setSpan(centeredImageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            nameText.get(i).setText(spannableString)
                            nameText.get(i).append(" ")
                            nameText.get(i).append(bookItems[i]!!.novel_name)
                        } else {
                            nameText.get(i).setText(bookItems[i]!!.novel_name)
                        }

                        bookSel.get(i).visibility = View.VISIBLE
                        if (seldatalist.get(position * 3 + i)) {
                            bookSel.get(i).setImageResource(R.drawable.icon_shelf_delete_sel)
                        } else {
                            bookSel.get(i).setImageResource(R.drawable.icon_shelf_delete_nor)
                        }



                        ll.get(i)
                            .setOnClickListener(object : OnNoRepeatClickListener() {
                                public override fun onNoRepeatClick(v: View?) {
                                    // Toggles this cell's flag, then redraws every row and the
                                    // button so the check marks and the count agree. position and
                                    // i are captured here, so the listener is replaced on every
                                    // bind.
                                    seldatalist.set(position * 3 + i, !seldatalist.get(position * 3 + i))

                                    this@ListAdapter.notifyDataSetChanged()
                                    updateUI()
                                }
                            })

                    }
                }
            }

        }
    }

    /**
     * ImageSpan that centers its drawable vertically on the line of text instead of resting it on
     * the baseline.
     */
    inner class CenteredImageSpan(context: Context, drawableRes: Int) :
        ImageSpan(context, drawableRes) {

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val b = drawable
            val fm = paint.fontMetricsInt
            // (y+descent + y+ascent)/2 is the middle of the glyph box, with ascent negative, and
            // subtracting half the drawable height centers the icon on it. For example y 50,
            // ascent -40 and descent 10 give midpoint 35, so a 30 px icon gets transY 20.
            val transY = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2
            // save and restore undo the translation, so text drawn after the span is not shifted.
            canvas.save()
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }
    }
}
