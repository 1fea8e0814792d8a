/*
 * Opens a window with two absolutely positioned buttons, one with text and one showing the image
 * read from upload/demo.jpg. That path is relative to the working directory. If reading fails, the
 * IOException reaches main, which prints it, and no window is shown.
 */
package com.zr.study.swing.basics;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 窗口按钮
 */
public class FrameButtonDemo extends JFrame {
    JPanel root = new JPanel();
    JButton messageButton, imageButton;

    public FrameButtonDemo() throws IOException {
        setContentPane(root);
        // On a JFrame, setLayout forwards to the content pane, so root has no layout and each
        // button needs setBounds.
        setLayout(null);
        messageButton = new JButton("普通按钮");
        messageButton.setBounds(54, 68, 100, 40);
        root.add(messageButton);
        ImageIcon icon = new ImageIcon(ImageIO.read(new File("upload/demo.jpg")));
        imageButton = new JButton(icon);
        imageButton.setBounds(196, 40, 120, 120);
        root.add(imageButton);

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setBounds(400, 300, 400, 300);
        setVisible(true);
    }

    public static void main(String[] args) {
        try {
            new FrameButtonDemo();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
