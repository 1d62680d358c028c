/*
 * Response envelope of status, message and value, with status defaulting to 200. The factories
 * produce 200 with "成功" and the value on success, or 500 with the given message on error. The
 * setters leave the object mutable afterwards.
 */
package cc.mirifen.framework.common.vo;

import java.io.Serializable;

public class BaseJsonVo<T> implements Serializable {

    private int status = 200;

    private String message;

    private T value;

    public BaseJsonVo() {
    }

    public BaseJsonVo(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public BaseJsonVo(int status, String message, T value) {
        // Chains to the two-argument constructor, so status and message are assigned in one place.
        this(status, message);
        this.value = value;
    }

    public static <T> BaseJsonVo<T> success(T value) {
        return new BaseJsonVo<>(200, "成功", value);
    }

    /**
     * The value stays null on an error envelope.
     */
    public static <T> BaseJsonVo<T> error(String message) {
        return new BaseJsonVo<>(500, message);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
