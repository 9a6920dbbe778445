/*
 * Runs an auto-scroll reading mode over the reader view. A Handler loop moves a scan position down
 * by `speed` every 10 ms and invalidates the reader view. `autoReadDraw` shows the next page above
 * that position and the old page below it, with a line bitmap at the boundary. `init` must run
 * before anything else, because it binds the lateinit views and decodes the line bitmap. A touch
 * overlay lets the user drag the position or tap to toggle a speed menu, and reading-time segments
 * are kept in `ReadRecord` objects that go to `SpeakPlanManager` on each page start and on stop.
 */
package com.pb.book.reader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.weldelia.app_mangguo.Application
import com.pb.book.R
import com.pb.book.active.SpeakPlanManager
import com.pb.book.active.bean.ReadRecord
import com.pb.book.common.utils.SharedPrefs
import com.pb.book.common.utils.ScreenUtils
import com.pb.book.common.utils.ToastUtils
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class AutoReadHelper{

    private lateinit var readerActivity: MGReaderActivity

    private lateinit var rl_auto_read_root: RelativeLayout
    private lateinit var rl_auto_read_menu: RelativeLayout
    private lateinit var tv_auto_read_speed:TextView
    private lateinit var seekbar_auto_read: SeekBar
    private lateinit var tv_auto_read_close:TextView

    /**
     * Holds the current reading-time segment; `start` and each `saveReadTime` replace it with a
     * new record whose `startTime` is now.
     */
    private var fragObject= ReadRecord()

    /**
     * Filtering and dithering are switched on in `init`; this one paint is shared by all three
     * `drawBitmap` calls.
     */
    private val mBitPaint:Paint= Paint(Paint.ANTI_ALIAS_FLAG)
    //每10毫秒滚动的距离
    var speed=5f
    //滚动位置
    private var autoReadPos=0f
    //开始拖动区域的坐标
    var downY=0
    //是否拖动了页面
    var moved=false
    //页面宽度
    public var width=0
    //页面高度
    public var height=0

    //正在自动阅读
    var isAutoReading=false

    //上页位图
    private var oldPageBitmap:Bitmap?=null
    //下页位图
    private var newPageBitmap:Bitmap?=null

    /**
     * `autoReadDraw` dereferences this with `!!`, so drawing before `init` throws.
     */
    private var lineBitmap:Bitmap?=null

    /**
     * `readerActivity` must be assigned before `initView`, which looks up every view through it;
     * `width` and `height` stay at screen size until `onSizeChanged`.
     */
    fun init(activity: MGReaderActivity){
        readerActivity=activity
        width= ScreenUtils.getScreenWidth(activity)
        height=ScreenUtils.getScreenHeight(activity)
        initView()

        mBitPaint.isFilterBitmap=true
        mBitPaint.isDither=true

        lineBitmap=BitmapFactory.decodeResource(activity.resources,R.drawable.line_auto_read)
    }

    /**
     * Re-reads both page bitmaps together with the new size, so the rects in `autoReadDraw` use
     * the current dimensions.
     */
    public fun onSizeChanged(width:Int, height:Int){
        this.width=width
        this.height=height
        oldPageBitmap=readerActivity.readerView.oldPageBitmap
        newPageBitmap=readerActivity.readerView.nextPageBitmap
    }

    /**
     * Only toggles the menu; the scroll loop keeps running.
     */
    public fun pause(){
        rl_auto_read_menu.visibility=if(rl_auto_read_menu.visibility== View.GONE) View.VISIBLE else View.GONE
    }

    private fun initView() {
        rl_auto_read_root=readerActivity.findViewById<RelativeLayout>(R.id.rl_auto_read_root)!!
        rl_auto_read_menu=readerActivity.findViewById<RelativeLayout>(R.id.rl_auto_read_menu)!!
        tv_auto_read_speed=readerActivity.findViewById<TextView>(R.id.tv_auto_read_speed)!!
        seekbar_auto_read = readerActivity.findViewById<SeekBar>(R.id.seekbar_auto_read)!!
        tv_auto_read_close=readerActivity.findViewById<TextView>(R.id.tv_auto_read_close)!!

        rl_auto_read_root.setOnClickListener {
            rl_auto_read_menu.visibility=if(rl_auto_read_menu.visibility== View.GONE) View.VISIBLE else View.GONE
        }
        // Down cancels pending ticks, move drags the position, and up restarts the loop. Returning
        // true consumes every event, which is why a tap is turned into a click by hand with
        // `performClick`.
        rl_auto_read_root.setOnTouchListener { v, event ->
            if(event.action==MotionEvent.ACTION_DOWN){
                downY=event.y.toInt()
                moved=false
                handler.removeCallbacksAndMessages(null)
            }
            else if(event.action==MotionEvent.ACTION_MOVE){
                // While the menu is open, drags are ignored, and the loop stays stopped until the
                // finger lifts.
                if(rl_auto_read_menu.visibility==View.VISIBLE){
                    return@setOnTouchListener true
                }
                var offsetY=event.y.toInt()-downY
                //第一次移动大于阈值，表示拖动了页面，松开后不再触发点击
                if(!moved&&Math.abs(offsetY)>50){
                    moved=true
                    downY=event.y.toInt()
                }
                else if(!moved){
                    offsetY=0
                }

                if(moved){
                    val newY=autoReadPos+offsetY
                    // A move that would leave the position outside 1..height is dropped, not
                    // clamped. For example, at position 20 an offset of -30 gives -10, so the
                    // position stays 20.
                    if((1 .. height).contains(newY.toInt())){
                        autoReadPos=newY
                        readerActivity.readerView.invalidate()
                    }
                    //更新起始拖动点
                    downY=event.y.toInt()
                }
            }
            else if(event.action==MotionEvent.ACTION_UP){
                //松开后自动阅读继续
                handler.sendEmptyMessage(0)
                //没有拖动页面动画，那么触发点击事件
                if(!moved){
                    // Runs the root click listener, which toggles the menu.
                    rl_auto_read_root.performClick()
                }
            }
            return@setOnTouchListener true
        }

        tv_auto_read_close.setOnClickListener {
            stop()
        }

        // Progress p maps to (p+1)/2 pixels per tick, so the default 5 gives 3f and 0 gives 0.5f.
        val lastSpeed=SharedPrefs.getInt2("last_auto_read_speed",5)
        //按上次保存的进度计算速度
        speed=(lastSpeed+1)/2f

        //刷新滚动速度提示
        seekbar_auto_read.progress=lastSpeed

        //拖动进度跟随显示滚动速度
        seekbar_auto_read.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //调整自动阅读速度
                speed=(progress+1)/2f
                //进度指示文本可见
                tv_auto_read_speed.visibility=View.VISIBLE
                //进度指示文本的位置偏移
                setMarginLeftForTextView(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                //进度指示文本不可见
                tv_auto_read_speed.visibility= View.INVISIBLE

                //记住本次滚动速度
                SharedPrefs.putInt("last_auto_read_speed", seekBar.progress)

                val hashMap= HashMap<String,String>()

                // Reports progress+1, the same number shown in the speed label.
                hashMap.put("VALUE",(seekBar.progress+1).toString())
                MobclickAgent.onEvent(Application.getInstance(),"READER_AUTO_READ_SPEED",hashMap)
            }

        })

    }

    //更新进度指示文本的位置
    fun setMarginLeftForTextView(progress:Int){
        val windowManager = Application.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize=windowManager.defaultDisplay.width

        var params= tv_auto_read_speed.layoutParams as RelativeLayout.LayoutParams

        // Track width times progress/max, plus half the gap between screen and seek bar width, in
        // integer math. Example: screen 1080, bar 800, padding 20+20, max 10, progress 5 gives
        // 760*5/10=380, plus 140, so 520.
        params.leftMargin=(((seekbar_auto_read.width-seekbar_auto_read.paddingLeft-seekbar_auto_read.paddingRight)*progress)/seekbar_auto_read.max)+(screenSize-seekbar_auto_read.width)/2
        tv_auto_read_speed.text= (progress+1).toString()
        tv_auto_read_speed.layoutParams=params
    }

    //开启自动阅读
    public fun start(){
        // Shows the overlay with the menu closed and opens a new time segment before the first
        // pass.
        rl_auto_read_root.visibility= View.VISIBLE
        rl_auto_read_menu.visibility=View.GONE
        readerActivity.readerView.invalidate()
        fragObject = ReadRecord()
        fragObject.startTime=System.currentTimeMillis()

        //立即开始自动阅读一页
        autoReadOnePage()
    }

    /**
     * Hides the overlay, cancels pending ticks, then closes the time segment before the activity
     * resets its record.
     */
    fun stop(){
        rl_auto_read_root.visibility= View.GONE
        isAutoReading=false
        handler.removeCallbacksAndMessages(null)
        readerActivity.readerView.invalidate()

        //保存阅读时间
        saveReadTime()

        readerActivity.resetActiveRecord()
    }

    /**
     * Cancels pending ticks only; the overlay and `isAutoReading` are left as they are, and
     * `resume` restarts the loop.
     */
    fun forceStop(){
        handler.removeCallbacksAndMessages(null)
    }

    fun resume(){
        handler.sendEmptyMessage(0)
    }

    fun onBack(){
        ToastUtils.showToast("已退出自动阅读")
        stop()
    }

    //开始翻动本页翻页动画
    public fun autoReadOnePage(){
        // Restarts from the top and takes the page bitmaps before `hideAllViews`; the
        // `saveReadTime` at the end closes the previous page's segment.
        autoReadPos=0f
        isAutoReading=true
        oldPageBitmap=readerActivity.readerView.oldPageBitmap
        newPageBitmap=readerActivity.readerView.nextPageBitmap
        //锁定页面翻页功能
        readerActivity.readerView.hideAllViews()
        handler.sendEmptyMessage(0)

        //自动阅读上一页时保存上一页阅读时间
        saveReadTime()
    }

    /**
     * Ends one pass; no next pass is scheduled here.
     */
    private fun autoReadOnePageEnd(){
        isAutoReading=false
        //解锁页面翻页功能
        readerActivity.readerView.syncSpeakPage()
    }

    /**
     * Rows 0..y come from the new page and y..height from the old one. For example, at position
     * 500.7 with height 1920, rows 0–500 show the new page and the line is drawn at 500.
     */
    public fun autoReadDraw(canvas: Canvas){
        val newPageBitmap=newPageBitmap
        val oldPageBitmap=oldPageBitmap
        if(newPageBitmap==null||oldPageBitmap==null){
            return
        }
        val y=autoReadPos.toInt()
        canvas.drawBitmap(newPageBitmap, Rect(0,0,width,y),Rect(0,0,width,y),mBitPaint)
        canvas.drawBitmap(oldPageBitmap, Rect(0,y,width,height),Rect(0,y,width,height),mBitPaint)

        //绘制扫描线
        val top=autoReadPos.toInt()

        canvas.drawBitmap(lineBitmap!!,null,
            Rect(0,top,width,top+lineBitmap!!.height),mBitPaint)
    }

    /**
     * Each tick adds `speed` and reposts itself after 10 ms. At speed 3 and height 1920, a pass
     * takes 640 ticks, and the position may pass the height by up to one step.
     */
    var handler:Handler=object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            //自动阅读还没有等于或者大于高度，会一直阅读
            if(autoReadPos<height){
                autoReadPos+=speed
                readerActivity.readerView.invalidate()
                sendEmptyMessageDelayed(0,10)
            }
            //自动阅读到页尾
            else{
                autoReadOnePageEnd()
            }
        }
    }

    /**
     * Exceptions are swallowed; if a step throws before the reset, `fragObject` keeps its old
     * `startTime`.
     */
    private fun saveReadTime(){
        try{
            // The segment is the chapter order of the page shown when the save runs.
            fragObject.segment=readerActivity.readerView.currentPage.chapterOrder
            fragObject.endTime=System.currentTimeMillis()

            //保存记录
            fragObject.bookId=readerActivity.novel.id
            SpeakPlanManager.recordSpeakRead(fragObject)

            //创建下一条记录
            fragObject= ReadRecord()
            fragObject.startTime=System.currentTimeMillis()
        }catch (e:Exception){

        }

    }
}
