/*
 * Unchecked exception that carries an ErrorCode and uses the code's name as its message.
 */
package com.fs.ps.app.common.exception;

import lombok.Getter;

@Getter
public class BaseException extends RuntimeException {

  public enum ErrorCode { NOT_FOUND }

  private final ErrorCode errorCode;

  public BaseException(ErrorCode errorCode) {
    super(errorCode.name());
    this.errorCode = errorCode;
  }
}
