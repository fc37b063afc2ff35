// Stand-in for the maker's org.aj.base library, which can't be had: only what this project calls.
package org.aj.base.exception;

import org.aj.base.web.response.ResponseResult;

/** A business rule refused the request; carries the code that goes into its ResponseResult. */
public class BusException extends RuntimeException {

    private final Integer code = ResponseResult.ERROR_CODE;

    public BusException(String message) {
        super(message);
    }

    public Integer codeConvertToInteger() {
        return code;
    }
}
