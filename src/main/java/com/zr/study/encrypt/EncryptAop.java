/*
 * Spring AOP aspect that runs around every method annotated with EncryptMethod: it decrypts chosen
 * inputs before the call and encrypts chosen outputs after it. Both steps use AesUtils with a key
 * and IV derived by MD5 from configuration. Input decryption needs the current servlet request.
 * Each argument counts as a single value or as an object with fields to decrypt, depending on
 * whether the request has a parameter named like that argument. After the call, only Result
 * responses are changed, with fields named in encryptParams encrypted in place.
 */
package com.zr.study.encrypt;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.crypto.digest.MD5;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zr.study.entity.BaseException;
import com.zr.study.entity.Result;
import com.zr.study.entity.ResultList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
@Aspect
public class EncryptAop {

    /** 密钥与向量的原文，取自配置encrypt.key、encrypt.iv，经MD5派生后使用 */
    @Value("${encrypt.key}")
    private String KEY;
    @Value("${encrypt.iv}")
    private String IV;

    /**
     * Matches methods that carry the annotation; the advice reads that annotation's decryptParams
     * and encryptParams.
     */
    @Pointcut("@annotation(com.zr.study.encrypt.EncryptMethod)")
    public void pointCut() {
    }

    @Around("pointCut()")
    public Object aroundEncrypt(ProceedingJoinPoint pjp) throws Throwable {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        // The method is looked up as a public method on the target object's class by name and
        // parameter types, so the annotation is read from the implementing class.
        Method method = pjp.getTarget().getClass().getMethod(signature.getName(), signature.getParameterTypes());
        EncryptMethod annotation = method.getAnnotation(EncryptMethod.class);
        //1.解密
        decrypt(pjp, method, annotation);
        //2.执行业务代码
        Object response = pjp.proceed(pjp.getArgs());
        //3.加密
        encrypt(annotation, response);
        // The same response object is returned after encrypt has changed its fields in place.
        return response;
    }

    private void decrypt(ProceedingJoinPoint pjp, Method method, EncryptMethod annotation) {
        // digestHex gives 32 hex characters, so the AES key is 32 bytes (AES-256); digestHex16
        // gives 16 characters, exactly the IV length CBC needs. doEncryptObject derives both the
        // same way, so the same configuration serves both directions.
        String key = MD5.create().digestHex(KEY);
        String iv = MD5.create().digestHex16(IV);
        List<String> decryptParam = Lists.newArrayList(annotation.decryptParams());
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Outside a servlet request, nothing is decrypted and the arguments pass through
        // unchanged.
        if (sra != null) {
            HttpServletRequest request = sra.getRequest();
            try {
                Object[] args = pjp.getArgs();
                Parameter[] params = method.getParameters();
                for (int i = 0; i < args.length; i++) {
                    //空参数无需解密
                    if (Objects.isNull(args[i])) {
                        continue;
                    }
                    //对象
                    if (Boolean.FALSE.equals(this.getKey(request, params[i].getName()))) {
                        // Only fields declared on the argument's own class are scanned, not
                        // inherited ones, and each matching field must hold a String or the cast
                        // throws.
                        Field[] declaredFields = args[i].getClass().getDeclaredFields();
                        for (Field field : declaredFields) {
                            if (decryptParam.contains(field.getName())) {
                                field.setAccessible(true);
                                //执行解密
                                field.set(args[i], AesUtils.decryptAES((String) field.get(args[i]), key, iv));
                            }
                        }
                    } else {
                        //单个字段
                        if (decryptParam.contains(params[i].getName())) {
                            //执行解密
                            if (args[i] instanceof List && Objects.nonNull(args[i]) && CollUtil.isNotEmpty((List<?>) args[i]) && ((List<?>) args[i]).get(0) instanceof String) {
                                // A non-empty list whose first element is a String is replaced by
                                // a new list of decrypted values. An empty list falls through to
                                // the else branch.
                                args[i] = Convert.toList(String.class, args[i]).stream().map(x -> AesUtils.decryptAES(x, key, iv)).collect(Collectors.toList());
                            } else {
                                if (args[i] instanceof String) {
                                    args[i] = AesUtils.decryptAES(pjp.getArgs()[i].toString(), key, iv);
                                } else {
                                    // Any other type named in decryptParams is rejected; like
                                    // every exception in this loop, it turns into the generic
                                    // decryption-failure exception below.
                                    throw new BaseException("不支持解密类型");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                throw new BaseException("解密失败");
            }
        }
    }

    // 加密
    private void encrypt(EncryptMethod annotation, Object response) {
        // Responses that are not a Result, null included, are returned without encryption.
        if (!Objects.isNull(response) && response instanceof Result) {
            Result<?> result = (Result<?>) response;
            // ResultList data has each element of its inner list encrypted, a plain List is
            // handled element by element, and any other data is treated as one object.
            if (result.getData() instanceof ResultList) {
                ResultList<?> list = (ResultList<?>) result.getData();
                list.getList().forEach(x -> doEncryptObject(x, Lists.newArrayList(annotation.encryptParams())));
            } else if (result.getData() instanceof List) {
                List<?> list = (List<?>) result.getData();
                list.forEach(x -> doEncryptObject(x, Lists.newArrayList(annotation.encryptParams())));
            } else {
                doEncryptObject(result.getData(), Lists.newArrayList(annotation.encryptParams()));
            }
        }
    }

    private void doEncryptObject(final Object object, List<String> encryptParam) {
        if (!Objects.isNull(object)) {
            // When no encryptParams are set, the object is left as it is and no key is derived.
            if (CollUtil.isEmpty(encryptParam)) {
                return;
            }
            String key = MD5.create().digestHex(KEY);
            String iv = MD5.create().digestHex16(IV);
            Field[] declaredFields = object.getClass().getDeclaredFields();
            // Ciphertexts are gathered by field name, then BeanUtil.copyProperties writes them
            // back by matching the map keys to the object's property names.
            HashMap<Object, Object> cipherMap = Maps.newHashMap();
            try {
                for (Field field : declaredFields) {
                    if (encryptParam.contains(field.getName())) {
                        field.setAccessible(true);
                        // A matching field must hold a String; encryptAES passes a null or empty
                        // value through unchanged.
                        String cipherText = (String) field.get(object);
                        cipherText = AesUtils.encryptAES(cipherText, key, iv);
                        cipherMap.put(field.getName(), cipherText);
                    }
                }
                // 赋值cipherText
                BeanUtil.copyProperties(cipherMap, object);
            } catch (Exception e) {
                throw new BaseException("加密失败");
            }

        }
    }


    /**
     * Scans the request's parameter names for an exact, case-sensitive match with name. It reports
     * only whether the parameter exists, ignores its values, and is false when there are no
     * parameters.
     */
    public Boolean getKey(HttpServletRequest request, String name){
        Map<String, String[]> map = request.getParameterMap();
        Set<Map.Entry<String, String[]>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, String[]>> it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry<String,String[]> element = it.next();
            if(element.getKey().equals(name)){
                return true;
            }
        }
        return false;
    }
}
