/*
 * Empty subclass of the push SDK's PushService, registered through PushManager in MiyaApplication.
 */
package cn.ixtatia.miya.android.service;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {

}
