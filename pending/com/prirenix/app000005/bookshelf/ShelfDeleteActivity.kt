/*
 * Shows the bookshelf as a grid of three books per row, lets the user tick books, and deletes the
 * ticked ones through a server request and then from local storage. The book list comes in through
 * the launching intent, and a parallel list of booleans records which entries are ticked. The
 * adapter reads those flags while drawing each slot, and slot clicks, the select-all button and
 * the delete callback all change them. After every change the code calls updateUI to refresh the
 * delete button label and the visibility of the select-all button, and calls notifyDataSetChanged
 * to redraw the grid.
 */
package com.prirenix.app000005.bookshelf

import android.app.AlertDialog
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

import com.prirenix.app000005.R
import com.prirenix.app000005.bookshelf.bean.BookshelfListItem
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.CoverSizeUtils
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.common.utils.BookshelfHelper
import com.prirenix.app000005.common.widget.DynamicHeightSketchImageView

import platform.http.b.HttpCallback3

/**
 * Both inner classes and every click handler read and write the activity's flag list directly, so
 * this activity owns the selection state for the whole screen.
 */
class ShelfDeleteActivity : BaseActivity() {

    val adapter = ListAdapter()
    var fblBookshelf: ListView? = null
    var rlHead: View? = null
    var btnConfirm: View? = null
    var btnAll: TextView? = null
    var btnFinish: TextView? = null
    var btnDelText:TextView? = null

    /**
     * Holds one flag per entry of adapter.lists at the same index. It has to be rebuilt whenever
     * that list shrinks, because slot binding and the delete logic index the two lists together.
     */
    var seldatalist: ArrayList<Boolean> = ArrayList<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shelf_delete)
        setSwipeBackEnabled(false)
        // The launching intent must carry this extra as a list of BookshelfListItem. If the extra
        // is missing or holds another type, this unchecked cast throws.
        val lists = intent.getSerializableExtra("BookshelfList") as ArrayList<BookshelfListItem>
        // The default of -1 matches no index, so when no position is passed every entry starts
        // unticked.
        val selectedPos = intent.getIntExtra("selectedPos", -1)
        for (i in 0 until lists.size) {
            seldatalist.add(i == selectedPos)
        }

        fblBookshelf = findViewById<ListView>(R.id.fbl_bookshelf)
        rlHead = findViewById<View>(R.id.rl_bookshelf_head)
        btnConfirm = findViewById<View>(R.id.rl_bottom_btn)
        btnAll = findViewById<TextView>(R.id.tv_all)
        btnFinish = findViewById<TextView>(R.id.tv_finish)
        btnDelText = findViewById<TextView>(R.id.tv_bottom_btn_text)

        adapter.setItems(lists)
        fblBookshelf?.adapter = adapter

        btnConfirm!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                // The selection is counted first so that pressing delete with nothing ticked
                // returns quietly, with no dialog and no request.
                var selCount = 0
                run {
                    var i = 0
                    val size = seldatalist.size
                    while (i < size) {
                        var selected = seldatalist[i]
                        if (selected) {
                            selCount++
                        }
                        i++
                    }
                }
                if (selCount == 0) {
                    return
                }

                // Nothing changes until the user confirms in this dialog. The negative button has
                // a null listener, so cancelling just closes the dialog.
                val builder = AlertDialog.Builder(this@ShelfDeleteActivity)
                builder.setMessage("是否确认删除？")
                        .setPositiveButton(android.R.string.ok, object : android.content.DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                // collect the selected books and send the delete request
                                val toDeletes = ArrayList<BookshelfListItem>()
                                run {
                                    var i = 0
                                    val size = adapter.lists.size
                                    while (i < size) {
                                        // Selected entries are collected in list order. For flags
                                        // [true,false,true] the request gets entries 0 and 2.
                                        val item =  if (seldatalist[i]) adapter.lists[i] else null
                                        if (item != null) {
                                            toDeletes.add(item)
                                        }
                                        i++
                                    }
                                }

                                // Only onSuccess is overridden here. Local storage, the list and
                                // the flags change only once the request reports success.
                                BookshelfRequest.deleteBooks(toDeletes, object : HttpCallback3() {
                                    override fun onSuccess() {
                                        ToastUtils.show("删除成功。")
                                        // The iterator is created now but only used after the
                                        // indices are collected and the local records removed.
                                        // Because of that order, those steps still see the list
                                        // before any entry is removed.
                                        val itr = adapter.lists.iterator()

                                        // Indices are gathered first so that
                                        // BookshelfHelper.removeBook reads each book's novel_id
                                        // while every index still points at the same entry.
                                        val deletes = ArrayList<Int>()
                                        run {
                                            var i = 0
                                            val size = adapter.lists.size
                                            while (i < size) {
                                                if (seldatalist[i]) {
                                                    deletes.add(i)
                                                }
                                                i++
                                            }
                                        }
                                        for (i in deletes) {
                                            BookshelfHelper.removeBook(adapter.lists[i].novel_id.toString())
                                        }

                                        // curIndex advances once per visited element, removed or
                                        // not. Because of that it stays aligned with seldatalist,
                                        // which is not changed during this pass.
                                        var curIndex = 0
                                        while (itr.hasNext()) {
                                            itr.next()
                                            val selected = seldatalist[curIndex]
                                            if (selected) {
                                                itr.remove()
                                            }
                                            curIndex++
                                        }

                                        // Once removal is done, the flag list no longer matches
                                        // the shorter list. It is rebuilt with one false per
                                        // remaining entry, so nothing stays ticked.
                                        seldatalist.clear()
                                        for (item in adapter.lists) {
                                            seldatalist.add(false)
                                        }
                                        this@ShelfDeleteActivity.updateUI()
                                        adapter.notifyDataSetChanged()
                        }
                                })

                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show()

            }
        })

        btnAll!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                // The button's current label decides the mode. The select-all label ticks entries
                // and switches the label to the cancel text; any other label clears every flag and
                // restores the select-all label.
                val selectAll = btnAll?.text?.equals("全选")
                if (selectAll!!) {
                    run {
                        var i = 0
                        val size = seldatalist.size
                        while (i < size) {
                            seldatalist[i] = true
                            i++
                        }
                    }
                    // After ticking every flag, the last entry is set back to unticked. With four
                    // entries the flags end up as [true,true,true,false].
                    seldatalist[seldatalist.size - 1] = false
                    btnAll?.setText("取消")
                } else {
                    run {
                        var i = 0
                        val size = seldatalist.size
                        while (i < size) {
                            seldatalist[i] = false
                            i++
                        }
                    }
                    btnAll?.setText("全选")
                }

                // Both calls are needed. The adapter redraws the tick icons, and updateUI
                // refreshes the delete count and label.
                adapter.notifyDataSetChanged()
                this@ShelfDeleteActivity.updateUI()
            }
        })

        btnFinish!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                goback()
            }
        })

        this.updateUI()
    }

    /**
     * Closes the screen with both transition animations set to 0, so there is no exit animation.
     */
    fun goback() {
        finish()
        overridePendingTransition(0, 0) // 无动画退出
    }

    /**
     * Back presses use the same exit path as the finish button, so there is no animation either
     * way.
     */
    override fun onBackPressed() {
        this.goback()
    }

    /**
     * Counts ticked flags to build the delete label. Three ticks give the count form in the
     * highlight colour, and zero gives the plain label in grey.
     */
    fun updateUI(){
        var selCount = 0
        for (item in seldatalist) {
            if (item) {
                selCount++
            }
        }
        if (selCount > 0) {
            btnDelText?.setText("删除(" + selCount + ")")
            btnDelText?.setTextColor(resources.getColor(R.color.c_1882ff))
        } else {
            btnDelText?.setText("删除")
            btnDelText?.setTextColor(resources.getColor(R.color.c_999999))
        }

        // The select-all button is only visible when there are at least two entries. With one or
        // zero entries it is made INVISIBLE, so it still takes up its layout space.
        if (adapter.lists.size > 1) {
            btnAll?.visibility = View.VISIBLE
        } else {
            btnAll?.visibility = View.INVISIBLE
        }
    }

    /**
     * Maps the flat book list onto rows of three. Row position p covers list indices 3p, 3p+1 and
     * 3p+2, and the same arithmetic finds each slot's selection flag.
     */
    inner class ListAdapter: BaseAdapter() {
        var lists = ArrayList<BookshelfListItem>()
        override fun getCount(): Int {
            // Computes the number of rows by rounding size/3 up. Seven books give 7/3+1 = 3 rows,
            // six give 2, and an empty list gives 0.
            return if (lists!!.size % 3 == 0) lists!!.size / 3 else lists!!.size / 3 + 1
        }

        // one row holds three books; missing slots at the end stay null
        override fun getItem(position: Int): Array<BookshelfListItem?> {
            // t is the list size a full row would need, and t minus the real size tells how many
            // slots are empty. With 7 books, row 2 has t = 9, the difference is 2, and only index
            // 6 is filled. With 8 books the difference is 1, and indices 6 and 7 are filled.
            val t = (position + 1) * 3
            val items: Array<BookshelfListItem?>
            if (t - lists!!.size == 2) {
                items = arrayOfNulls(3)
                items[0] = lists!![position * 3]
            } else if (t - lists!!.size == 1) {
                items = arrayOfNulls(3)
                items[0] = lists!![position * 3]
                items[1] = lists!![position * 3 + 1]
            } else {
                items = arrayOfNulls<BookshelfListItem>(3)
                items[0] = lists!![position * 3]
                items[1] = lists!![position * 3 + 1]
                items[2] = lists!![position * 3 + 2]
            }
            return items
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Keeps the caller's list itself rather than a copy, so removals made in the delete
         * callback show up here directly.
         */
        fun setItems(lists: ArrayList<BookshelfListItem>) {
            this.lists = lists
            notifyDataSetChanged()
        }

        /**
         * Reuses a recycled row view when one is given and gets its Holder back from the view's
         * tag. Only new rows are inflated and tagged, so every view that reaches the else branch
         * already carries a Holder.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var holder: Holder
            var result: View
            if(convertView == null) {
                result = LayoutInflater.from(this@ShelfDeleteActivity).inflate(R.layout.bookshelf_list_item, null)
                holder = Holder(result)
                result.tag = holder
            } else {
                result = convertView
                holder = convertView.tag as Holder
            }

            // Every bind goes through setData, so a recycled row gets fresh content, visibility
            // and click listeners for its new position.
            holder.setData(getItem(position), position)
            return result
        }

        /**
         * Keeps parallel lists of views, one element per slot, so index i in each list refers to
         * the same one of the three book cells.
         */
        inner class Holder(rootView: View) {
            var ll = ArrayList<View>()
            var bookSel = ArrayList<ImageView>()
            var pic = ArrayList<DynamicHeightSketchImageView>()
            var nameText = ArrayList<TextView>()
            var updateIm = ArrayList<ImageView>()
            var tvAux = ArrayList<TextView>()
            var fl = ArrayList<View>()
            var addBook = ArrayList<DynamicHeightSketchImageView>()
            var isDownLoad = ArrayList<TextView>()
            var audioBookJiTextView = ArrayList<TextView>()

            /**
             * The three cell layouts are bound in order, which makes list index 0, 1 and 2 match
             * the item array from getItem.
             */
            init {
                val rlLayout1 = rootView.findViewById<View>(R.id.ll_bookshelf_item_1)
                val rlLayout2 = rootView.findViewById<View>(R.id.ll_bookshelf_item_2)
                val rlLayout3 = rootView.findViewById<View>(R.id.ll_bookshelf_item_3)

                bindItemViews(rlLayout1)
                bindItemViews(rlLayout2)
                bindItemViews(rlLayout3)
            }

            private fun bindItemViews(layout: View) {
                ll.add(layout)
                pic.add(layout.findViewById<View>(R.id.iv_bookshelf_item_pic) as DynamicHeightSketchImageView)
                audioBookJiTextView.add(layout.findViewById<TextView>(R.id.audio_book_ji_text_view))
                nameText.add(layout.findViewById<View>(R.id.tv_bookshelf_item_name) as TextView)
                updateIm.add(layout.findViewById<View>(R.id.im_update) as ImageView)
                tvAux.add(layout.findViewById<View>(R.id.tv_aux) as TextView)
                fl.add(layout.findViewById<View>(R.id.fl_bookshelf_item_pic))
                addBook.add(layout.findViewById<View>(R.id.im_add_book) as DynamicHeightSketchImageView)
                isDownLoad.add(layout.findViewById<View>(R.id.tv_isDownLoad) as TextView)
                bookSel.add(layout.findViewById<View>(R.id.iv_book_sel) as ImageView)
            }

            /**
             * Visibility is set on every path, so that a recycled row never keeps state from a
             * book it showed before.
             */
            fun setData(items: Array<BookshelfListItem?>, position: Int) {
                for (i in 0..2) {
                    // Empty trailing slots are made INVISIBLE rather than GONE, so the filled
                    // cells keep their column widths.
                    if (items[i] == null) {
                        ll[i].visibility = View.INVISIBLE
                    } else {
                        ll[i].visibility = View.VISIBLE

                        // An entry with novel_id -10 keeps its slot, but every child view is
                        // hidden and its click listener is cleared, so it cannot be toggled from
                        // here.
                        if (items[i]?.novel_id == -10L) {
                            pic[i].visibility = View.INVISIBLE
                            audioBookJiTextView[i].visibility = View.GONE
                            nameText[i].visibility = View.INVISIBLE
                            fl[i].visibility = View.GONE
                            updateIm[i].visibility = View.GONE
                            addBook[i].visibility = View.GONE
                            bookSel[i].visibility = View.GONE
                            isDownLoad[i].visibility = View.GONE
                            ll[i].setOnClickListener(null)
                            continue
                        }

                        pic[i].visibility = View.VISIBLE
                        // 音频处理
                        if (items[i]?.novel_type == 4) {
                            // Entries with novel_type 4 get a square cover and a label showing
                            // their chapter count. The rest use the ratio from CoverSizeUtils.
                            pic[i].setHeightRatio(1.0)
                            audioBookJiTextView[i].visibility = View.VISIBLE
                            audioBookJiTextView[i].text = "${items[i]?.chaptersCount.toString()}集"
                        } else {
                            audioBookJiTextView[i].visibility = View.GONE
                            // 图片大小调整
                            pic[i].setHeightRatio(CoverSizeUtils.heightRatio())
                        }

                        nameText[i].visibility = View.VISIBLE
                        fl[i].visibility = View.VISIBLE
                        addBook[i].visibility = View.GONE

                        // The old image is cleared before loading, so a recycled cell does not
                        // show the previous book's cover while the new one loads.
                        pic[i].setImageDrawable(null)
                        ImageLoader.loadImage(pic[i], items[i]?.pic, R.drawable.common_image_not_loaded_90_120)
                        if (items[i]?.isUpdate == 1) {
                            updateIm[i].visibility = View.VISIBLE
                        } else {
                            updateIm[i].visibility = View.GONE
                        }

                        if (TextUtils.isEmpty(items[i]?.dailyFree)) {
                            tvAux[i].visibility = View.GONE
                        } else {
                            tvAux[i].visibility = View.VISIBLE
                            tvAux[i].text = items[i]?.dailyFree
                        }

                        // The downloaded marker depends on local state looked up by the book's id,
                        // not on the list item.
                        if (BookshelfHelper.isDownloaded(items[i]?.novel_id.toString())) {
                            isDownLoad[i].visibility = View.VISIBLE
                        }
                        else {
                            isDownLoad[i].visibility = View.GONE
                        }

                        // 推荐处理
                        if (items[i]?.isgroom == 1) {
                            var resId: Int = R.drawable.icon_groom
                            var span: CenteredImageSpan = CenteredImageSpan(this@ShelfDeleteActivity,  resId)
                            // The four placeholder characters are exactly covered by the span
                            // range 0 to 4, so the icon replaces them. The space and the book name
                            // are then appended after it.
                            var spanString = SpannableString("icon")
                            spanString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            nameText[i].setText(spanString)
                            nameText[i].append(" ")
                            nameText[i].append(items[i]?.novel_name)
                        } else {
                            nameText[i].setText(items[i]?.novel_name)
                        }

                        bookSel[i].visibility = View.VISIBLE
                        // The flag index is the row start plus the slot. Row 2, slot 1 reads flag
                        // 7.
                        val selected = seldatalist[position * 3 + i]
                        if (selected) {
                            bookSel[i].setImageResource(R.drawable.icon_shelf_delete_sel)
                        } else {
                            bookSel[i].setImageResource(R.drawable.icon_shelf_delete_nor)
                        }

                        // i is copied into a local val so the listener created on this pass keeps
                        // this slot's index.
                        val curIndex = i
                        // Toggles the flag at the same index used for drawing. It then redraws the
                        // grid and updates the delete count, so the tick icon and the label stay
                        // in step.
                        ll[i].setOnClickListener(object : OnNoRepeatClickListener() {
                            override fun onNoRepeatClick(v: View?) {
                                val selected = seldatalist[position * 3 + curIndex]
                                seldatalist[position * 3 + curIndex] = !selected
                                notifyDataSetChanged()
                                updateUI()
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Draws its drawable centred vertically on the line's text, not on the baseline as the plain
     * ImageSpan does.
     */
    inner class CenteredImageSpan : ImageSpan {

        constructor(context: Context, drawableRes: Int) : super(context, drawableRes) {}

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
            val d = drawable
            val fm = paint.fontMetricsInt
            // Adds the descent line and the ascent line, both measured from baseline y. Half of
            // this sum is the midpoint of the text.
            var transY = y + fm.descent + y + fm.ascent
            // Subtracts half the drawable's height so its centre lands on that midpoint. With y =
            // 100, ascent = -40, descent = 10 and bottom = 30: (110 + 60) / 2 - 15 = 70, so the
            // icon covers 70 to 100, centred on 85.
            transY = transY / 2 - d.bounds.bottom / 2 // 计算y方向的位移
            // The translation is wrapped in save and restore so it does not move anything drawn
            // after the icon.
            canvas.save()
            canvas.translate(x, transY.toFloat())//绘制图片位移一段距离
            d.draw(canvas)
            canvas.restore()
        }
    }
}
