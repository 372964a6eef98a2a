package com.hb.cnmhszx.and.bean;

import com.sylarix.engine.EngineBilling;

import java.util.List;

/**
 * Holds a numeric result code and a list of EngineBilling.ItemDetails, with getters and setters.
 * Code defaults to 0 and data to null.
 */
public class ResponseBeanProduct {

    private int code;

    private List<EngineBilling.ItemDetails> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<EngineBilling.ItemDetails> getData() {
        return data;
    }

    public void setData(List<EngineBilling.ItemDetails> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseBeanProduct{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
