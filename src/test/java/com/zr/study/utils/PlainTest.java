/*
 * Exercises several utilities directly, without a Spring context: AES and RSA round trips
 * (including loading the keystore from a jar), date helpers, a MapStruct converter, scheduled-task
 * demos whose console output is captured, and a conversion demo. The tests are independent of each
 * other. Inside the timer test, captured output accumulates across its calls, so each count it
 * checks depends on the order of those calls.
 */
package com.zr.study.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zr.study.encrypt.AesUtils;
import com.zr.study.entity.BaseException;
import com.zr.study.hutool.ConvertUtils;
import com.zr.study.mapStruct.CommonEntityConverter;
import com.zr.study.mapStruct.entity.Product;
import com.zr.study.mapStruct.entity.ProductDto;
import com.zr.study.scheduled.NettyTask;
import com.zr.study.scheduled.ScheduledExecutorServiceTask;
import com.zr.study.scheduled.ToTimerTask;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.io.ClassPathResource;

/**
 * Supplies the CapturedOutput parameter that timersFire reads console text from.
 */
@ExtendWith(OutputCaptureExtension.class)
class PlainTest {

    @Test
    void aesAndRsaRoundTrip(@TempDir Path dir) throws Exception {
        String key = "0123456789abcdef0123456789abcdef";
        String iv = "abcdef0123456789";
        String cipher = AesUtils.encryptAES("明文text", key, iv);
        assertThat(cipher).isNotEqualTo("明文text");
        assertThat(AesUtils.decryptAES(cipher, key, iv)).isEqualTo("明文text");
        // Replacing every '0' with '1' gives a different key of the same 32-character length, and
        // decrypting with it is expected to surface as BaseException.
        assertThatThrownBy(() -> AesUtils.decryptAES(cipher, key.replace('0', '1'), iv)).isInstanceOf(BaseException.class);
        assertThat(AesUtils.decryptRSA(AesUtils.encryptRSA("rsa明文"))).isEqualTo("rsa明文");

        // 打成jar包运行时，密钥库在jar中
        Path jar = dir.resolve("keys.jar");
        // Builds a jar whose only entry is keystore.jks, copied byte for byte from the test
        // classpath.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("keystore.jks"));
            out.write(new ClassPathResource("keystore.jks").getInputStream().readAllBytes());
        }
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // A null parent delegates only to the bootstrap loader, so the keystore on the normal
        // classpath is not reachable through this loader and the RSA round trip must work while
        // the keystore exists only inside the jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, null)) {
            Thread.currentThread().setContextClassLoader(loader);
            assertThat(AesUtils.decryptRSA(AesUtils.encryptRSA("jar明文"))).isEqualTo("jar明文");
        } finally {
            // Restores the previous context loader even if the assertion fails, so later tests on
            // this thread are unaffected.
            Thread.currentThread().setContextClassLoader(old);
        }
    }

    @Test
    void dates() {
        // 2024 is a leap year, so February ends on the 29th; the trailing time part of the input
        // is expected to be ignored.
        assertThat(DateUtils.getLastDayOfMonth("2024-02-15 10:00")).isEqualTo("2024-02-29");
        assertThat(DateUtils.getLastDayOfMonth("2023-12-01")).isEqualTo("2023-12-31");
        // 2024-02-29 has no counterpart in 2023, so the expected result clamps to 2023-02-28.
        assertThat(DateUtils.getLastYearOfToday("2024-02-29")).isEqualTo("2023-02-28");
    }

    @Test
    void converterInstanceParsesDateAndPrice() {
        ProductDto dto = new ProductDto();
        dto.setId("3");
        dto.setDate("2024-05-06");
        // The price carries a currency suffix, and the converter is expected to turn "12.50元" into
        // 12.5f and the id "3" into the int 3.
        dto.setPrice("12.50元");
        Product product = CommonEntityConverter.INSTANCE.ProductDtoToProduct(dto);
        assertThat(product.getId()).isEqualTo(3);
        assertThat(product.getPrice()).isEqualTo(12.5f);
        // The Date is read back through the system default zone, so the test compares only the
        // calendar day.
        assertThat(product.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate()).isEqualTo(LocalDate.of(2024, 5, 6));
    }

    @Test
    void timersFire(CapturedOutput output) throws Exception {
        // 时间轮任务在5秒后、线程池任务在1秒后各执行一次，都在schedule()等待的10秒内
        NettyTask.simpleHashedWheelTimer();
        ScheduledExecutorServiceTask.schedule();
        assertThat(output.getOut()).contains("定时任务失效了");
        // Splitting with limit -1 keeps trailing empty strings, so the part count minus one equals
        // the number of occurrences; for example, "x执行了定时任务" splits into 2 parts, giving 1.
        assertThat(output.getOut().split("执行了定时任务", -1).length - 1).isEqualTo(2);
        ToTimerTask.timer();
        // The captured output is cumulative, so a total of 11 to 12 means the Timer demo added 9
        // or 10 runs to the earlier 2.
        assertThat(output.getOut().split("执行了定时任务", -1).length - 1).isBetween(11, 12);
    }

    @Test
    void convertDemoRuns() {
        // Passes only if the demo's main method completes without throwing.
        ConvertUtils.main(new String[0]);
    }
}
