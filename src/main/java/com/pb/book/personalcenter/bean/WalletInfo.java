/*
 * Holds a wallet payload parsed by fastjson, with each field bound to the JSON key named in its
 * annotation. Every field starts with a non-null default, so a key missing from the payload leaves
 * an empty string, a "0" amount, a -1 status or an empty list rather than null. Money amounts are
 * kept as strings, exactly as received.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.ShareInformation;

import java.util.ArrayList;

public class WalletInfo {

    @JSONField(name = "type")
    public String type = "";
    @JSONField(name = "btn_text")
    public String btnText = "";

    @JSONField(name = "balance")
    public String balance = "0"; // 钱包余额
    @JSONField(name = "withdrawals")
    public String withdrawals = "0";  //累计提现
    @JSONField(name = "to_egold")
    public String toEgold = "0";  // 转换为书币

    /**
     * Stays -1 unless the payload carries withdraw_status.
     */
    @JSONField(name = "withdraw_status")
    public int withdrawStatus = -1;
    @JSONField(name = "withdraw_button_text")
    public String withdrawButtonText = "";

    @JSONField(name = "total_money")
    public String totalMoney = "0";
    @JSONField(name = "appid")
    public String appId = "0";
    @JSONField(name = "rule")
    public String rule = "";
    @JSONField(name = "alert")
    public String alert = "";
    @JSONField(name = "egold")
    public String egold = "";

    @JSONField(name = "service")
    public String service = "";

    @JSONField(name = "list")
    public ArrayList<PieceItem> list = new ArrayList<>();

    /**
     * One element of the list array; shareData starts as an empty ShareInformation, so it is
     * non-null when share_data is absent.
     */
    public static class PieceItem {
        @JSONField(name = "pieces_id")
        public String piecesId = "";   //碎片ID
        @JSONField(name = "packet_id")
        public String packetId = "";  //红包ID
        @JSONField(name = "money")
        public String money = "";  //红包金额
        @JSONField(name = "share_data")
        public ShareInformation shareData = new ShareInformation();
    }
}
