package com.vellatia.vellatia.base;

/**
 * 接口返回的公共部分：status 0 为成功，否则 msg 为提示信息
 */
public class BaseBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
