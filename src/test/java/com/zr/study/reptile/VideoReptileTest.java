/*
 * Runs the crawler's main, then fetches the same page with Jsoup and expects every img src on it
 * to exist in the upload folder as a decodable image, named by the last path segment, deleting
 * each file after it is checked.
 */
package com.zr.study.reptile;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import javax.imageio.ImageIO;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.junit.jupiter.api.Test;

class VideoReptileTest {

    @Test
    void imagesLandInUpload() throws Exception {
        VideoReptile.main(new String[0]);
        Elements imgs = Jsoup.connect("http://pic.netbian.com/").get().select("img");
        assertThat(imgs).isNotEmpty();
        for (String src : imgs.eachAttr("src")) {
            // The name is the text after the last slash, e.g. /a/b.jpg gives b.jpg; a src with no
            // slash is used whole, since lastIndexOf returns -1.
            File f = new File("upload", src.substring(src.lastIndexOf('/') + 1));
            assertThat(ImageIO.read(f)).isNotNull();
            f.delete();
        }
    }
}
