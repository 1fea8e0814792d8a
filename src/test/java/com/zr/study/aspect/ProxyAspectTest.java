/*
 * Verifies that the service injected through its interface is a JDK dynamic proxy and the one
 * injected as a concrete class is a CGLIB proxy. It then calls each service's endpoint and reads
 * the captured console output to confirm that advice wrapped each of doMethod1 to doMethod3, with
 * OutputCaptureExtension supplying the captured stdout as a test parameter.
 */
package com.zr.study.aspect;

import static org.assertj.core.api.Assertions.assertThat;

import com.zr.study.service.IJdkProxyService;
import com.zr.study.service.impl.CglibProxyServiceImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class ProxyAspectTest {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    IJdkProxyService jdk;
    @Autowired
    CglibProxyServiceImpl cglib;

    @Test
    void bothProxiesAdvised(CapturedOutput out) {
        assertThat(AopUtils.isJdkDynamicProxy(jdk)).isTrue();
        assertThat(AopUtils.isCglibProxy(cglib)).isTrue();
        check("/aspect/jdkProxy", "[JDK动态代理] ", "JdkProxyServiceImpl", out);
        check("/aspect/cglibProxy", "[CGLIB代理] ", "CglibProxyServiceImpl", out);
    }

    void check(String url, String kind, String cls, CapturedOutput out) {
        // Void.class discards the body; only the status matters, since the evidence is in the
        // console output.
        assertThat(rest.getForEntity(url, Void.class).getStatusCodeValue()).isEqualTo(200);
        for (int i = 1; i <= 3; i++) {
            String m = cls + ".doMethod" + i + "()";
            // containsSubsequence needs the three strings in this order but allows other output
            // between them, e.g. for i=2 on the JDK side the before-advice line for
            // JdkProxyServiceImpl.doMethod2(), then the method's own line with a leading space,
            // then the after-advice line.
            assertThat(out.getOut()).containsSubsequence(kind + "前置通知：" + m, " " + m, kind + "后置通知：" + m);
        }
    }
}
