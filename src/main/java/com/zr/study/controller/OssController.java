/*
 * Maps GET /oss/download to a handler with an empty body, so the request completes with no
 * content.
 */
package com.zr.study.controller;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/oss")
public class OssController {

    @GetMapping("/download")
    public void download(){
    }
}
