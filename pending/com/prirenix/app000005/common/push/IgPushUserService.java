/*
 * Adds nothing to the push SDK's PushService and inherits all of its behaviour unchanged.
 */
package com.prirenix.app000005.common.push;

import com.igexin.sdk.PushService;

public class IgPushUserService extends PushService {
}
