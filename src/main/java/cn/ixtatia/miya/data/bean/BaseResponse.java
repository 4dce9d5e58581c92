/*
 * A generic holder that a JSON mapper fills with a status code, a message and a payload of type T.
 * ApiObserver compares the code with 200 to choose between its success and failure paths.
 */
package cn.ixtatia.miya.data.bean;

/**
 * The envelope of every backend answer: code 200 is success, any other code comes with a readable msg.
 */
public class BaseResponse<T> extends BaseBean {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
