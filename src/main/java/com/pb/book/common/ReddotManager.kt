package com.pb.book.common

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.weldelia.app_mangguo.Application
import com.pb.book.common.bean.RefreshEvent
import de.greenrobot.event.EventBus

/**
 * 红点管理：内部红点记录服务器下发的时间戳（计数类红点另在SP中存数量），外部红点由其下属的内部红点决定。
 */
object ReddotManager {
    private val sharedPrefs: SharedPreferences = Application.getInstance().getSharedPreferences("RedPrefs", Context.MODE_PRIVATE)
    //服务器下发的各红点时间戳
    private val insideServerTimeMap = HashMap<String?, Long>()
    //外部红点是否显示
    private val outsideMap = HashMap<String?, Boolean>()
    //外部红点与其下属内部红点的对应关系
    private val levelMap = HashMap<String?, ArrayList<String>>()

    object InsideReddotType {
        @JvmStatic
        val MINE_SYS_MSG = "mine_sys_msg"
        @JvmStatic
        val MINE_SYS_ACT = "mine_sys_act"
        @JvmStatic
        val MINE_FEEDBACK = "mine_feedback"
        @JvmStatic
        val MINE_SHARE_STORM = "mine_storm"
        @JvmStatic
        val MINE_WALLET_STORM = "mine_wallet"
        @JvmStatic
        val MINE_COUPON_EXPIRE = "mine_coupon_expire"
    }

    object OutsideReddotType {
        @JvmStatic
        val MINE_TAB_REDDOT = "local_mine_tab_reddot"
        @JvmStatic
        val DISCOVERY_TAB_REDDOT = "local_discovery_tab_reddot"
        @JvmStatic
        val MINE_SYSTEM_REDDOT = "local_mine_tab_system_reddot"
    }

    fun isCountTypeReddot(id: String): Boolean {
        return when (id) {
            "comment_square" -> true
            else -> {
                false
            }
        }

    }

    init { //初始化外部红点与内部红点的对应关系。
        val mineTimeLevel = arrayListOf<String>(
            InsideReddotType.MINE_SYS_MSG,
            InsideReddotType.MINE_SYS_ACT,
            InsideReddotType.MINE_FEEDBACK,
            InsideReddotType.MINE_SHARE_STORM,
            InsideReddotType.MINE_WALLET_STORM,
            InsideReddotType.MINE_COUPON_EXPIRE
        )
        val mineLevelSystem = arrayListOf<String>(
            InsideReddotType.MINE_SYS_MSG,
            InsideReddotType.MINE_SYS_ACT
        )
        val discoveryTimeLevel = arrayListOf<String>()
        levelMap[OutsideReddotType.MINE_TAB_REDDOT] = mineTimeLevel
        levelMap[OutsideReddotType.DISCOVERY_TAB_REDDOT] = discoveryTimeLevel
        levelMap[OutsideReddotType.MINE_SYSTEM_REDDOT] = mineLevelSystem
        for (key in levelMap.keys) {
            //外部红点初始都不显示。
            outsideMap[key] = false
        }
    }

    /**
     * 把subtype加入外部红点id的下属列表，已存在的先移除再加到末尾。
     */
    fun addLevelMap(id: String, subtype: String) {
        if (levelMap.containsKey(id)) {
            if (levelMap[id]?.contains(subtype)!!) {
                levelMap[id]?.remove(subtype)
            }
            levelMap[id]?.add(subtype)
        }
    }

    /**
     * 记录服务器下发的红点时间戳，计数类红点同时保存数量，并发送刷新事件。
     */
    fun updateServerReddot(id: String, timestamp: Long, num: Int?) {
        if (timestamp <= 0) return
        val refreshEvent = RefreshEvent()

        insideServerTimeMap[id] = timestamp
        //存入时间戳后需显示的红点加入刷新事件。
        if (isReddot(id)) refreshEvent.add(id)
        //计数类红点保存服务器下发的数量。
        if (isCountTypeReddot(id) && (num != null)) {
            sharedPrefs.edit().also {
                it.putInt(getSPCountKey(id), num)
                it.apply()
            }
        }

        for (mapKey in levelMap.keys) {
            if (levelMap[mapKey]?.contains(id)!! && isReddot(id)) {
                refreshEvent.add(mapKey)
                //时间戳比已读记录新时才显示外部红点。
                if (timestamp > sharedPrefs.getLong(mapKey, 0)) {
                    outsideMap[mapKey] = true
                }
            }
        }
        EventBus.getDefault().post(refreshEvent)
    }

    /**
     * 清零计数类红点的数量。
     */
    fun dismissReddotByCount(id: String) {
        if (isCountTypeReddot(id)) {
            sharedPrefs.edit().also {
                it.putInt(getSPCountKey(id), 0)
                it.apply()
            }
        }
    }

    fun isReddot(id: String?): Boolean {
        if (TextUtils.isEmpty(id)) return false
        //外部红点直接取记录的状态。
        if (outsideMap.containsKey(id!!)) {
            return outsideMap[id]!!
        }
        //其他的就走内部判断了
        //服务器时间戳比SP中的已读时间新就显示，计数类红点数量大于0也显示。
        if (isCountTypeReddot(id)) {
            val localTime = sharedPrefs.getLong(id, 0)
            val serverTime = insideServerTimeMap[id]
            if (serverTime != null && serverTime > localTime) {
                return true
            }
            return getReddotCount(id) > 0
        } else {
            val localTime = sharedPrefs.getLong(id, 0)
            val serverTime = insideServerTimeMap[id]
            return serverTime != null && serverTime > localTime
        }
    }

    fun getReddotCount(key: String): Int {
        return sharedPrefs.getInt(getSPCountKey(key), 0)
    }

    /**
     * 外部红点：把下属红点中最大的服务器时间戳记为已读；内部红点：把自己的服务器时间戳记为已读。
     */
    fun dismissReddotByTime(id: String) {
        if (outsideMap.containsKey(id)) {
            outsideMap[id] = false
            var max = 0L
            for (outSideKey in levelMap.keys) {
                if (id == outSideKey) {
                    for (it in levelMap[outSideKey]!!) {
                        insideServerTimeMap[it]?.let {
                            if (it > max) max = it
                        }
                    }
                    sharedPrefs.edit().putLong(outSideKey, max).apply()
                }
            }
        } else {
            val localTime = sharedPrefs.getLong(id, 0)
            val serverTime = insideServerTimeMap[id]
            serverTime?.let {
                if (it > localTime) {
                    sharedPrefs.edit().also {
                        it.putLong(id, serverTime)
                        it.apply()
                    }
                }
            }
        }
    }

    fun getSPCountKey(key: String) = "${key}_count"


    fun addMine(id: String) {
        if (!TextUtils.isEmpty(id)) {
            levelMap[OutsideReddotType.MINE_SYSTEM_REDDOT]?.add(id)
        }
    }

}
