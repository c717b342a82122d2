/*
 * Gson model of an order status with one integer code.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

public class OrderStatus {

    @SerializedName("status")
    public int status;

    /**
     * True only when status is 1; an absent key leaves 0, which gives false.
     */
    public boolean isSuccess() {
        return 1 == status;
    }
}
