/*
 * Opens a window holding one line-wrapping text area placed at fixed bounds in a panel with no
 * layout. The area sits directly in the panel without scrolling, at 290x200 pixels inside a
 * 340x260 frame.
 */
package com.zr.study.swing.basics;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * 文本区域
 */
public class JTextAreaFrame extends JFrame {
    JPanel root = new JPanel();
    JTextArea textArea;

    public JTextAreaFrame(String title) {
        super(title);
        setContentPane(root);
        setLayout(null);

        textArea = new JTextArea();
        // 设置自动换行
        textArea.setLineWrap(true);
        textArea.setBounds(20, 10, 290, 200);
        root.add(textArea);

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setBounds(400, 300, 340, 260);
        setVisible(true);
    }

    public static void main(String[] args) {
        new JTextAreaFrame("JTextArea");
    }
}
