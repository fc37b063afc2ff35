// Stand-in for the maker's org.aj.base library, which can't be had: only what this project calls.
package org.aj.base.web.response;

import java.util.List;

/** The JSON body of every endpoint: a numeric code, a message and the data. */
public class ResponseResult<T> {

    public static final int SUCCESS_CODE = 200;
    public static final int ERROR_CODE = 500;

    private final Integer code;
    private final String message;
    private final T data;

    private ResponseResult(Integer code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> ResponseResult<T> success(String message, T data) {
        return new ResponseResult<>(SUCCESS_CODE, message, data);
    }

    public static <T> ResponseResult<T> success(String message) {
        return success(message, null);
    }

    public static <T> ResponseResult<T> error(String message) {
        return getErrorResult(message, ERROR_CODE);
    }

    public static <T> ResponseResult<T> getErrorResult(String message, Integer code) {
        return new ResponseResult<>(code, message, null);
    }

    /** One answer per item, each with its own code, wrapped in a success. */
    public static <T> ResponseResult<List<ResponseResult<T>>> getSuccessResultPackageList(String message, List<ResponseResult<T>> results) {
        return success(message, results);
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
