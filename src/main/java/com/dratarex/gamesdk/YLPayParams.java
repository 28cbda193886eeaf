package com.dratarex.gamesdk;

/**
 * One payment the game asks for: its order id and the game's goods id ("001" to "015").
 */
public class YLPayParams {

    private String orderId;
    private String goodsId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
