package com.wd.dhedit.novel

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.pb.book.R
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView
import com.pb.book.account.AccountManager
import com.pb.book.bean.ShareInformation
import com.pb.book.common.utils.DialogUtils
import com.wd.dhedit.common.utils.PathUtils
import com.pb.book.common.utils.SoftKeyboardStateHelper
import com.pb.book.widget.face.FaceRelativeLayout
import com.wd.dhedit.common.widget.LoadFailView
import com.wd.dhedit.novel.adapter.NovelEditAdapter
import com.wd.dhedit.novel.adapter.RoleAdapter
import com.wd.dhedit.novel.adapter.RoleViewHolder
import com.wd.dhedit.novel.audio.AudioPlayerHandler
import com.wd.dhedit.novel.audio.AudioRecordHandler
import com.wd.dhedit.novel.bean.DuiHuaObject.Content
import com.wd.dhedit.novel.bean.DuiHuaObject.Role
import com.wd.dhedit.novel.presenter.NovelEditPresenter
import com.wd.dhedit.novel.viewinterface.NovelEditView
import com.wd.dhedit.personal.UploadResultBean

import platform.http.callback.ResponseCallback
import platform.photo.picker.PhotoPicker

import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class NovelEditActivity : MGBaseActivity(), SensorEventListener, View.OnTouchListener, NovelEditView {

    private val ivBack: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val rightText: TextView by bindView(R.id.common_title_bar_right_text_view)
    private val tvTitle: TextView by bindView(R.id.common_title_bar_title_text_view)
    private val listview: ListView by bindView(R.id.listview)
    private val ivUploadImg: ImageView by bindView(R.id.iv_upload_img)
    private val roleRecyler: RecyclerView by bindView(R.id.recycler_view)
    private val mFaceRelativeLayout: FaceRelativeLayout by bindView(R.id.FaceRelativeLayout)
    private val editText: EditText by bindView(R.id.ed_dis_detail)
    private val send: TextView by bindView(R.id.bt_dis_detail_pub)
    private val loadFail: LoadFailView by bindView(R.id.load_fail)
    private val ivAudio: ImageView by bindView(R.id.btn_audio)
    private val recordAudioBtn: Button by bindView(R.id.record_voice_btn)

    private var contentAdapter = NovelEditAdapter()
    private var roleAdapter = RoleAdapter()
    private var novelId: String = ""
    private var chapterId: String = ""
    private var contentList: ArrayList<Content> = arrayListOf()
    private var roleMap: HashMap<String, Role> = hashMapOf()
    private var roleList: ArrayList<Role> = arrayListOf()

    private var roleSelectPosition = 0//当前选择角色索引
    val newRole = -1L//新建角色
    val noneRole = 0L//无角色

    private var sendText: String = ""


    private var presenter = NovelEditPresenter()
    private var addPosition: Int = 0
    private var sendImg: String = ""
    override var haveShowGuide: Boolean = false
    private var uuid: String = ""
    private var type = ""
    var isEdit: Boolean = false // 判断弹出键盘属于添加还是编辑接口用到

    protected var y1: Float = 0.toFloat()
    var y2: Float = 0.toFloat()
    var isMaxRecord = false
    var isUpdate = false
    private var soundVolumeDialog: Dialog? = null
    private var soundVolumeImg: ImageView? = null
    private var soundVolumeLayout: RelativeLayout? = null
    private var soundVolumeText: TextView? = null


    fun initData() {
        novelId = intent.getStringExtra("novel_id")
        chapterId = intent.getStringExtra("chapter_id")
        type = intent.getStringExtra("edit_type")
        val add = Role()
        add.id = RoleViewHolder.ADDROLE
        val aside = Role()
        aside.id = RoleViewHolder.ASIDEROLE
        aside.selectState = 0

        roleList.add(add)
        roleList.add(aside)
    }

    fun initView() {
        // 如果是新加的小说
        if (TextUtils.isEmpty(novelId)) {
            uuid = UUID.randomUUID().toString()
            val intent = Intent(this, CreateRoleActivity::class.java)
            intent.putExtra("role_head", " ")
            intent.putExtra("role_id", newRole)
            intent.putExtra("role_name", " ")
            intent.putExtra("role_num", roleMap.size)
            startActivityForResult(intent, 100)
        } else {
            if (type == "1") {
                uuid = UUID.randomUUID().toString()
            }

            presenter.load()
            loadSuccess()
        }


        ivAudio.setOnClickListener(View.OnClickListener {
            if (isAudio) { //隐藏录音布局
                ivAudio.setImageResource(R.drawable.icon_audio)
                editText.setVisibility(View.VISIBLE)
                recordAudioBtn.setVisibility(View.GONE)
                findViewById<View>(R.id.btn_face).setVisibility(View.VISIBLE)
            } else { //显示录音布局
                hideSoftInput()//先要隐藏键盘
                mFaceRelativeLayout.hideFacePanel()
                ivAudio.setImageResource(R.drawable.icon_keybord)
                editText.setVisibility(View.GONE)
                recordAudioBtn.setVisibility(View.VISIBLE)
                findViewById<View>(R.id.btn_face).setVisibility(View.GONE)
            }
            isAudio = !isAudio
        })
        recordAudioBtn.setOnTouchListener(this)//按住说话按钮监听器
        mFaceRelativeLayout.setOnhideSoftKeyboardListener(object : FaceRelativeLayout.OnHideSoftKeyboardListener {
            override fun onHideSoftKeyboard() {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
            }

            override fun onEmojiSelected(spannableString: SpannableString) {

            }

        })
        ivBack.setOnClickListener(View.OnClickListener {
            back()
        })

        editText.hint = "创作内容（不得少于5条）"
        tvTitle.setText("")


        rightText.setText("")
        rightText.visibility = View.VISIBLE
        rightText.setOnClickListener(View.OnClickListener {

            if (contentList.size < 5) {
                ToastUtils.showToast("内容不得少于5条")
                return@OnClickListener
            }
            presenter.publish()

        })

        contentAdapter.context = this
        contentAdapter.leadId = 1
        contentAdapter.list = contentList
        contentAdapter.role = roleMap
        contentAdapter.initEditPop()

        listview.adapter = contentAdapter

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        roleRecyler.layoutManager = manager
        // 设置适配器
        roleAdapter.setList(roleList)
        roleRecyler.adapter = roleAdapter
        roleAdapter.setOnItemClickListener(object : RoleAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val id = roleList.get(position).id
                if (id == RoleViewHolder.ADDROLE) {

                    val intent = Intent(this@NovelEditActivity, CreateRoleActivity::class.java)
                    intent.putExtra("role_head", " ")
                    if (roleList.size == 2) {
                        intent.putExtra("role_id", newRole)
                    } else {
                        intent.putExtra("role_id", noneRole)
                    }

                    intent.putExtra("role_num", roleMap.size)
                    intent.putExtra("role_name", " ")
                    startActivityForResult(intent, 100)
                } else if (id != roleList.get(roleSelectPosition).id) {
                    roleList.get(position).selectState = 1
                    roleList.get(roleSelectPosition).selectState = 0
                    roleSelectPosition = position
                    roleAdapter.notifyDataSetChanged()
                }
            }
        })
        roleAdapter.setOnItemLongClickListener(object : RoleAdapter.OnItemLongClickListener {
            override fun onItemLongClick(view: View, position: Int) {
                val id = roleList.get(position).id
                if (id != RoleViewHolder.ADDROLE && id != RoleViewHolder.ASIDEROLE) {
                    val intent = Intent(this@NovelEditActivity, CreateRoleActivity::class.java)
                    intent.putExtra("role_num", roleMap.size)
                    intent.putExtra("role_head", roleList.get(position).headUrl)
                    intent.putExtra("role_id", id)
                    intent.putExtra("role_name", roleList.get(position).name)
                    startActivityForResult(intent, 100)
                }
            }

        })

        ivUploadImg.setOnClickListener {
            if (roleList.get(roleSelectPosition).id == RoleViewHolder.ADDROLE && roleList.size == 2) {
                ToastUtils.showToast("")
            } else {
                PhotoPicker.open(this@NovelEditActivity)
            }

        }

        send.setOnClickListener {

            if (roleList.get(roleSelectPosition).id == RoleViewHolder.ADDROLE && roleList.size == 2) {
                ToastUtils.showToast("")
            } else {
                if (!TextUtils.isEmpty(editText.text.toString())) {
                    if (!haveShowGuide && !isEdit) {
                        addPosition = contentList.size;
                    }
                    presenter.send()
                }
            }

        }

        loadFail.setReloadListener(object : LoadFailView.ReloadListener {
            override fun onReload() {
                presenter.load()
            }

        })

        // 点击列表关闭键盘 hideKeyboard
        listview.setOnTouchListener(View.OnTouchListener { view, event ->
            if (event != null) {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN ->
                        hideSoftInput()
                }
            } else {
                throw NullPointerException()
            }
            false
        })

        // 监听键盘的弹出
        SoftKeyboardStateHelper(findViewById(R.id.rl_root)).addOnSoftKeyboardListener(object : SoftKeyboardStateHelper.OnSoftKeyboardListener {
            override fun onKeyboardShown(keyboardHeightInpx: Int) {
                if (!isEdit) {
                    var keyboardHandler = KeyboardHandler()
                    keyboardHandler.postDelayed({ listview.setSelection(contentList.size) }, 300)
                }
            }

            override fun onKeyboardHidden() {

            }

        })
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                sendText = editText.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // 编辑
        contentAdapter.editListener = (object : NovelEditAdapter.EditListener {
            override fun edit(position: Int) {
                isEdit = true
                addPosition = position
                haveShowGuide = true
                // 类型 102 和 2 重新选择图片，其余弹出键盘编辑
                if (contentList.get(position).type != 102 && contentList.get(position).type != 2) {
                    showKeybord()
                    if (contentList.get(position).type == 101
                            || contentList.get(position).type == 1) {
                        editText.setText(contentList.get(position).detail.content)
                    }
                    editText.postDelayed({ listview.setSelection(position) }, 300)
                } else {
                    PhotoPicker.open(this@NovelEditActivity)
                }
            }

            override fun delete(position: Int) {
                // 删除
                contentList.removeAt(position)
                notifyContentChanged()
            }

            override fun shangCha(position: Int) {
                isEdit = true
                showKeybord()
                addPosition = position
            }

            override fun xiaCha(position: Int) {
                isEdit = true
                showKeybord()
                addPosition = position + 1
            }
        })


        initSoundVolumeDlg()
    }


    fun back() {
        if (contentList.size == 0 && roleMap.size == 0) {
            finish()
        } else {
            DialogUtils.showTwoButtonDialog(this,
                    "",
                    "",
                    DialogInterface.OnClickListener { dialog, which ->
                        presenter.saveDraft()
                        finish()
                    },
                    DialogInterface.OnClickListener { dialog, which -> finish() }
            )
        }
    }

    // 弹出键盘
    fun showKeybord() {
        editText.postDelayed({
            editText.requestFocus()
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, 0)

        }, 300)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 200) {
            loadSuccess()
            val id = data!!.getLongExtra("role_id", 0)
            val name = data!!.getStringExtra("role_name")
            val head = data!!.getStringExtra("role_head")
            val role = Role()
            // 新建男主女主 或者无角色
            if (id == newRole || id == noneRole) {
                if (id == newRole) {
                    role.id = 1
                } else {
                    role.id = System.currentTimeMillis()

                }
                roleList.get(roleSelectPosition).selectState = 0
                roleSelectPosition = roleMap.size
                role.name = name
                role.headUrl = head
                role.selectState = 1
                roleList.add(roleMap.size, role)
                roleMap?.put(role.id.toString(), role)
            } else {
                // 如果存在更新
                if (roleMap!!.containsKey(id.toString())) {
                    for (i in 0..roleList.size - 1) {
                        val data = roleList.get(i)
                        if (data.id == id) {
                            data.name = name
                            data.headUrl = head
                            roleList.get(roleSelectPosition).selectState = 0
                            data.selectState = 1
                            roleSelectPosition = i
                            contentAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            roleAdapter.notifyDataSetChanged()
        } else {
            if (data != null) {
                PhotoPicker.handleResult(requestCode, resultCode, data, object : PhotoPicker.Callback {
                    override fun onResult(photoList: MutableList<String>) {
                        val request_param = HashMap<String, String>()
                        request_param.put("type", "file")
                        val path = photoList.get(0)
                        val file = File(path)
                        val fileList = HashMap<String, File>()

                        fileList.put("uploadfile", file)
                        showLoading()
                        ApiRequest("").upload(request_param, fileList, object : ResponseCallback<UploadResultBean>() {
                            override fun onSuccess(data: UploadResultBean?) {
                                sendImg = JSON.toJSONString(data)
                                if (!haveShowGuide && !isEdit) {
                                    addPosition = contentList.size;
                                }
                                presenter.sendImage()
                            }

                            override fun onFinish() {
                                super.onFinish()
                                hideLoading()
                            }
                        })
                    }

                })
            } else {
                haveShowGuide = false
            }
        }
    }

    override fun getNovelId(): String {
        return novelId
    }

    override fun getChapterId(): String {
        return chapterId
    }

    override fun getRoleMap(): HashMap<String, Role> {
        return roleMap
    }

    override fun getRoleList(): ArrayList<Role> {
        return roleList
    }

    override fun getContentList(): ArrayList<Content> {
        return contentList
    }

    override fun getAddPosition(): Int {
        return addPosition
    }

    override fun getUUID(): String {
        return uuid
    }

    override fun setEditStatus(status: Boolean) {
        isEdit = status
    }

    override fun getSelectRole(): Role {
        return roleList.get(roleSelectPosition)
    }

    override fun getSendImg(): String {

        return sendImg
    }

    override fun getSendText(): String {
        return sendText
    }

    override fun getAudioPath(): String? {
        return audioSavePath
    }

    override fun getAudioTime(): Int {
        return audioLen
    }

    override fun getType(): String {
        return type
    }

    override fun notifyContentChanged() {
        contentAdapter.notifyDataSetChanged()
        if (contentList.size >= 5) {
            editText.setHint("")
        } else {
            editText.setHint("创作内容（不得少于5条）")
        }
    }

    override fun notifyRoleChanged() {
        roleAdapter.notifyDataSetChanged()
    }

    override fun scrollToPosition(position: Int) {
        listview.smoothScrollToPosition(position)
    }

    override fun showDialog() {
        showLoading();
    }

    override fun hideDialog() {
        hideLoading();
    }

    override fun showContent() {
        rightText.visibility = View.VISIBLE
        loadFail.visibility = View.GONE
    }

    override fun showLoadFail() {
        rightText.visibility = View.INVISIBLE
        loadFail.visibility = View.VISIBLE
    }

    override fun clearEditext() {
        editText.setText("")
    }

    override fun gotoUploadCover(novelId: String?) {
        val intent = Intent(this, UploadCoverActivity::class.java)
        intent.putExtra("novel_id", novelId)
        intent.putExtra("type", type)
        startActivity(intent)
        finish()
    }

    override fun gotoPubSuccess(mShareInformation: ShareInformation?) {
        val intent = Intent(this, NovelPubSuccessActivity::class.java)
        intent.putExtra("share", mShareInformation as Serializable?)
        startActivity(intent)
        ToastUtils.showToast("")
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                back()
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun selectPositon(position: Int) {
        listview.setSelection(position)
    }

    private var isAudio: Boolean = false
    private var audioRecorderInstance: AudioRecordHandler? = null
    private var audioSavePath: String? = null
    private var audioRecorderThread: Thread? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.record_voice_btn) {
            if (roleList.get(roleSelectPosition).id == RoleViewHolder.ADDROLE && roleList.size == 2) {
                ToastUtils.showToast("")
                return true;
            } else if (roleList.get(roleSelectPosition).id == RoleViewHolder.ASIDEROLE) {
                ToastUtils.showToast("旁白不支持语音")
                return true;
            }
            if (event.action == MotionEvent.ACTION_DOWN) {//按下事件监听
                isUpdate = false
                //判断是否正在播放语音，如果是则先停止播放，再开始录制
                val c = AudioPlayerHandler.getInstance()
                if (c.isPlaying()) {
                    AudioPlayerHandler.getInstance().stopPlaying()
                }
                this.y1 = event.y
                recordAudioBtn.setBackgroundResource(R.drawable.tt_pannel_btn_voiceforward_pressed)//改变录音按钮样式
                recordAudioBtn.setText("")

                soundVolumeImg!!.setImageResource(R.drawable.tt_sound_volume_01)
                soundVolumeImg!!.visibility = View.VISIBLE
                soundVolumeText!!.visibility = View.GONE
                soundVolumeLayout!!.setBackgroundResource(R.drawable.tt_sound_volume_default_bk)
                soundVolumeDialog!!.show() //显示语音录制提示对话框

                //开始录音
                val accountManager = AccountManager.getInstance()
                audioSavePath = PathUtils.getAudioSavePath(accountManager.getUserId()) //文件保存路径
                audioRecorderInstance = AudioRecordHandler(audioSavePath) //初始化Handler
                audioRecorderThread = Thread(audioRecorderInstance)
                audioRecorderInstance!!.setRecording(true)
                audioRecorderThread!!.start()
            } else if (event.action == MotionEvent.ACTION_MOVE) {////移动事件监听
                y2 = event.y
                if (y1 - y2 > 180) {// 上移距离大于180 显示取消
                    soundVolumeImg!!.visibility = View.GONE
                    soundVolumeLayout!!.setBackgroundResource(R.drawable.tt_sound_volume_cancel_bk)
                } else {
                    soundVolumeImg!!.visibility = View.VISIBLE
                    soundVolumeLayout!!.setBackgroundResource(R.drawable.tt_sound_volume_default_bk)
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {//松开事件监听
                y2 = event.y
                if (audioRecorderInstance!!.isRecording()) {
                    audioRecorderInstance!!.setRecording(false)
                }
                if (soundVolumeDialog!!.isShowing) {
                    soundVolumeDialog!!.dismiss()
                }
                recordAudioBtn.setBackgroundResource(R.drawable.tt_pannel_btn_voiceforward_normal)//改变录音按钮样式
                recordAudioBtn.setText("")


                if (!(y1 - y2 > 180)) {//判断是不是取消发送语音

                    //如果录制时间小于0.5S,提示过短
                    if (audioRecorderInstance!!.getVolume() >= 0.5) {
                        //录制时间需小于最大限制(60s)
                        if (audioRecorderInstance!!.getVolume() < 60) {
                            //把录制时长发送给UI线程
                            val msg = uiHandler.obtainMessage()
                            msg.what = 1
                            msg.obj = audioRecorderInstance!!.getVolume()
                            uiHandler.sendMessageDelayed(msg, 200)
                        }

                    } else {
                        //否则提示过短
                        soundVolumeImg!!.visibility = View.GONE
                        soundVolumeLayout!!.setBackgroundResource(R.drawable.tt_sound_volume_short_tip_bk)
                        soundVolumeDialog!!.show()
                        //延时关闭该dialog
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                if (soundVolumeDialog!!.isShowing) {
                                    soundVolumeDialog!!.dismiss()
                                }
                                cancel()
                            }
                        }, 700)
                    }
                }
            }
        }
        return false
    }


    var audioLen = 0;

    /**
     * 当录音结束应该处理的事
     */
    fun onRecordVoiceEnd() {
        try {
            if (audioRecorderInstance!!.isRecording()) {
                audioRecorderInstance!!.setRecording(false)
            }
            if (soundVolumeDialog!!.isShowing) {
                soundVolumeDialog!!.dismiss()
            }
            audioRecorderInstance!!.setVolume(60)
            doFinishRecordAudio(60)
            isUpdate = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 隐藏音量图标，显示计时文字
     */
    fun onReceiveMaxVolume(volume: Int) {
        soundVolumeImg!!.visibility = View.GONE
        soundVolumeText!!.visibility = View.VISIBLE
        soundVolumeText!!.text = "" + volume.toString();
    }

    private fun setVolumeLevel(volume: Int) {

        val volum = volume.toDouble()
        if (volum < 200.0) {
            soundVolumeImg!!.setImageResource(R.drawable.tt_sound_volume_01)
        } else if (volum > 200.0 && volume < 600) {
            soundVolumeImg!!.setImageResource(R.drawable.tt_sound_volume_02)
        } else if (volum > 600.0 && volume < 1200) {
            soundVolumeImg!!.setImageResource(R.drawable.tt_sound_volume_03)
        } else if (volum > 1200.0 && volume < 2400) {
            soundVolumeImg!!.setImageResource(R.drawable.tt_sound_volume_04)
        } else if (volum > 2400.0 && volume < 10000) {
            soundVolumeImg!!.setImageResource(R.drawable.tt_sound_volume_05)
        } else if (volum > 10000.0 && volum < 28000.0) {

            soundVolumeImg!!.setImageResource(R.drawable.tt_sound_volume_06)
        } else if (volum > 28000.0) {

            soundVolumeImg!!.setImageResource(R.drawable.tt_sound_volume_07)
        }
    }

    private fun initSoundVolumeDlg() {
        //录音计时提示窗口初始化
        soundVolumeDialog = Dialog(this, R.style.SoundVolumeStyle)
        soundVolumeDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        soundVolumeDialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        soundVolumeDialog!!.setContentView(R.layout.tt_sound_volume_dialog)
        soundVolumeDialog!!.setCanceledOnTouchOutside(true)
        soundVolumeImg = soundVolumeDialog!!.findViewById<View>(R.id.sound_volume_img) as ImageView
        soundVolumeLayout = soundVolumeDialog!!
                .findViewById<View>(R.id.sound_volume_bk) as RelativeLayout
        soundVolumeText = soundVolumeDialog!!.findViewById<View>(R.id.sound_volume_text) as TextView
    }

    private fun doFinishRecordAudio(voiceLong: Int) {
        if (!haveShowGuide && !isEdit) {
            addPosition = contentList.size;
        }
        audioLen = voiceLong
        presenter.notifyContentChanged()
    }

    fun loadSuccess() {
    }

    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private fun initAudioSensor() {
        //获取传感器管理者
        sensorManager = this.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        //获取传感器类型
        sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    protected fun initAudioHandler() {    //播放消息Handler初始化
        uiHandler = object : Handler() {
            override fun handleMessage(message: Message) {
                super.handleMessage(message)

                when (message.what) {
                    1 ->
                        doFinishRecordAudio(message.obj as Int)
                    3 -> setVolumeLevel(message.obj as Int)
                    4 -> onRecordVoiceEnd()
                    5 -> onReceiveMaxVolume(message.obj as Int)
                    else -> {
                    }
                }
            }
        }
    }


    override fun onSensorChanged(event: SensorEvent?) {
        try {
            val c = AudioPlayerHandler.getInstance()
            if (!c.isPlaying()) {
                return
            }
            // 传感器信息改变时执行该方法
            val value = event!!.values[0]
            if (sensor != null) {
                if (value == sensor!!.getMaximumRange()) {
                    AudioPlayerHandler.getInstance().setMode(0, this)
                    return
                }
            }
            //播放
            AudioPlayerHandler.getInstance().setMode(2, this)

        } catch (e: Exception) {
        }


    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // 传感器精度发生改变时执行该方法
    }

    override fun onPause() {
        super.onPause()
        AudioPlayerHandler.getInstance().stopPlaying()
    }

    override fun onDestroy() {
        sensorManager?.unregisterListener(this)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        setSwipeBackEnable(false)
        presenter.attachView(this)
        initData()
        initView()
        initAudioHandler()
        initAudioSensor()
    }

    companion object {
        lateinit var uiHandler: Handler
    }
}
