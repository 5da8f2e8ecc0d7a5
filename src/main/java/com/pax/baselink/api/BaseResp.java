package com.pax.baselink.api;

import com.pax.base.mis.RespCode;

/**
 * Réponse de BaseLinkApi : code (SUCCESS = 0x9000, le même que RespCode), message, données.
 */
public class BaseResp<T> {
    /**
     * This is the same value as RespCode.SUCCESS, so codes from Resp and BaseResp compare
     * directly.
     */
    public static final short SUCCESS = RespCode.SUCCESS;

    public short respCode;
    public String respMsg;
    public T respData;
}
