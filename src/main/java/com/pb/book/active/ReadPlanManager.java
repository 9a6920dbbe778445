package com.pb.book.active;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.pb.book.account.AccountManager;
import com.pb.book.active.bean.ReadPlanObject;
import com.pb.book.active.bean.ReadRecord;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.utils.SharedPrefs;

import java.util.HashMap;

import platform.http.callback.HttpCallback;

public class ReadPlanManager
{
    public static long baseTimestamp;

    public static void recordRead(ReadRecord record)
    {
        if (!AccountManager.getInstance().isLoggedIn())
            return;
        if (isUploading)
            return;
        if (record.startTime == 0 || record.endTime == 0)
            return;
        ReadPlanObject planObject = JSON.parseObject(SharedPrefs.getString2("READ_PLAN", ""), ReadPlanObject.class);
        if (planObject == null)
        {
            planObject = new ReadPlanObject();
        }
        planObject.records.add(record);
        planObject.totalDuration += (record.endTime - record.startTime);
        SharedPrefs.putString("READ_PLAN", JSON.toJSONString(planObject));
        uploadReadPlan();
    }

    public static long getTotalReadTime()
    {
        ReadPlanObject planObject = JSON.parseObject(SharedPrefs.getString2("READ_PLAN", ""), ReadPlanObject.class);
        if (planObject != null)
        {
            return planObject.totalDuration;
        }
        return 0;
    }

    private static boolean isUploading;

    /** Reading stops at a chapter that has to be paid for: the time read so far is sent now. */
    public static void onPayPageShown()
    {
        uploadReadPlan();
    }

    private static void uploadReadPlan()
    {
        ReadPlanObject planObject = JSON.parseObject(SharedPrefs.getString2("READ_PLAN", ""), ReadPlanObject.class);
        if (planObject == null || planObject.records.size() <= 0)
        {
            return;
        }
        if (planObject.totalDuration <= ConfigManager.getInstance().getSentTime())
        {
            return;
        }
        long first = planObject.records.get(0).startTime - baseTimestamp + 10 * 1000L;
        long last = planObject.records.get(planObject.records.size() - 1).endTime - baseTimestamp;
        long total = planObject.totalDuration;
        String ad_params = first + "" + last + "" + countDistinctReads(planObject) + "" + total;
        HashMap<String, String> extraParams = new HashMap<>();
        String encoded = Base64.encodeToString(ad_params.getBytes(), Base64.DEFAULT);
        extraParams.put("sent", encoded);
        new ApiRequest("").post(extraParams, new HttpCallback()
        {
            @Override
            protected void onFailure(platform.http.error.HttpError serverResult)
            {
                serverResult.setHandled(true);
            }

            @Override
            public void onSuccess()
            {
                clearReadPlan();
            }

            @Override
            public void onStart()
            {
                super.onStart();
                isUploading = true;
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                isUploading = false;
            }
        });
    }

    // Number of distinct book/segment pairs among the records
    private static int countDistinctReads(ReadPlanObject planObject)
    {
        HashMap<String, String> map = new HashMap<>();
        for (ReadRecord record : planObject.records)
        {
            map.put(record.bookId + "_" + record.segment, "");
        }
        return map.size();
    }

    public static void clearReadPlan()
    {
        SharedPrefs.putString("READ_PLAN", "");
    }
}
