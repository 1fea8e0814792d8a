/*
 * Fetches one web page, finds every img element and downloads each referenced file into a local
 * upload directory. main parses the page with Jsoup and resolves each src to an absolute URL.
 * downloadVideo opens that URL, takes a file name from getFileNameFromUrl and copies the bytes.
 * Each download catches its own IOException and prints it, so one failed image does not stop the
 * rest of the loop.
 */
package com.zr.study.reptile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 爬虫，下载指定网页中img标签引用的文件
 */
public class VideoReptile {

    public static void main(String[] args) {
        String targetUrl = "http://pic.netbian.com/"; // 目标网页的URL

        try {
            // 使用Jsoup连接到目标网页
            Document doc = Jsoup.connect(targetUrl).get();

            // 查找img元素
            Elements videoElements = doc.select("img");
            // Files are downloaded one after another on the calling thread.
            for (Element videoElement : videoElements) {
                // 按网页地址解析相对地址，绝对地址原样使用
                String videoUrl = videoElement.absUrl("src");
                System.out.println("视频下载地址为：" + videoUrl);
                // 下载文件
                downloadVideo(videoUrl);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 下载文件方法
    private static void downloadVideo(String videoUrl) {
        try {
            URL url = new URL(videoUrl);
            URLConnection connection = url.openConnection();
            String fileName = getFileNameFromUrl(videoUrl); // 获取文件名
            // The directory must already exist, or FileOutputStream throws. A file with the same
            // name is overwritten. Both streams are closed even when a read or write fails.
            try (BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                 FileOutputStream outputStream = new FileOutputStream("upload" + File.separator + fileName)) {
                // Copies in 1 KB chunks, and only bytesRead bytes are written because the last
                // read can fill just part of the buffer.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            System.out.println("视频下载完成：" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 从URL中提取文件名
    private static String getFileNameFromUrl(String url) {
        int lastSlashIndex = url.lastIndexOf('/');
        return url.substring(lastSlashIndex + 1);
    }
}
