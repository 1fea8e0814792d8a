/*
 * Downloads the workbook produced by the template-filling endpoint, checks that
 * Content-Disposition names 123.xlsx, and expects three rows of the first sheet to be filled with
 * 123 in every defined cell.
 */
package com.zr.study.controller;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayInputStream;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExcelTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void templateIsFilled() throws Exception {
        ResponseEntity<byte[]> r = rest.getForEntity("/address/excelUtils", byte[].class);
        assertThat(r.getHeaders().getFirst("Content-Disposition")).endsWith("filename=123.xlsx");
        Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(r.getBody())).getSheetAt(0);
        // 第2、5、8行: one..five、makeUpList、oneList
        for (int[] rc : new int[][] {{1, 5}, {4, 9}, {7, 2}}) {
            Row row = sheet.getRow(rc[0]);
            assertThat(row.getLastCellNum()).isEqualTo((short) rc[1]);
            // DataFormatter renders each cell as it would be displayed, so numeric 123 and text
            // 123 both compare equal; the row iterator visits only defined cells.
            row.forEach(c -> assertThat(new DataFormatter().formatCellValue(c)).isEqualTo("123"));
        }
    }
}
