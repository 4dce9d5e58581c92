/*
 * Unchecked exception that carries a server code and a detail. The constructor also passes the
 * detail to super as the message. The setters change only the fields, so after setDetail,
 * getMessage still returns the constructor's detail.
 */
package cn.ixtatia.miya.network;

public class ApiException extends IllegalArgumentException {
    private String code;
    private String detail;

    public ApiException(String code, String detail) {
        super(detail);
        this.code = code;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
