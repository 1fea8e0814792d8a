/*
 * Turns exceptions thrown by any controller into a Result body and an HTTP status, and logs each
 * one. Spring picks the handler whose exception type is closest to the thrown one, so the
 * Exception handler only gets what no narrower handler matches. For example, ClientAbortException,
 * a subclass of IOException, goes to its own handler and not the IOException one. Most handlers
 * answer 500, but authorization failures get 401, unknown paths 404, unsupported methods 405 and
 * unsupported media types 415.
 */
package com.zr.study.handler;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.zr.study.entity.BaseException;
import com.zr.study.entity.Result;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.connector.ClientAbortException;
import org.apache.shiro.authz.AuthorizationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.servlet.NoHandlerFoundException;

@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);


    /*当抛出的异常类型为Exception时执行。处理全局异常，所有请求出现除BaseException外异常时的处理逻辑。*/
    @ExceptionHandler(value = Exception.class)
    public Result<?> handleException(Exception e, HttpServletResponse response){
        // Only the message is logged here, with no stack trace, unlike the IO, client-abort and
        // API-call handlers, which pass the exception too.
        log.error(e.getMessage());
        response.setStatus(500);
        return Result.fail("系统异常：" + e.getMessage());
    }

    /* 当抛出的异常类型为BaseException及其子类时执行。业务异常处理，也是系统预期异常处理。*/
    @ExceptionHandler(value = BaseException.class)
    public Result<?> handleBaseException(BaseException e, HttpServletResponse response){
        log.error(e.getMessage());
        response.setStatus(500);
        // A code of 0 is read as "no code given", so the error falls back to the Result.fail
        // overload that takes only a message.
        if (e.getCode() != 0) {
            return Result.fail(e.getCode(), e.getMessage());
        }
        return Result.fail(e.getMessage());
    }



    /* 当抛出的异常类型为AuthorizationException及其子类时执行，权限控制鉴权不通过时的异常拦截。*/
    @ExceptionHandler(value = AuthorizationException.class)
    public Result<?> handleAuthorizationException(AuthorizationException e, HttpServletResponse response){
        log.error(e.getMessage());
        response.setStatus(401);
        return Result.fail(401, e.getMessage());
    }

    /* 无法创建事务异常：无法取得数据库连接。*/
    @ExceptionHandler(value = CannotCreateTransactionException.class)
    public Result<?> handleCannotCreateTransactionException(CannotCreateTransactionException e, HttpServletResponse response){
        log.error(e.getMessage());
        response.setStatus(500);

        // When the cause is a SQLException, the driver's own message is shown instead of the
        // wrapper's.
        if (e.getCause() instanceof SQLException) {
            return Result.fail("数据库异常：" + e.getCause().getMessage());
        }

        return Result.fail("无法创建事务：" + e.getMessage());
    }

    /* 当抛出的异常类型为IOException及其子类时执行，IO操作异常。*/
    @ExceptionHandler(value = IOException.class)
    public Result<?> handleIOException(IOException e, HttpServletResponse response){
        log.error(e.getMessage(), e);
        response.setStatus(500);
        return Result.fail("IO异常：" + e.getMessage());
    }

    /* 当抛出的异常类型为ClientAbortException及其子类时执行，客户端浏览器下载中断异常。*/
    @ExceptionHandler(value = ClientAbortException.class)
    public Result<?> handleClientAbortException(ClientAbortException e, HttpServletResponse response){
        log.error(e.getMessage(), e);
        response.setStatus(500);
        return Result.fail("客户端断开连接：" + e.getMessage());
    }

    /* api服务调用异常处理。*/
    @ExceptionHandler(value = ResourceAccessException.class)
    public Result<?> handleResourceAccessException(ResourceAccessException e, HttpServletResponse response) {
        log.error(e.getMessage(), e);
        response.setStatus(500);
        return Result.fail("API服务调用异常！");
    }



    // ======================= 以下为请求参数异常处理逻辑 ====================== /

    //当变量不匹配异常，例如前端的string在后端是Integer
    @ExceptionHandler(value = MethodArgumentTypeMismatchException.class)
    public Result<?> handleMethodArgumentTypeMismatchException(MethodArgumentTypeMismatchException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(500);
        // getName() is the name of the request parameter that could not be converted, not its
        // value.
        return Result.fail("请求参数" + e.getName() + "类型不匹配！");
    }

    //无法读取http请求中的对象，通常是请求request body中json格式异常
    @ExceptionHandler(value = HttpMessageNotReadableException.class)
    public Result<?> handleHttpMessageNotReadableException(HttpMessageNotReadableException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(500);

        //目标类型与请求中对象类型不一致
        if (e.getCause() instanceof InvalidFormatException) {
            // getValue() is the raw value from the JSON body that could not be turned into the
            // target type.
            return Result.fail("参数内容'" + ((InvalidFormatException) e.getCause()).getValue() + "'格式化失败！");
        }
        return Result.fail("请求参数读取失败，可能由于参数缺失或格式异常！");
    }


    //用于捕获HTTP请求参数绑定和表单数据绑定过程中的异常
    @ExceptionHandler(value = BindException.class)
    public Result<?> handleBindException(BindException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(500);
        // Example: bind errors on fields age and name produce "绑定参数age、name失败！". With no field
        // errors the text is just "绑定参数失败！".
        List<FieldError> errorFields = e.getFieldErrors();
        StringBuffer sb = new StringBuffer();
        sb.append("绑定参数");
        for (int i = 0; i < errorFields.size(); i++) {
            // The separator goes before every name except the first, so there is no trailing
            // separator.
            if (i > 0) {
                sb.append("、");
            }
            sb.append(errorFields.get(i).getField());
        }
        sb.append("失败！");
        return Result.fail(sb.toString());
    }

    //接口中Model参数校验未通过的异常
    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    public Result<?> handleMethodArgumentNotValidException(MethodArgumentNotValidException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(500);
        // Only the first field error's message is returned. If the binding result has only
        // object-level errors, getFieldError() returns null and requireNonNull throws a
        // NullPointerException.
        return Result.fail(Objects.requireNonNull(e.getBindingResult().getFieldError()).getDefaultMessage());
    }

    //无效的数据格式引发异常处理
    @ExceptionHandler(value = InvalidFormatException.class)
    public Result<?> handlerInvalidFormatException(InvalidFormatException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(500);
        // Covers an InvalidFormatException thrown directly, with the same text as the case in the
        // HttpMessageNotReadableException handler where it arrives as the cause.
        return Result.fail("参数内容'" + e.getValue() + "'格式化失败！");
    }

    //404
    @ExceptionHandler(value = NoHandlerFoundException.class)
    public Result<?> handlerNoFoundException(NoHandlerFoundException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(404);
        return Result.fail(404,"路径不存在，请检查路径是否正确！");
    }

    //415
    @ExceptionHandler(value = HttpMediaTypeNotSupportedException.class)
    public Result<?> handleHttpMediaTypeNotSupportedException(HttpMediaTypeNotSupportedException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(415);
        // If the request had no content type, string concatenation writes "null" into the message.
        return Result.fail(415,"不支持类型为" + e.getContentType() + "的请求内容！");
    }


    //缺少请求参数异常，多见于方法必填参数未传入导致
    @ExceptionHandler(value = MissingServletRequestParameterException.class)
    public Result<?> handleMissingServletRequestParameterException(MissingServletRequestParameterException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(500);
        return Result.fail("缺少请求参数：" + e.getParameterName());
    }


    //请求方式和后端支持的不匹配引发
    @ExceptionHandler(value = HttpRequestMethodNotSupportedException.class)
    public Result<?> handleHttpRequestMethodNotSupportedException(HttpRequestMethodNotSupportedException e, HttpServletResponse response) {
        log.error(e.getMessage());
        StringBuffer sb = new StringBuffer();
        sb.append("不支持");
        sb.append(e.getMethod());
        sb.append("请求方法，支持以下请求方法：");
        // Example: a GET to a path that supports POST and PUT gives
        // "不支持GET请求方法，支持以下请求方法：POST、PUT". If the supported methods are null, the message ends
        // right after the colon.
        String[] methods = e.getSupportedMethods();

        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                if (i > 0) {
                    sb.append("、");
                }
                sb.append(methods[i]);
            }
        }
        response.setStatus(405);
        return Result.fail(405, sb.toString());
    }

    //上传文件最大限制
    @ExceptionHandler(value = MaxUploadSizeExceededException.class)
    public Result<?> handleMaxUploadSizeExceededException(MaxUploadSizeExceededException e, HttpServletResponse response) {
        log.error(e.getMessage());
        response.setStatus(500);
        // Integer division rounds down to whole megabytes. A 10485760-byte limit shows 10, a 1.5
        // MB limit shows 1, and a limit of -1 (unknown) shows 0.
        return Result.fail("文件大小超出上传限制："
                + (e.getMaxUploadSize() / 1024 / 1024) + "MB,"
                + " 请压缩或降低文件质量！");
    }

}
