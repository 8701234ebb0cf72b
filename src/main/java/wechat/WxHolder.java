/*
 * One static slot for the shared IWXAPI instance, which callers assign and read.
 */
package wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxHolder {
    public static IWXAPI wxApi;
}
