/*
 * Unrelated demo endpoints under /address: an IP lookup of the caller, a method marked with the
 * Log annotation, a mail trigger, a template-based Excel export, and an echo endpoint marked with
 * EncryptMethod. Each handler stands alone, and the only state they share is the injected mail
 * sender.
 */
package com.zr.study.controller;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;

import com.zr.study.annotation.Log;
import com.zr.study.email.SendEmail;
import com.zr.study.encrypt.EncryptMethod;
import com.zr.study.entity.Result;
import com.zr.study.entity.User;
import com.zr.study.enums.BusinessTypeEnum;
import com.zr.study.utils.IpUtils;

import io.swagger.annotations.ApiOperation;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/address")
public class AdressController {

    @Autowired
    private SendEmail sendEmail;

    @GetMapping("/test")
    public String test(HttpServletRequest request){
        // The client IP is taken from the request first, then passed to IpUtils.getAddress, and
        // that result is returned as the response text.
        String ip = IpUtils.getIpAddr(request);
        return IpUtils.getAddress(ip);
    }

    @GetMapping("/test1")
    @ApiOperation("测试日志注解")
    @Log(BusinessTypeEnum.INSERT)
    public String test1(String test1){
        return "成功";
    }

    @GetMapping("/test3")
    public void test3(){
        sendEmail.sendMail();
    }


    /**
     * easypoi之模板导出
     * @throws Exception
     */
    @GetMapping("/excelUtils")
    public void excelUtils(HttpServletResponse response) throws Exception {
        TemplateExportParams params = new TemplateExportParams(
                "upload/test.xlsx",true);
        List<Map<String, String>> makeUpList = new ArrayList<Map<String, String>>();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Data map for the template: five scalar entries plus two lists, makeUpList and oneList,
        // which each hold exactly one row map. The key names must match the template's
        // placeholders.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("one","123");
        map.put("two","123");
        map.put("three","123");
        map.put("four","123");
        map.put("five","123");
        Map<String, String> map1 = new HashMap<>();
        Map<String, String> map2 = new HashMap<>();
        map1.put("allRemovedPay","123");
        map1.put("allRemovedUnpay","123");
        map1.put("allUnRemovedallUnRemoved","123");
        map1.put("rbRemovedPay","123");
        map1.put("rbRemovedUnpay","123");
        map1.put("rbUnRemoved","123");
        map1.put("greenRemovedPaygreenRemovedPay","123");
        map1.put("greenRemovedUnpay","123");
        map1.put("greenUnRemoved","123");
        map2.put("happy","123");
        map2.put("has","123");
        list.add(map2);
        makeUpList.add(map1);
        map.put("makeUpList", makeUpList);
        map.put("oneList", list);
        Workbook workbook = ExcelExportUtil.exportExcel(params, map);

        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("utf-8");
        // This second setContentType replaces the first, so the response goes out as
        // application/force-download.
        response.setContentType("application/force-download");
        // The download name is fixed as 123.xlsx.
        response.setHeader("Content-Disposition", "attachment;filename=" + "123" + ".xlsx");

        // 写出失败时也关闭工作簿与输出流
        try (workbook; OutputStream output = response.getOutputStream()) {
            workbook.write(output);
            output.flush();
        }
    }

    @PostMapping("/page")
    @EncryptMethod(decryptParams = "username", encryptParams = {"username", "password"})
    public Result<User> page(@RequestBody User user){
        return Result.success(user);
    }
}
