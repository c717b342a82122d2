package com.xy.common.xysdk.data;

/**
 * 通用网络响应: status "1" is success, errNo and msg tell why not, result carries the data.
 */
public class XYCommonResp<T> {
    public String status;
    public String msg;
    public String errNo;
    public T result;

    public boolean isSuccess() {
        return "1".equals(status);
    }
}
