package com.pb.book.common.push;

import com.igexin.sdk.PushService;

/**
 * 个推SDK服务，继承PushService自行扩展
 */

public class IgPushUserService extends PushService {
}
